/*
 * Holds process-wide static state captured from the launcher activity: the application context,
 * the package and version names, and the default locale's language and country, plus a weak
 * reference to the activity. context() reads the static env, so it needs setup to have run. A
 * small event bus keeps listener lists by int id, and sendEvent delivers to them on the main
 * thread. getUUID stores one random id in SdkCache the first time it is asked.
 */
package com.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The app's environment, set up once by the launcher activity. Events and delayed work run on the
 * main thread.
 */
public final class SdkEnv {

    private static SdkEnv env;
    /**
     * Weak, so this field does not keep a destroyed activity alive; getActivity returns null
     * before setup and can return null after the activity is gone.
     */
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Guarded by synchronizing on itself, since listen and the delivery task can run on different
     * threads.
     */
    private static final SparseArray<List<Consumer<Object>>> listeners = new SparseArray<>();

    public final Context context;
    public final String versionName;
    public final String packageName;
    public final String language;
    public final String country;

    private SdkEnv(Activity activity) {
        // The application context outlives the activity, so keeping it in a static field does not
        // hold on to the activity.
        context = activity.getApplicationContext();
        packageName = context.getPackageName();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Not expected for the app's own package; the version name falls back to empty.
            version = "";
        }
        versionName = version;
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        country = locale.getCountry();
    }

    /**
     * Each call replaces both the activity reference and the whole environment, so a recreated
     * activity refreshes the context, version and locale values.
     */
    public static void setup(Activity activity) {
        activityRef = new WeakReference<>(activity);
        env = new SdkEnv(activity);
    }

    public static SdkEnv env() {
        return env;
    }

    public static Context context() {
        return env.context;
    }

    public static Activity getActivity() {
        return activityRef.get();
    }

    public static void postDelay(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public static void listen(int eventId, Consumer<Object> listener) {
        synchronized (listeners) {
            List<Consumer<Object>> list = listeners.get(eventId);
            // Creates the list when an id gets its first listener; adding the same listener twice
            // registers it twice.
            if (list == null) listeners.put(eventId, list = new ArrayList<>());
            list.add(listener);
        }
    }

    public static void sendEvent(final int eventId, final Object event) {
        // Posting with zero delay defers delivery to a later main-looper turn even when called on
        // the main thread, so listeners never run inside the sender's call.
        postDelay(new Runnable() {
            @Override
            public void run() {
                List<Consumer<Object>> list;
                synchronized (listeners) {
                    // Copies the list under the lock and calls the listeners outside it, so a
                    // listener can call listen without a ConcurrentModificationException. An id
                    // with no listeners yields an empty copy.
                    list = new ArrayList<>(listeners.get(eventId, new ArrayList<Consumer<Object>>()));
                }
                for (Consumer<Object> listener : list) listener.accept(event);
            }
        }, 0);
    }

    public static int fixDp(int dp) {
        // Multiplies by the screen density and rounds: 10 dp at density 2.75 gives 27.5, which
        // rounds to 28 px.
        return Math.round(dp * context().getResources().getDisplayMetrics().density);
    }

    public static synchronized String getUUID() {
        SdkCache cache = SdkCache.cache();
        // Synchronized so that two first calls cannot both generate and store different ids. The
        // stored -uuid- value then returns the same id on later launches.
        if (!cache.hasObject("-uuid-")) cache.saveObject("-uuid-", UUID.randomUUID().toString());
        return cache.getString("-uuid-", "");
    }
}
