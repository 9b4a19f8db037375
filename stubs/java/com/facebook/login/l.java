// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the login logger; c is the Facebook app's version, null when absent.
package com.facebook.login;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.g;

public class l {
    public final g a_4 = new g();
    public final String c;

    l(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionName;
        } catch (Exception e) {
            version = null;
        }
        c = version;
    }

    public static Bundle a(String authId) {
        Bundle bundle = new Bundle();
        bundle.putString("0_auth_logger_id", authId);
        bundle.putLong("1_timestamp_ms", System.currentTimeMillis());
        return bundle;
    }
}
