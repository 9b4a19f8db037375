/*
 * Defines a rewarded video bound to one ad unit. init sets the context and unit before load;
 * callers then poll isReady, call show, and forward the activity lifecycle and results. Subclasses
 * implement every step.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.support.google.AppConfig;

/**
 * A rewarded video of a placement, which also follows the activity's lifecycle.
 */
public abstract class VideoAd {

    protected Context context;
    protected AppConfig.AdConfig.AdUnit adUnit;

    public void init(Context context, AppConfig.AdConfig.AdUnit adUnit) {
        this.context = context;
        this.adUnit = adUnit;
    }

    /**
     * The useAdmob flag is handed to each implementation to act on.
     */
    public abstract void load(AdCallbacks.LoadCallback listener, boolean useAdmob);

    public abstract void show(AdCallbacks.ShowCallback listener);

    public abstract boolean isReady();

    public abstract void destroy();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onActivityStart(Activity activity);
}
