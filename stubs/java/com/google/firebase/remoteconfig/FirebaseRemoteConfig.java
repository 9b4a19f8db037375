// Stand-in for Firebase remote config. The console side is the published values that a run or a
// test sets (and whether the console can be reached); fetch brings them, activateFetched makes
// them active, and reads take the active value, else the default, else the type's zero.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {

    public static final Map<String, String> published = new HashMap<>();
    public static volatile boolean reachable = true;

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private final Map<String, String> active = new HashMap<>();
    public FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        // cacheExpirationSeconds is ignored: every reachable fetch copies the published values at
        // once, with none of the caching or throttling of the real fetch.
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (reachable) {
            synchronized (this) {
                synchronized (published) {
                    fetched = new HashMap<>(published);
                }
            }
            source.setResult(null);
        } else {
            source.setException(new IOException("remote config console unreachable"));
        }
        return source.getTask();
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    private synchronized String value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key));
        } catch (NumberFormatException | NullPointerException e) {
            return 0d;
        }
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true here, while real remote config also reads values
        // such as "1" or "yes" as true.
        return Boolean.parseBoolean(value(key));
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }
}
