// Stand-in for the Google Mobile Ads SDK: loads native ads from the ad server.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        AdServer.load(adUnitId, request, new AdServer.Answer() {
            @Override
            public void loaded(AdServer.Creative creative) {
                adListener.onAdLoaded();
                nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(creative, adListener));
            }

            @Override
            public void failed(int errorCode) {
                adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener() {
        };

        /**
         * This stub ignores the context, unlike the Google Mobile Ads SDK, whose builder uses it
         * to set up the loader's connection to the ad service.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
