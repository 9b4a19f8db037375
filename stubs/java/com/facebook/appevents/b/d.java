// Stand-in for the Facebook SDK's in-app purchase auto-logging switch, under its shrunk name.
package com.facebook.appevents.b;

public final class d {
    public static volatile boolean autoLogPurchases;

    /** Whether in-app purchases are logged automatically. */
    public static boolean b() {
        return autoLogPurchases;
    }
}
