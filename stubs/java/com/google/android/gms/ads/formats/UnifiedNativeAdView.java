// Stand-in for the Google Mobile Ads SDK: the view a unified native ad is registered with; clicks on
// its asset views and its impression are the ad's.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public final class UnifiedNativeAdView extends FrameLayout {

    private final List<View> assets = new ArrayList<>();
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        assets.add(view);
    }

    public void setBodyView(View view) {
        assets.add(view);
    }

    public void setCallToActionView(View view) {
        assets.add(view);
    }

    public void setIconView(View view) {
        assets.add(view);
    }

    public void setStarRatingView(View view) {
        assets.add(view);
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
        assets.add(view);
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        for (View asset : assets) {
            asset.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.recordClick();
                }
            });
        }
        if (mediaView != null) mediaView.show(ad);
        // The impression counts at once here, where the real SDK records it when the ad view is
        // visible on screen.
        ad.recordImpression();
    }
}
