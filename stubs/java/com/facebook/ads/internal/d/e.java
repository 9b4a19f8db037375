// Stand-in for the Facebook Audience Network SDK: the internal ad's adapter, b_3 its controller.
package com.facebook.ads.internal.d;

public class e {
    public com.facebook.ads.internal.c.c b_3;
}
