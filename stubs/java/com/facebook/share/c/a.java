// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the app invite dialog; d() tells whether it can show.
package com.facebook.share.c;

public final class a {
    public static boolean d() {
        return false;
    }
}
