/*
 * Loads and shows one Facebook rewarded video at a time behind the VideoAd interface. load
 * replaces any previous ad with a new one for the configured unit and reports the outcome to the
 * load callback. show swaps in a second listener that routes reward, impression, close, click and
 * error events to the show callback. isReady inspects the ad's internal fields to decide whether a
 * loaded ad is still usable, and destroy drops the ad so a fresh load can start.
 */
package com.support.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.common.SdkLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.ads.internal.d.e;
import com.facebook.ads.internal.d.i;
import com.support.google.AppConfig;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.VideoAd;

/**
 * Facebook rewarded video. The loading flag blocks overlapping loads until onError, onAdLoaded or
 * destroy clears it.
 */
public class Video extends VideoAd {

    /**
     * While true, load returns at once without calling its listener, so that caller gets no
     * callback at all.
     */
    private boolean loading;
    /**
     * Replaced on every load that passes the loading check, and set to null by destroy.
     */
    private RewardedVideoAd rewardedVideo;

    @Override
    public void load(final AdCallbacks.LoadCallback listener, boolean useAdmob) {

        if (loading) {
            return;
        }

        // Work on the previous instance is wrapped so that any Exception or Error is printed and
        // ignored, and the new load still goes ahead.
        if (rewardedVideo != null) {
            try {
                rewardedVideo.a_4.d();
            } catch (Exception err) {
                err.printStackTrace();
            } catch (Error err) {
                err.printStackTrace();
            }
        }

        // Uses the context and adUnit held by VideoAd, which init passes to super.init.
        rewardedVideo = new RewardedVideoAd(context, adUnit.unitId);
        // Only load results are reported here; show replaces this listener, so later events go to
        // the show callback.
        rewardedVideo.setAdListener(new RewardedVideoAdListener() {
            @Override
            public final void onRewardedVideoCompleted() {

            }

            @Override
            public final void onRewardedVideoClosed() {

            }

            @Override
            public final void onError(Ad ad, AdError error) {

                SdkLog.log("Video#fb error " + error.l + " " + error.m);

                // Both load callbacks clear loading, which lets the next load proceed.
                listener.onAdLoadFails(Video.this);
                loading = false;
            }

            @Override
            public final void onAdLoaded(Ad ad) {

                SdkLog.log("Video#fb success");

                listener.onAdLoadSuccess(Video.this);
                loading = false;
            }

            @Override
            public final void onAdClicked(Ad ad) {

            }

            @Override
            public final void onLoggingImpression(Ad ad) {

            }
        });

        rewardedVideo.b();
        loading = true;
    }

    @Override
    public void show(final AdCallbacks.ShowCallback listener) {

        // Shows only when d() is true, the same check isReady starts with. Otherwise, or if c()
        // throws, onAdShowFails is called once below.
        if (rewardedVideo.d()) {
            rewardedVideo.setAdListener(new RewardedVideoAdListener() {
                @Override
                public final void onRewardedVideoCompleted() {

                    listener.onAdReward(false);
                }

                @Override
                public final void onLoggingImpression(Ad ad) {

                    listener.onAdShow();
                }

                @Override
                public final void onRewardedVideoClosed() {

                    listener.onAdClosed();
                }

                @Override
                public final void onError(Ad ad, AdError error) {

                    listener.onAdShowFails();
                }

                @Override
                public final void onAdLoaded(Ad ad) {

                }

                @Override
                public final void onAdClicked(Ad ad) {

                    listener.onAdClicked();
                }
            });

            try {
                rewardedVideo.c();
                // Returning here skips the failure call, which runs only when the ad was not ready
                // or showing threw.
                return;
            } catch (Exception err) {
                err.printStackTrace();
            } catch (Error err) {
                err.printStackTrace();
            }
        }

        listener.onAdShowFails();
    }

    @Override
    public boolean isReady() {

        // Two paths decide expiry. With an adapter in f, every link down to response.c must be
        // non-null and s.a() must not exceed response.c.c plus response.c.a(), and any null link
        // counts as expired. Without an adapter, the ad is expired only when e.i is positive and
        // below s.a(). For example, i = 100 with s.a() = 150 is expired, while i = 0 never
        // expires.
        if (rewardedVideo != null && rewardedVideo.d()) {
            // a loaded ad is only ready while it has not expired
            i internalAd = rewardedVideo.a_4;
            boolean expired;
            if (internalAd.f != null) {
                e adapter = internalAd.f;
                if (adapter.b_3 != null) {
                    com.facebook.ads.internal.c.c controller = adapter.b_3;
                    if (controller.j_2 != null) {
                        com.facebook.ads.internal.n.c response = controller.j_2;
                        expired = !(response.c != null
                                && com.facebook.ads.internal.z.b.s.a() <= response.c.c + response.c.a());
                    } else {
                        expired = true;
                    }
                } else {
                    expired = true;
                }
            } else {
                expired = internalAd.e.i > 0L && com.facebook.ads.internal.z.b.s.a() > internalAd.e.i;
            }
            if (!expired) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void init(Context context, AppConfig.AdConfig.AdUnit adConfig) {

        super.init(context, adConfig);

        com.facebook.ads.internal.v.a.b("0efc33e4bb656a295184576586682482");
    }

    @Override
    public void destroy() {

        if (rewardedVideo != null) {

            // After this, isReady returns false and the next load skips the previous-instance
            // step.
            rewardedVideo.a_4.d();
            rewardedVideo = null;
            // A destroyed ad never calls back, so its pending load no longer blocks the next.
            loading = false;
        }
    }

    /**
     * The lifecycle hooks below are empty and do nothing for this ad.
     */
    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityStart(Activity activity) {

    }
}
