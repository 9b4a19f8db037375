package com.support.google.ads.view;

/**
 * Tags of a native ad view's parts; with a limited click area only the call to action ("cta")
 * stays clickable, so it is not among these.
 */
public final class NativeViewTags {

    public static String[] clickTags() {
        return new String[] {"title", "body", "icon", "media", "rating", "sign"};
    }
}
