package com.norvomex.gems.witch;

import static org.junit.Assert.assertEquals;

import com.android.common.SdkCache;
import com.support.Idle;
import com.support.host.SyncServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSyncsConfigAndReportsInstallWithReferrer() throws Exception {
        SyncServer server = new SyncServer(new File("stubs/host/server"));
        System.setProperty("sync.server", server.address());
        com.android.a.a.a.referrer = "utm_source=x&campaignid=123&gclid=abc";
        Robolectric.buildActivity(MainActivity.class).setup();

        Idle.until(() -> !server.reports("/stats").isEmpty());
        assertEquals("utm_source=google&utm_campaign=123", server.reports("/stats").get(0).query);
        assertEquals(2, SdkCache.cache().getInt("SYNC_SUCCESS_VERSION", 0));
        Idle.until(() -> SdkCache.cache().has("banner" + server.address() + "/files/banner1.png", false));
        server.stop();
    }
}
