// Stand-in for the Google Mobile Ads SDK: a loaded unified native ad: its assets, and the clicks and
// impressions recorded on the view it is registered with.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdServer;

public final class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final AdServer.Creative creative;
    private final AdListener listener;
    private boolean destroyed;

    public UnifiedNativeAd(AdServer.Creative creative, AdListener listener) {
        this.creative = creative;
        this.listener = listener;
    }

    public String getHeadline() {
        return creative.headline;
    }

    public String getBody() {
        return creative.body;
    }

    public String getCallToAction() {
        return creative.callToAction;
    }

    public Double getStarRating() {
        return creative.rating;
    }

    /** The ad's icon and its media image: its solid colour. */
    public Drawable getIcon() {
        // Returns a Drawable, where the real getIcon returns a NativeAd.Image.
        return new ColorDrawable(creative.color);
    }

    void recordImpression() {
        if (!destroyed) listener.onAdImpression();
    }

    void recordClick() {
        if (!destroyed) listener.onAdClicked();
    }

    public void destroy() {
        destroyed = true;
    }
}
