// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the access token. Setting the current one broadcasts the change.
package com.facebook;

import android.content.Context;
import android.content.Intent;

public final class a {
    public static final String CHANGED = "com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED";
    private static volatile a current;

    public final String userId;
    public final String token;
    public final long expires;

    public a(String userId, String token, long expires) {
        this.userId = userId;
        this.token = token;
        this.expires = expires;
    }

    public static a a() {
        return current;
    }

    public static void a(a token) {
        current = token;
        Context context = FacebookSdk.getApplicationContext();
        // This is sent through the context with no extras; the SDK sends it through
        // LocalBroadcastManager, carrying the old and new tokens.
        if (context != null) context.sendBroadcast(new Intent(CHANGED).setPackage(context.getPackageName()));
    }

    /** Whether there is a current token. */
    public static boolean b() {
        return current != null;
    }

    /** Refreshes the current token: an expired one is dropped. */
    public static void d() {
        if (current != null && current.e()) a(null);
    }

    /** Whether the token has expired. */
    public boolean e() {
        return System.currentTimeMillis() >= expires;
    }
}
