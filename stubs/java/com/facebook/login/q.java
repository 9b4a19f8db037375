// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: what starts the login activity.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

public interface q {
    Activity a();

    void a(Intent intent, int requestCode);
}
