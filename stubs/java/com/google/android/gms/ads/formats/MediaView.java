// Stand-in for the Google Mobile Ads SDK: the view that shows a native ad's media.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    void show(UnifiedNativeAd ad) {
        removeAllViews();
        // Shows only the icon's colour, where the real view shows the ad's media.
        ImageView image = new ImageView(getContext());
        image.setImageDrawable(ad.getIcon());
        addView(image);
    }
}
