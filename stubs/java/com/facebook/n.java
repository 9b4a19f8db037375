// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the SDK itself: initialising keeps the application and calls back.
package com.facebook;

import android.app.Application;
import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class n {
    public interface a {
        void a();
    }

    public static volatile Context context;
    public static volatile String applicationId;
    public static volatile boolean debug;
    public static final Set<x> behaviors = ConcurrentHashMap.newKeySet();

    public static void a(Application application, a callback) {
        context = application;
        callback.a();
    }

    /** Turns debug logging on. */
    public static void c() {
        debug = true;
    }

    public static void a(x behavior) {
        behaviors.add(behavior);
    }

    /** The graph API version. */
    public static String h() {
        return "v3.2";
    }

    /** The app id. */
    public static String k() {
        return applicationId;
    }
}
