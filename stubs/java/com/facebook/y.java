// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the profile; a_4 is the id, b the name.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public final class y {
    private static volatile y current;

    public final String a_4;
    public final String b;

    public y(String id, String name) {
        a_4 = id;
        b = name;
    }

    public static y a() {
        return current;
    }

    public static void a(y profile) {
        current = profile;
    }

    /** Fetches the profile of the current token's user in the background; it arrives on the main thread. */
    public static void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                com.facebook.a token = com.facebook.a.a();
                if (token != null && !token.e()) a(new y(token.userId, GraphService.users.get(token.userId)));
            }
        });
    }
}
