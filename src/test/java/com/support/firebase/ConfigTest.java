/*
 * Checks the RemoteConfig held by MainActivity: published values replace defaults after a
 * successful fetch, and a failed fetch keeps the defaults. start publishes a key and sets
 * reachability before building the activity, because setup begins the fetch, then idles the looper
 * so it completes.
 */
package com.support.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norvomex.gems.witch.MainActivity;
import com.support.google.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private RemoteConfig start(String key, String published, boolean reachable) {
        FirebaseRemoteConfig.published.put(key, published);
        FirebaseRemoteConfig.reachable = reachable;
        RemoteConfig config = Robolectric.buildActivity(MainActivity.class).setup().get().remoteConfig;
        shadowOf(Looper.getMainLooper()).idle();
        return config;
    }

    @Test
    public void publishedValuesAfterFetchElseDefaults() {
        RemoteConfig config = start("level_cap", "40", true);
        assertEquals(40, config.getInt("level_cap"));
        assertEquals(1.5, config.getDouble("bonus"), 0);
        assertEquals(true, config.getBoolean("ads_on"));
        assertEquals(0L, config.getLong("missing"));
    }

    @Test
    public void failedFetchKeepsDefaults() {
        RemoteConfig config = start("title", "Spooky", false);
        assertEquals("Gems Witch", config.getString("title"));
    }
}
