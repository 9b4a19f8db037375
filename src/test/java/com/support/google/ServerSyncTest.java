/*
 * Runs ServerSync against a local SyncServer that serves files from a temporary folder. Each sync
 * test writes config.json, calls syncServer and waits until one of the three callbacks sets
 * result. A newer settings version is applied and its promo images are cached. Wrapped, wrong-API
 * and error configs are ignored while still reporting success; an equal version is untouched, and
 * an unreachable server is a failure. The AppConfig singleton is cleared before each test, so the
 * tests expect a settings version of 1 until a sync applies a new one.
 */
package com.support.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.support.Idle;
import com.support.google.ads.AdEvent;
import com.support.host.SyncServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    /**
     * Its root is what SyncServer serves; config.json and the promo images are written here.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private SyncServer server;
    /**
     * volatile because the sync callbacks may run off the test thread while Idle.until polls this
     * field.
     */
    private volatile String result;

    @Before
    public void setUp() throws Exception {
        // Clearing the private static instance makes the next getInstance build a fresh config, so
        // a version applied in one test cannot leak into another; the sync.server property is set
        // before SdkEnv.setup.
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new SyncServer(folder.getRoot());
        System.setProperty("sync.server", server.address());
        SdkEnv.setup(Robolectric.buildActivity(Activity.class).create().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * version goes into settings.version and api into v_api; extra is spliced in before the
     * closing brace, for example ",\"err\":\"stale\"". The single app points at three promo files
     * under /files/.
     */
    private static String data(int version, int api, String extra) {
        return "{\"v_api\":" + api + ",\"appid\":7,\"stats\":\"/stats\",\"sync\":\"/version\",\"paths\":[\"/files/\"],"
                + "\"settings\":{\"file\":\"config\",\"version\":" + version + "},\"apps\":[{\"id\":3,"
                + "\"package\":\"not.installed\",\"cover\":\"/files/c.png\",\"icon\":\"/files/i.png\","
                + "\"banner\":\"/files/b.png\"}]" + extra + "}";
    }

    /**
     * result must be null on entry or Idle.until returns at once with a stale value, which is why
     * the loop in rejectedConfigsKeepTheOldOne resets it.
     */
    private String sync(String served) throws Exception {
        Files.write(folder.getRoot().toPath().resolve("config.json"), served.getBytes());
        ServerSync.getInstance().syncServer(new ServerSync.SyncCallback() {
            public void onSuccess(String json) { result = "success"; }
            public void onFailure(String json) { result = "failure"; }
            public void onUntouched(String json) { result = "untouched"; }
        });
        Idle.until(() -> result != null);
        return result;
    }

    @Test
    public void newConfigIsAppliedAndPromoFilesCached() throws Exception {
        // The three image files must exist for the downloads to succeed; the listener collects
        // distinct AdEvent types, and the test waits for three of them after the sync. An icon is
        // cached under "icon" plus the server address plus its path.
        for (String name : new String[] {"c.png", "i.png", "b.png"}) folder.newFile(name);
        Set<Integer> ready = new HashSet<>();
        SdkEnv.listen(AdEvent.EVENT_ID, event -> ready.add(((AdEvent) event).type));
        assertEquals("success", sync(data(2, 1, "")));
        assertEquals(2, AppConfig.getInstance().settings.version);
        assertEquals(2, SdkCache.cache().getInt("SYNC_SUCCESS_VERSION", 0));
        Idle.until(() -> ready.size() == 3);
        assertTrue(SdkCache.cache().has("icon" + server.address() + "/files/i.png", false));
    }

    @Test
    public void rejectedConfigsKeepTheOldOne() throws Exception {
        // Rejected in turn are a config wrapped in data and token, one with v_api 2, and one
        // carrying an err field; each still reports success but leaves version 1 and
        // SYNC_SUCCESS_VERSION unset, read as its default 0.
        String[] served = {
            "{\"data\":" + data(2, 1, "") + ",\"token\":\"0\"}",
            data(2, 2, ""),
            data(2, 1, ",\"err\":\"stale\""),
        };
        for (String config : served) {
            result = null;
            assertEquals("success", sync(config));
            assertEquals(1, AppConfig.getInstance().settings.version);
            assertEquals(0, SdkCache.cache().getInt("SYNC_SUCCESS_VERSION", 0));
        }
    }

    @Test
    public void sameVersionIsUntouched() throws Exception {
        // Version 1 equals the current settings version, so nothing is applied.
        assertEquals("untouched", sync(data(1, 1, "")));
    }

    @Test
    public void serverDownIsFailure() throws Exception {
        server.stop();
        assertEquals("failure", sync(data(2, 1, "")));
        assertEquals(1, AppConfig.getInstance().settings.version);
    }

    @Test
    public void userTagGoesWithInstallAndEventReports() throws Exception {
        ServerSync.setUserTag("vip");
        ServerSync.getInstance().reportInstall();
        ServerSync.getInstance().reportEvent("click", "dfp", "0");
        Idle.until(() -> server.reports.size() == 2);
        assertEquals("vip", server.reports("/stats").get(0).fields.get("user"));
        SyncServer.Report event = server.reports("/action").get(0);
        assertEquals("vip", event.fields.get("user"));
        assertEquals("click", event.fields.get("name"));
    }
}
