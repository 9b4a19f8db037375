// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the login callback that hands the login activity's result to the
// manager and the app's callback.
package com.facebook.login;

import android.content.Intent;

import com.facebook.h;

public class m$1 implements com.facebook.internal.e.a {
    private final m manager;
    private final h callback;

    public m$1(m manager, h callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public boolean a(int resultCode, Intent data) {
        return manager.a(resultCode, data, callback);
    }
}
