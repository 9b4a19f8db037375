// Stand-in for the Facebook Audience Network SDK: an ad error, l its code and m its message.
package com.facebook.ads;

public class AdError {
    public final int l;
    public final String m;

    public AdError(int code, String message) {
        l = code;
        m = message;
    }
}
