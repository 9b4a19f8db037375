// Stand-in for the Facebook Audience Network SDK: the internal ad. Once loaded, f leads to the response whose
// cache window c tells when it expires; e.i is a deadline used when f is null (0: none).
package com.facebook.ads.internal.d;

import com.facebook.ads.internal.n.d;
import com.facebook.ads.internal.z.b.s;

public class i {
    public static final long TTL_MILLIS = 60 * 60 * 1000L;

    public e f;
    public final g e = new g();
    public boolean destroyed;

    public void loaded() {
        f = new e();
        f.b_3 = new com.facebook.ads.internal.c.c();
        f.b_3.j_2 = new com.facebook.ads.internal.n.c();
        f.b_3.j_2.c = new d(s.a(), TTL_MILLIS);
    }

    /** Destroys the ad. */
    public void d() {
        destroyed = true;
        f = null;
    }
}
