/*
 * An end-to-end start of the app against a local SyncServer, with an install referrer and a
 * deferred app link set beforehand. The "sync.server" property makes AppConfig take relative paths
 * from that server. The test waits for the first stats report and checks which referrer values are
 * reported and stored, that the sync was recorded, and that a promo banner was cached. Then, with
 * the server stopped and a new deferred link in place, it checks that the stored link referrer
 * keeps its first value.
 */
package com.norvomex.gems.witch;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.common.SdkCache;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.support.Idle;
import com.support.google.b.TrackerManager;
import com.support.host.SyncServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSyncsAndReportsInstallWithReferrers() throws Exception {
        SyncServer server = new SyncServer(new File("stubs/host/server"));
        // Set before the activity starts, because AppConfig.applyConfig reads this property while
        // the first config is applied.
        System.setProperty("sync.server", server.address());
        com.android.a.a.a.referrer = "utm_source=x&campaignid=123&gclid=abc";
        AppLinkData.deferredLink = "fb://campaign?x=1&ref=fall&src=ad";
        // setup runs the activity through create, start and resume, which starts the sync and the
        // referrer fetches checked below.
        Robolectric.buildActivity(MainActivity.class).setup();

        // The stats report is sent in the background, so the looper is run until the server has
        // recorded at least one.
        Idle.until(() -> !server.reports("/stats").isEmpty());
        // Only the ref and src parameters of the deferred link's query are expected in the report,
        // in that order, and not its x parameter.
        assertEquals("ref=fall&src=ad", server.reports("/stats").get(0).query);
        // The install referrer is expected to be stored rewritten into utm_source and utm_campaign
        // form, with campaignid's 123 carried over as the campaign and gclid left out.
        assertEquals("utm_source=google&utm_campaign=123",
                SdkCache.cache().getString("com.android.vending.INSTALL_REFERRER", ""));
        assertEquals(2, SdkCache.cache().getInt("SYNC_SUCCESS_VERSION", 0));
        // The banner's cache key is "banner" followed by the banner's full URL, which is the
        // server address joined to the relative path.
        Idle.until(() -> SdkCache.cache().has("banner" + server.address() + "/files/banner1.png", false));
        // The server is stopped here, so the checks that follow run without it.
        server.stop();

        String link = "com.facebook.vending.INSTALL_REFERRER";
        assertEquals("ref=fall&src=ad", SdkCache.cache().getString(link, ""));
        // Exactly one event is expected under this logger name.
        assertEquals(1, AppEventsLogger.named("fb-referrer").size());
        AppLinkData.deferredLink = "fb://other?y=2&ref=later";
        // A second fetch with a different deferred link must leave the stored link referrer at its
        // first value, as the next assertion checks.
        TrackerManager.getInstance().fetchReferrer(RuntimeEnvironment.getApplication());
        // The fetch is handed to the main looper, which is run until idle before the stored value
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ref=fall&src=ad", SdkCache.cache().getString(link, ""));
    }
}
