// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the like view; d() and e() tell whether liking can be shown.
package com.facebook.share.a;

public final class g {
    public static boolean d() {
        return false;
    }

    public static boolean e() {
        return false;
    }
}
