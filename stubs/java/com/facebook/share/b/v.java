// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: a photo to share; a is its builder.
package com.facebook.share.b;

import android.graphics.Bitmap;

public final class v {
    public final Bitmap bitmap;

    v(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static final class a {
        public Bitmap b;

        public v a() {
            return new v(b);
        }
    }
}
