// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: a game request; b is its builder (a the message, d the title).
package com.facebook.share.b;

public final class d {
    public static final class b {
        public String a;
        public String d;
    }

    public final String message;
    public final String title;

    public d(b builder, byte unused) {
        message = builder.a;
        title = builder.d;
    }
}
