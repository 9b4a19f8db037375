// The host's launcher, not a test: starts MainActivity under Robolectric as Android would, with
// the sync server stand-in serving stubs/host/server and the setting "sync.server" pointing at it,
// and the billing stand-in bound with two products,
// lets the main looper run until sync and reports are through, and prints the app's log.
// Run: mvn -B -ntp test -Dtest=Launch
package com.support.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.common.SdkCache;
import com.android.vending.billing.BillingService;
import com.norvomex.gems.witch.MainActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        SyncServer server = new SyncServer(new File("stubs/host/server"));
        System.setProperty("sync.server", server.address());
        com.android.a.a.a.referrer = "utm_source=host&campaignid=42&gclid=run";
        BillingService store = PlayStore.install();
        store.catalogue.put("gems.small", new BillingService.Item("inapp", 990000, "USD"));
        store.catalogue.put("vip.month", new BillingService.Item("subs", 2990000, "USD"));
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 100 && server.reports("/stats").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        SdkCache cache = SdkCache.cache();
        System.out.println("saved config version " + cache.getInt("SYNC_SUCCESS_VERSION", 0));
        for (String type : new String[] {"cover", "icon", "banner"}) {
            for (int app = 1; app <= 2; app++) {
                String key = type + server.address() + "/files/" + type + app + ".png";
                System.out.println("promo " + key + (cache.has(key, false) ? " cached" : " not cached"));
            }
        }
        for (SyncServer.Report report : server.reports) {
            System.out.println("server received " + report.path + "?" + report.query + " " + report.fields);
        }
        server.stop();
    }
}
