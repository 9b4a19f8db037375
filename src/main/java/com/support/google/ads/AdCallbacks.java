/*
 * Groups the listener interfaces that ads use to report back. The LoadListener and ShowListener
 * pair serves BaseAd, while the LoadCallback and ShowCallback pair serves VideoAd and mirrors the
 * same events.
 */
package com.support.google.ads;

/**
 * What an ad tells its caller: load results, and what happens while it shows.
 */
public final class AdCallbacks {

    public interface LoadListener {
        void onAdLoadSuccess(BaseAd ad);

        void onAdLoadFails(BaseAd ad);
    }

    public interface ShowListener {
        void onAdShow();

        void onAdClosed();

        void onAdClicked();

        void onAdShowFails();

        /**
         * Reports the reward together with whether the video was skipped.
         */
        void onAdReward(boolean skipped);
    }

    public interface LoadCallback {
        void onAdLoadSuccess(VideoAd ad);

        void onAdLoadFails(VideoAd ad);
    }

    public interface ShowCallback {
        void onAdShow();

        void onAdClosed();

        void onAdClicked();

        void onAdShowFails();

        void onAdReward(boolean skipped);
    }
}
