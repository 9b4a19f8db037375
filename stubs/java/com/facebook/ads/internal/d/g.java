// Stand-in for the Facebook Audience Network SDK: the internal ad's state, i its deadline.
package com.facebook.ads.internal.d;

public class g {
    public long i;
}
