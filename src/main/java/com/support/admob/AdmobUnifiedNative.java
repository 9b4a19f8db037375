/*
 * Wraps one ad that has already loaded. The caller passes its own views to the bind methods. Each
 * fills a view from the ad, and most also register it as the matching asset view of the
 * UnifiedNativeAdView container. bindView then puts the caller's layout inside the container and
 * attaches the ad. load reports this object at once with code 0, and destroy frees the ad and
 * empties the container.
 */
package com.support.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.support.google.ads.BaseNativeLoader;
import com.support.google.ads.ConsentInfo;
import com.support.google.ads.NativeLoader;

/**
 * A loaded unified native ad: binds its assets into the given views and registers them on the
 * ad's view, the container, so that clicks and the impression are the ad's.
 */
public final class AdmobUnifiedNative extends BaseNativeLoader implements NativeLoader {

    private final String tag;
    private final Context context;
    private final UnifiedNativeAd ad;
    private final UnifiedNativeAdView container;

    public AdmobUnifiedNative(String tag, Context context, UnifiedNativeAd ad) {
        this.tag = tag;
        this.context = context;
        this.ad = ad;
        // Built once per ad, so getContainer always returns the same view for this object.
        container = new UnifiedNativeAdView(context);
        // Calls the base class's onLoaded at once, since the ad arrives with the constructor.
        onLoaded();
    }

    @Override
    public String getAdId() {
        // Joins the tag and headline, so tag home and headline Play give home:Play, and two ads
        // with the same headline under one tag share an id.
        return tag + ":" + ad.getHeadline();
    }

    @Override
    public void bindImpressions(TextView impressions) {
    }

    @Override
    public void bindAdSign(TextView adSign) {
        adSign.setText("Ad");
    }

    @Override
    public void bindTitle(TextView title) {
        title.setText(ad.getHeadline());
        container.setHeadlineView(title);
    }

    @Override
    public void bindMainImage(ImageView mainImage) {
        mainImage.setImageDrawable(ad.getIcon());
    }

    @Override
    public void bindMediaView(ViewGroup mediaView) {
        // The SDK draws the ad's media into the MediaView registered on the container. A new one
        // is created and added on each call.
        MediaView media = new MediaView(context);
        mediaView.addView(media);
        container.setMediaView(media);
    }

    @Override
    public void bindIcon(ViewGroup icon) {
        ImageView image = new ImageView(context);
        image.setImageDrawable(ad.getIcon());
        icon.addView(image);
        // Registers the whole group as the icon view, not the image placed inside it.
        container.setIconView(icon);
    }

    @Override
    public void bindCallToAction(TextView callToAction) {
        callToAction.setText(ad.getCallToAction());
        container.setCallToActionView(callToAction);
    }

    @Override
    public void bindBody(TextView body) {
        body.setText(ad.getBody());
        container.setBodyView(body);
    }

    @Override
    public void bindStarRating(RatingBar starRating) {
        starRating.setRating(ad.getStarRating().floatValue());
        container.setStarRatingView(starRating);
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void bindView(View nativeView, Strategy strategy) {
        // Clears any earlier layout so the container holds only the caller's view. setNativeAd
        // runs last, after the bound asset views are in the container's hierarchy.
        container.removeAllViews();
        container.addView(nativeView);
        container.setNativeAd(ad);
    }

    @Override
    public void destroy() {
        ad.destroy();
        // Emptying the container also detaches the caller's layout from it.
        container.removeAllViews();
    }

    @Override
    public void setConsent(ConsentInfo consent) {
    }

    @Override
    public NativeLoader load(Callback callback) {
        // Reports synchronously on the calling thread with 0, then returns itself.
        callback.onLoadResult(this, 0);
        return this;
    }
}
