/*
 * Drives the Dfp banner (Banner), interstitial (Full), rewarded (Video) and Native wrappers under
 * Robolectric. Each ad goes through init, consent, load and, where relevant, show, against
 * creatives registered in AdServer.ads by unit id. Every load idles the main looper, so the
 * asynchronous load and show callbacks have fired before the result is read. The shared heard list
 * records show-listener events in order, which lets a test assert the exact callback sequence.
 * Removing or clearing entries in AdServer.ads is how a test makes its next load fail.
 */
package com.support.dfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.common.SdkEnv;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BannerView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.norvomex.gems.witch.MainActivity;
import com.support.google.AppConfig;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BaseAd;
import com.support.google.ads.ConsentInfo;
import com.support.google.ads.NativeLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DfpTest {

    /**
     * Rebuilt in start before every test, so no test sees another's activity state.
     */
    private Activity activity;
    /**
     * JUnit creates a new instance per test, so this starts empty each time; tests compare its
     * toString form, for example "[show, closed]", so order matters.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Each callback becomes one string entry; onAdReward appends the skipped flag, so a reward for
     * a fully watched ad shows as "reward false".
     */
    private final AdCallbacks.ShowListener show = new AdCallbacks.ShowListener() {
        public void onAdShow() { heard.add("show"); }
        public void onAdClosed() { heard.add("closed"); }
        public void onAdClicked() { heard.add("clicked"); }
        public void onAdShowFails() { heard.add("show fails"); }
        public void onAdReward(boolean skipped) { heard.add("reward " + skipped); }
    };

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String unit : new String[] {"/witch/banner/home", "/witch/interstitial", "/witch/native/map",
                "/witch/native/pause", "/witch/rewarded"}) {
            AdServer.ads.put(unit, new AdServer.Creative("Brew " + unit, "Potions", "Play", 4.5, Color.MAGENTA));
        }
    }

    /**
     * Builds a ConsentInfo with a fixed EEA flag and extras bundle; extras may be null, as in the
     * default overload.
     */
    private static ConsentInfo consent(final boolean eea, final Bundle extras) {
        return new ConsentInfo() {
            public boolean isEea() { return eea; }
            public Bundle getExtras() { return extras; }
        };
    }

    /**
     * setConsent must precede load because the request built during load carries the consent
     * extras (see eeaConsentSendsItsExtras). The one-element array lets the anonymous listener
     * write back, and "none" survives only if neither callback fired before the looper went idle.
     */
    private String load(BaseAd ad, String tag, ConsentInfo consent) {
        ad.init(activity, AppConfig.getInstance().ad(tag));
        ad.setConsent(consent);
        final String[] result = {"none"};
        ad.load(new AdCallbacks.LoadListener() {
            public void onAdLoadSuccess(BaseAd loaded) { result[0] = "success"; }
            public void onAdLoadFails(BaseAd failed) { result[0] = "fails"; }
        }, false);
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /**
     * Default consent is non-EEA with no extras.
     */
    private String load(BaseAd ad, String tag) {
        return load(ad, tag, consent(false, null));
    }

    @Test
    public void bannerViewHoldsTheLoadedAdAndReportsItsImpression() {
        // AppEventsLogger.events is static and keeps entries from setup and earlier tests, so it
        // is cleared before reading the impression.
        AppEventsLogger.events.clear();
        Banner banner = new Banner();
        assertEquals("success", load(banner, "home"));
        assertTrue(banner.isLoaded());
        TextView ad = (TextView) ((ViewGroup) banner.getView()).getChildAt(0);
        assertEquals("Brew /witch/banner/home", ad.getText().toString());
        Bundle impression = AppEventsLogger.named("AdImpression").get(0).params;
        assertEquals("banner", impression.getString("ad_type"));
        assertEquals("home", impression.getString("tag"));
    }

    @Test
    public void bannerSizeFromItsItemElseStandardAndAFailedReloadIsNotLoaded() {
        Banner banner = new Banner();
        assertEquals("success", load(banner, "home"));
        assertEquals(320, banner.adView.getAdSize().getWidth());
        AdServer.ads.remove("/witch/banner/home");
        assertEquals("fails", load(banner, "home"));
        assertFalse(banner.isLoaded());
        assertEquals("fails", load(banner, "shop"));
        assertSame(AdSize.BANNER, banner.adView.getAdSize());
    }

    @Test
    public void eeaConsentSendsItsExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        load(new Banner(), "home", consent(true, extras));
        assertSame(extras, AdServer.requests.get("/witch/banner/home").networkExtras.get(MediationBannerAdapter.class));
        load(new Banner(), "home", consent(true, null));
        assertTrue(AdServer.requests.get("/witch/banner/home").networkExtras.isEmpty());
    }

    @Test
    public void interstitialShowsAndClosesAndExpires() {
        Full full = new Full();
        assertEquals("success", load(full, "level_end"));
        assertTrue(full.isLoaded());
        full.show(show);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show, closed]", heard.toString());
        assertFalse(full.isLoaded());

        load(full, "level_end");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertFalse(full.isLoaded());
        AdServer.ads.clear();
        assertEquals("fails", load(full, "level_end"));
    }

    @Test
    public void videoPlaysThroughToItsReward() {
        Video video = new Video();
        assertEquals("success", load(video, "bonus"));
        video.show(show);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show, reward false, closed]", heard.toString());
        AdServer.ads.clear();
        assertEquals("fails", load(video, "bonus"));
    }

    @Test
    public void nativeViewShowsTheAdAndLimitsItsClickArea() {
        Native ad = new Native();
        assertEquals("success", load(ad, "map"));
        View view = ad.getView();
        assertEquals("Brew /witch/native/map", ((TextView) view.findViewWithTag("title")).getText().toString());
        assertEquals("Potions", ((TextView) view.findViewWithTag("body")).getText().toString());
        assertFalse(view.findViewWithTag("title").isClickable());
        assertFalse(((ViewGroup) view.findViewWithTag("icon")).getChildAt(0).isClickable());
        assertTrue(view.findViewWithTag("cta").isClickable());

        assertEquals("success", load(ad, "pause"));
        assertTrue(ad.getView().findViewWithTag("title").isClickable());
        AdServer.ads.clear();
        assertEquals("fails", load(ad, "map"));
    }

    /**
     * Returns the code passed to onLoadResult, or -1 if no callback fired; consent is set before
     * load as with the BaseAd helper.
     */
    private int load(NativeLoader loader) {
        final int[] code = {-1};
        loader.setConsent(consent(false, null));
        loader.load(new NativeLoader.Callback() {
            public void onLoadResult(NativeLoader l, int c) { code[0] = c; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return code[0];
    }

    @Test
    public void expressLoaderLoadsItsSizedView() {
        NativeExpressLoader loader = new NativeExpressLoader("map", activity, (AppConfig.Native.Config) AppConfig.getInstance().ad("map"));
        assertEquals(0, load(loader));
        assertEquals(SdkEnv.fixDp(274), ((NativeExpressAdView) loader.getContainer()).getAdSize().getWidth());
    }

    @Test
    public void unifiedLoaderDestroysAfterAFailedLoad() {
        AdServer.ads.clear();
        UnifiedNativeLoader loader = new UnifiedNativeLoader("map", activity, (AppConfig.Native.Config) AppConfig.getInstance().ad("map"));
        assertEquals(2, load(loader));
        loader.destroy();
    }

    @Test
    public void detachViewRemovesTheViewAndResetsAnExpressView() {
        Native ad = new Native();
        FrameLayout parent = new FrameLayout(activity);
        NativeExpressAdView express = new NativeExpressAdView(activity);
        View plain = new View(activity);
        parent.addView(express, new FrameLayout.LayoutParams(10, 10));
        parent.addView(plain);
        ad.detachView(express);
        ad.detachView(plain);
        assertEquals(0, parent.getChildCount());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, express.getLayoutParams().width);
        View alone = new NativeExpressAdView(activity);
        ad.detachView(alone);
        assertNull(alone.getLayoutParams());
    }

    @Test
    public void bannerViewLoadsIntoItself() {
        BannerView view = new BannerView(activity);
        view.setAdUnitId("/witch/banner/home");
        view.setAdSize(AdSize.BANNER);
        view.loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getChildCount());
        assertSame(AdSize.BANNER, view.getAdSize());
        assertTrue(view.getVideoController() != null);
    }
}
