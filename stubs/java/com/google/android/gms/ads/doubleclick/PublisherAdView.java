// Stand-in for the Google Mobile Ads SDK: the Ad Manager banner view.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {
    public PublisherAdView(Context context) {
        super(context, 0);
    }

    /** The first size is the one shown. */
    public void setAdSizes(AdSize... adSizes) {
        // Keeps only the first; the SDK requests all sizes.
        setAdSize(adSizes[0]);
    }

    public void loadAd(PublisherAdRequest request) {
        super.loadAd(request);
    }
}
