// Stand-in for the Facebook Audience Network SDK: a cache window: c when it starts, a() how long it lasts.
package com.facebook.ads.internal.n;

public class d {
    public final long c;
    private final long ttl;

    public d(long start, long ttl) {
        c = start;
        this.ttl = ttl;
    }

    public long a() {
        return ttl;
    }
}
