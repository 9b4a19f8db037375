// Stand-in for the Facebook Audience Network SDK: the ad controller, j_2 its response.
package com.facebook.ads.internal.c;

public class c {
    public com.facebook.ads.internal.n.c j_2;
}
