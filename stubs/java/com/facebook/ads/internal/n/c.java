// Stand-in for the Facebook Audience Network SDK: the ad response, c its cache window.
package com.facebook.ads.internal.n;

public class c {
    public d c;
}
