// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: a link to share; a is its builder.
package com.facebook.share.b;

import android.net.Uri;

public final class y {
    public final Uri link;

    y(Uri link) {
        this.link = link;
    }

    public static final class a {
        public Uri b;

        public y a() {
            return new y(b);
        }
    }
}
