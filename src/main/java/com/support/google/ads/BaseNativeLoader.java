package com.support.google.ads;

import android.os.SystemClock;

/**
 * The loaders' common part: when the ad was loaded.
 */
public abstract class BaseNativeLoader {

    public long loadedAt = -1;

    protected void onLoaded() {
        loadedAt = SystemClock.elapsedRealtime();
    }
}
