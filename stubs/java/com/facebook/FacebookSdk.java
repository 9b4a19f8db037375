// Stand-in for the Facebook SDK's entry point, with the members the app's trackers and UCenter
// call. Initialising keeps the application's context and calls back on the main thread.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {

    public static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();
    public static boolean debugEnabled;
    public static boolean autoLogAppEvents = true;
    public static volatile String applicationId;
    private static volatile Context applicationContext;

    public interface InitializeCallback {
        void onInitialized();
    }

    /** Turns automatic app-event logging off. */
    public static void o() {
        autoLogAppEvents = false;
    }

    /** Turns debug logging on. */
    public static void c() {
        debugEnabled = true;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static void sdkInitialize(Context context, final InitializeCallback callback) {
        // Unlike the SDK, this reads no application id from the manifest; applicationId stays as a
        // run or a test set it.
        applicationContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitialized();
            }
        });
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static String getGraphApiVersion() {
        return "v3.2";
    }
}
