/*
 * Static logging helpers: log writes info lines to logcat under the SdkLog tag, and debug reports
 * the build's DEBUG flag.
 */
package com.android.common;

import android.util.Log;

import com.norvomex.gems.witch.BuildConfig;

/**
 * The back end's log, written to logcat under one tag.
 */
public final class SdkLog {

    public static boolean debug() {
        return BuildConfig.DEBUG;
    }

    public static void log(String msg) {
        Log.i("SdkLog", String.valueOf(msg));
    }
}
