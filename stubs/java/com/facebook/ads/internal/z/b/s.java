// Stand-in for the Facebook Audience Network SDK: its clock; a() is the time in milliseconds since boot.
package com.facebook.ads.internal.z.b;

public class s {
    public static long a() {
        return android.os.SystemClock.elapsedRealtime();
    }
}
