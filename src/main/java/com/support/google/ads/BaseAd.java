/*
 * Holds what every ad format shares: the context and ad item from init, the consent to pass into
 * requests, a one-hour freshness clock, and click and impression reporting. init must run before
 * reportClick or reportImpression, because both read config.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.android.common.SdkCache;
import com.support.google.AppConfig;
import com.support.google.ServerSync;
import com.support.google.b.TrackerManager;

/**
 * One ad of a format, configured by an ad item; the game hands in the consent before loading.
 * A loaded ad expires an hour after markLoaded.
 */
public abstract class BaseAd {

    /**
     * One hour is 60 × 60 × 1000 = 3,600,000 milliseconds.
     */
    static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    protected Context context;
    protected AppConfig.Ad.Item config;
    protected ConsentInfo consent;
    /**
     * A value of -1 means never loaded, which isExpired treats as expired.
     */
    private long loadedAt = -1;

    public void init(Context context, AppConfig.Ad.Item config) {
        this.context = context;
        this.config = config;
    }

    public void setConsent(ConsentInfo consent) {
        this.consent = consent;
    }

    public abstract void load(AdCallbacks.LoadListener listener, boolean canCache);

    public abstract void show(AdCallbacks.ShowListener listener);

    public abstract boolean isLoaded();

    public void destroy() {
    }

    public void resume(Activity activity) {
    }

    public void pause() {
    }

    protected void markLoaded() {
        // Uses elapsedRealtime, so changes to the wall clock do not affect expiry.
        loadedAt = SystemClock.elapsedRealtime();
    }

    protected boolean isExpired() {
        // For example, an ad marked at 1,000 ms is still fresh at 3,601,000 ms and expired at
        // 3,601,001 ms.
        return loadedAt < 0 || SystemClock.elapsedRealtime() - loadedAt > EXPIRY_MILLIS;
    }

    /** The app's first-open time, kept from the first call on. */
    private static String firstOpen() {
        SdkCache cache = SdkCache.cache();
        // Only the first call stores the current time; later calls return the stored value.
        if (!cache.hasObject("-first-open-")) cache.saveObject("-first-open-", String.valueOf(System.currentTimeMillis()));
        return cache.getString("-first-open-", "");
    }

    public void reportClick() {
        TrackerManager.getInstance().trackAdClick(config.type, config.tag, config.platform, firstOpen());
        // Each action is reported twice, once to the trackers and once as a server event.
        ServerSync.getInstance().reportEvent("ad_click", config.platform, firstOpen());
    }

    public void reportImpression() {
        TrackerManager.getInstance().trackAdImpression(config.type, config.tag, config.platform, firstOpen());
        ServerSync.getInstance().reportEvent("ad_impression", config.platform, firstOpen());
    }
}
