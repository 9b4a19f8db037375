// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the callback manager, which hands activity results on.
package com.facebook;

import android.content.Intent;

public interface f {
    boolean a(int requestCode, int resultCode, Intent data);
}
