// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: link content to share; a is its builder.
package com.facebook.share.b;

public final class z {
    public final y link;

    public z(a builder, byte unused) {
        link = builder.link;
    }

    public static final class a {
        private y link;

        public a a(y content) {
            link = content;
            return this;
        }
    }
}
