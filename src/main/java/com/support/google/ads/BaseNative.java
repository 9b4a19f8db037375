/*
 * Makes a native ad from a loader supplied by the subclass. load asks createLoader for a fresh
 * loader, passes it the consent and keeps it only when the result code is 0. getView then builds a
 * vertical layout of tagged parts, has the kept loader bind each part, and returns the loader's
 * container. destroy releases the loader and drops back to not loaded.
 */
package com.support.google.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.support.google.AppConfig;
import com.support.google.ads.view.NativeViewTags;

/**
 * A native ad: loads through the loader that createLoader gives, and builds the ad's view from
 * parts tagged with NativeViewTags' tags, bound by the loader.
 */
public abstract class BaseNative extends BaseAd implements BannerAd {

    protected String tag;
    private NativeLoader loader;
    /**
     * Set only by a successful load. isLoaded also requires the hour since markLoaded not to have
     * passed.
     */
    private boolean loaded;

    @Override
    public void init(Context context, AppConfig.Ad.Item config) {
        super.init(context, config);
        tag = config.tag;
    }

    public abstract NativeLoader createLoader();

    @Override
    public void load(final AdCallbacks.LoadListener listener, boolean canCache) {
        // Cleared at the start of each load, so a failed reload leaves the ad not loaded, although
        // the previous loader is still kept.
        loaded = false;
        NativeLoader next = createLoader();
        // setConsent must run before load for the consent extras to reach the request.
        next.setConsent(consent);
        next.load(new NativeLoader.Callback() {
            @Override
            public void onLoadResult(NativeLoader result, int code) {
                // Codes other than 0 are treated as failure.
                if (code == 0) {
                    loader = result;
                    loaded = true;
                    // markLoaded starts the one-hour expiry clock from the moment of the
                    // successful result.
                    markLoaded();
                    listener.onAdLoadSuccess(BaseNative.this);
                } else {
                    listener.onAdLoadFails(BaseNative.this);
                }
            }
        });
    }

    @Override
    public void show(AdCallbacks.ShowListener listener) {
        // show never displays anything: it reports failure at once, and the ad reaches the screen
        // only through getView.
        listener.onAdShowFails();
    }

    @Override
    public boolean isLoaded() {
        return loaded && !isExpired();
    }

    /** The loaded ad's view, or null while none is loaded. */
    @Override
    public View getView() {
        // Each call builds a new view with getAdView.
        return loader == null ? null : getAdView(0, loader, null);
    }

    /**
     * Builds the native view (one style, whatever i is), binds its parts and hands it to the
     * loader; returns the loader's container.
     */
    public View getAdView(int i, NativeLoader loader, NativeLoader.Strategy strategy) {
        // The tags array is used by index, title through sign at 0 to 5, so its order must match
        // the parts built below.
        String[] tags = NativeViewTags.clickTags();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView title = part(view, new TextView(context), tags[0]);
        TextView body = part(view, new TextView(context), tags[1]);
        FrameLayout icon = part(view, new FrameLayout(context), tags[2]);
        FrameLayout media = part(view, new FrameLayout(context), tags[3]);
        RatingBar rating = part(view, new RatingBar(context), tags[4]);
        TextView sign = part(view, new TextView(context), tags[5]);
        // The call to action is tagged "cta", outside clickTags, so it can stay clickable when the
        // click area is limited.
        TextView action = part(view, new TextView(context), "cta");
        loader.bindTitle(title);
        loader.bindBody(body);
        loader.bindIcon(icon);
        loader.bindMediaView(media);
        loader.bindStarRating(rating);
        loader.bindAdSign(sign);
        loader.bindCallToAction(action);
        // bindView runs after every part has been bound, passing the assembled layout along with
        // the strategy.
        loader.bindView(view, strategy);
        return loader.getContainer();
    }

    private static <T extends View> T part(ViewGroup parent, T view, String tag) {
        view.setTag(tag);
        // Parts are added in call order, which sets their top-to-bottom order in the vertical
        // layout.
        parent.addView(view);
        return view;
    }

    public void detachView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view that has no parent is left alone.
        if (parent != null) parent.removeView(view);
    }

    @Override
    public void destroy() {
        if (loader != null) loader.destroy();
        loader = null;
        loaded = false;
    }
}
