// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the static login callback, with no app callback.
package com.facebook.login;

import android.content.Intent;

public class m$3 implements com.facebook.internal.e.a {
    private final m manager;

    public m$3(m manager) {
        this.manager = manager;
    }

    @Override
    public boolean a(int resultCode, Intent data) {
        return manager.a(resultCode, data, null);
    }
}
