/*
 * Tests the Facebook rewarded Video wrapper, whose load succeeds only when the unit id is listed
 * in RewardedVideoAd.placements. The video helper sets that list before each wrapper is created.
 * Tests follow load, readiness and show, then a duplicate load while one is pending, expiry after
 * 61 minutes, and destroy both after loading and during a pending load. The heard list records
 * load and show callbacks in order.
 */
package com.support.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.RewardedVideoAd;
import com.norvomex.gems.witch.MainActivity;
import com.support.google.AppConfig;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.VideoAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private final List<String> heard = new ArrayList<>();
    private final AdCallbacks.LoadCallback loaded = new AdCallbacks.LoadCallback() {
        public void onAdLoadSuccess(VideoAd ad) { heard.add("loaded"); }
        public void onAdLoadFails(VideoAd ad) { heard.add("fails"); }
    };

    /**
     * Uses the first ad unit from AppConfig; held adds its id to placements, otherwise the list is
     * cleared so every load fails.
     */
    private Video video(boolean held) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppConfig.AdConfig.AdUnit unit = AppConfig.getInstance().adUnits.get(0);
        if (held) RewardedVideoAd.placements.add(unit.unitId);
        else RewardedVideoAd.placements.clear();
        Video video = new Video();
        video.init(activity, unit);
        return video;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsShowsRewardsAndCloses() {
        Video video = video(true);
        video.load(loaded, false);
        idle();
        assertTrue(video.isReady());
        video.show(new AdCallbacks.ShowCallback() {
            public void onAdShow() { heard.add("show"); }
            public void onAdClosed() { heard.add("closed"); }
            public void onAdClicked() { heard.add("clicked"); }
            public void onAdShowFails() { heard.add("show fails"); }
            public void onAdReward(boolean skipped) { heard.add("reward " + skipped); }
        });
        idle();
        assertEquals("[loaded, show, reward false, closed]", heard.toString());
    }

    @Test
    public void emptyPlacementFailsAndASecondLoadWhileLoadingDoesNothing() {
        Video video = video(false);
        video.load(loaded, false);
        video.load(loaded, false);
        idle();
        assertEquals("[fails]", heard.toString());
        assertFalse(video.isReady());
    }

    @Test
    public void notReadyAfterDestroyOrExpiryAndDestroyEndsAPendingLoad() {
        Video video = video(true);
        video.load(loaded, false);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertFalse(video.isReady());
        video.load(loaded, false);
        idle();
        assertTrue(video.isReady());
        video.destroy();
        assertFalse(video.isReady());

        video.load(loaded, false);
        video.destroy();
        video.load(loaded, false);
        idle();
        assertTrue(video.isReady());
    }
}
