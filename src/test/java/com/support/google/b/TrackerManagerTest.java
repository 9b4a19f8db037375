/*
 * TrackerManager fans each call out to the Facebook and Firebase trackers. The tests read the
 * static event lists of AppEventsLogger and FirebaseAnalytics, which start clears once
 * MainActivity setup has initialized the trackers. Covered are purchases, event values, user ids,
 * parameter type handling, ad type naming, calls made before the Facebook SDK is up, and a tracker
 * entry with an empty third argument.
 */
package com.support.google.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvomex.gems.witch.MainActivity;
import com.support.google.AppConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerManagerTest {

    /**
     * A singleton shared by all tests, so fields such as initialized persist across them; the last
     * test resets it through reflection.
     */
    private final TrackerManager manager = TrackerManager.getInstance();

    @Before
    public void start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppEventsLogger.events.clear();
        FirebaseAnalytics.events.clear();
    }

    @Test
    public void callsReachBothTrackers() throws Exception {
        manager.trackPurchase("gems.pack", 0.99f, "USD");
        AppEventsLogger.Event purchase = AppEventsLogger.named("fb_mobile_purchase").get(0);
        assertEquals(0.99, purchase.value, 0);
        assertEquals("USD", purchase.currency.getCurrencyCode());
        assertEquals("1234567890123456", purchase.appId);
        Bundle firebasePurchase = FirebaseAnalytics.named(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE).get(0).params;
        assertEquals("gems.pack", firebasePurchase.getString(FirebaseAnalytics.Param.ITEM_ID));

        manager.trackEvent("level", "won", "3", 7);
        assertEquals(7.0, AppEventsLogger.named("level").get(0).value, 0);
        assertEquals(7L, FirebaseAnalytics.named("level").get(0).params.getLong("value"));

        manager.setUser("u-1");
        assertEquals("u-1", AppEventsLogger.userId);
        assertEquals("u-1", FirebaseAnalytics.userId);
    }

    @Test
    public void facebookSumsOnlyANumericValueAndDropsOtherTypes() {
        Map<String, Object> params = new HashMap<>();
        params.put("value", 3L);
        params.put("gems", 5);
        params.put("where", "shop");
        params.put("first", true);
        manager.trackEventWithParams("spend", params);
        AppEventsLogger.Event event = AppEventsLogger.named("spend").get(0);
        assertEquals(3.0, event.value, 0);
        assertEquals(5, event.params.getInt("gems"));
        assertFalse(event.params.containsKey("first"));

        params.put("value", "3");
        manager.trackEventWithParams("spend", params);
        assertEquals(0.0, AppEventsLogger.named("spend").get(1).value, 0);
        assertEquals("3", FirebaseAnalytics.named("spend").get(1).params.getString("value"));
    }

    @Test
    public void adTypeCodesAreNamedOrPassedThrough() {
        manager.trackAdClick(5, "home", "dfp", "0");
        manager.trackAdImpression(4, "home", "dfp", "0");
        assertEquals("native", AppEventsLogger.named("AdClick").get(0).params.getString("ad_type"));
        assertEquals("native", FirebaseAnalytics.named("click_ad").get(0).params.getString("adType"));
        assertEquals("4", AppEventsLogger.named("AdImpression").get(0).params.getString("ad_type"));
        assertEquals("4", FirebaseAnalytics.named("ad_impression").get(0).params.getString("adType"));
    }

    @Test
    public void facebookDropsCallsMadeBeforeItsSdkIsUp() {
        com.support.facebook.Tracker tracker = new com.support.facebook.Tracker();
        tracker.initWithConfig(RuntimeEnvironment.getApplication(), AppConfig.getInstance().trackers.get(0));
        tracker.trackPurchase("gems.pack", 0.99f, "USD");
        tracker.trackAchievement("intro");
        shadowOf(Looper.getMainLooper()).idle();
        tracker.trackAchievement("intro");
        assertEquals(0, AppEventsLogger.named("fb_mobile_purchase").size());
        assertEquals(1, AppEventsLogger.named("fb_mobile_achievement_unlocked").size());
    }

    @Test
    public void trackerWithoutClassLeavesTheOthersLoaded() throws Exception {
        Field initialized = TrackerManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(manager, false);
        AppConfig.getInstance().trackers.add(0, new AppConfig.TrackerConfig("ga", true, ""));
        manager.initTrackers(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        manager.trackTutorialComplete("intro");
        assertEquals(1, AppEventsLogger.named("fb_mobile_tutorial_completion").size());
        assertEquals(1, FirebaseAnalytics.named(FirebaseAnalytics.Event.TUTORIAL_COMPLETE).size());
    }
}
