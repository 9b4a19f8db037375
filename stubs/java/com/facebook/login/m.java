// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the login manager. The login activity's result carries the signed-in
// user's id (USER); a user the service knows gets the current token, and its profile is fetched. This class holds
// no anonymous or local class: m$1 and m$3 are top-level classes of their own.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.GraphService;
import com.facebook.h;
import com.facebook.y;

import java.util.Map;
import java.util.UUID;

public class m {
    public static final String USER = "com.facebook.login.user";
    private static final m instance = new m();

    public final String a_4 = "NATIVE_WITH_FALLBACK";
    public final String b_3 = "FRIENDS";
    public final String c = "rerequest";
    public boolean d;

    public static m a() {
        return instance;
    }

    /** Whether the permission is a publish or manage one. */
    public static boolean a(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage"));
    }

    public static class a implements q {
        private final Activity activity;

        public a(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity a() {
            return activity;
        }

        @Override
        public void a(Intent intent, int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static class b {
        public static l a(Context context) {
            return context == null ? null : new l(context);
        }
    }

    /** Starts the login activity; false when it cannot start. */
    public static boolean a(q delegate, j.c request) {
        Intent intent = new Intent().setClassName(delegate.a(), "com.facebook.FacebookActivity").putExtra("request", request.e);
        try {
            delegate.a(intent, j.a());
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Logs how a login ended. */
    public static void a(Context context, j.d.a code, Map<String, String> extras, Exception exception, boolean tried, j.c request) {
        l logger = b.a(context);
        if (logger == null) return;
        Bundle bundle = l.a(request.e);
        bundle.putString("2_result", code.name());
        if (exception != null) bundle.putString("5_error_message", exception.getMessage());
        logger.a_4.b("fb_mobile_login_complete", bundle);
    }

    /** Remembers whether the user is logged in. */
    public void a(boolean loggedIn) {
        d = loggedIn;
    }

    /** The login activity's result: OK with a known user signs in, any other OK fails, else cancelled. */
    public boolean a(int resultCode, Intent data, h callback) {
        if (resultCode != Activity.RESULT_OK) {
            if (callback != null) callback.a();
            return true;
        }
        String user = data == null ? null : data.getStringExtra(USER);
        if (user == null || !GraphService.users.containsKey(user)) {
            if (callback != null) callback.a(new com.facebook.j("Login failed for user " + user));
            return true;
        }
        com.facebook.a token = new com.facebook.a(user, UUID.randomUUID().toString(), System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
        com.facebook.a.a(token);
        y.b();
        a(true);
        if (callback != null) callback.a((Object) token);
        return true;
    }
}
