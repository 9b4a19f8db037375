// Stand-in for the Facebook Audience Network SDK: the rewarded video ad, under the shrunk names the app calls
// (b() loads, c() shows, d() tells whether it is loaded, a_4 is the internal ad). Its ad service
// side is the set of placements that a run or a test puts there: loading a held placement answers
// loaded on the main thread, an empty or unknown one answers an error (1001, no fill); showing
// plays through to completion and close.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.internal.d.i;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RewardedVideoAd implements Ad {

    public static final Set<String> placements = ConcurrentHashMap.newKeySet();

    public final i a_4 = new i();
    private final String placementId;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    private void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void b() {
        final boolean held = placementId != null && placements.contains(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (a_4.destroyed) return;
                if (held) {
                    a_4.loaded();
                    listener.onAdLoaded(RewardedVideoAd.this);
                } else {
                    listener.onError(RewardedVideoAd.this, new AdError(1001, "No fill"));
                }
            }
        });
    }

    public boolean c() {
        if (!d()) return false;
        a_4.f = null;
        // No activity opens here; impression, completion and close just follow on the main looper,
        // while the SDK plays the video in its own activity.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLoggingImpression(RewardedVideoAd.this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public boolean d() {
        return a_4.f != null && !a_4.destroyed;
    }
}
