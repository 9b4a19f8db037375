// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: photo content to share; a is its builder.
package com.facebook.share.b;

import java.util.ArrayList;
import java.util.List;

public final class w {
    public final List<v> photos;

    w(List<v> photos) {
        this.photos = photos;
    }

    public static final class a {
        private final List<v> photos = new ArrayList<>();

        public a a(v photo) {
            photos.add(photo);
            return this;
        }

        public w a() {
            return new w(photos);
        }
    }
}
