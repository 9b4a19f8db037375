// Stand-in for the Google Mobile Ads SDK: hands out the rewarded video ad. Loading asks the ad server;
// showing a loaded video plays it through to its reward, and the user closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    /**
     * Returns a new ad on each call, while the SDK returns one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new Rewarded();
    }

    private static final class Rewarded implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, PublisherAdRequest request) {
            AdServer.load(adUnitId, request, new AdServer.Answer() {
                @Override
                public void loaded(AdServer.Creative creative) {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                }

                @Override
                public void failed(int errorCode) {
                    listener.onRewardedVideoAdFailedToLoad(errorCode);
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        /**
         * The SDK plays the video full screen and rewards only a user who watches it; this fires
         * every callback at once and always rewards.
         */
        @Override
        public void show() {
            if (!loaded) return;
            loaded = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        @Override
        public void destroy(Context context) {
            loaded = false;
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void pause(Context context) {
        }
    }
}
