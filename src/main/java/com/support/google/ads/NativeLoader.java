package com.support.google.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Loads one native ad and binds its parts into the given views; getContainer is the ad's view.
 */
public interface NativeLoader {

    String getAdId();

    void bindImpressions(TextView impressions);

    void bindAdSign(TextView adSign);

    void bindTitle(TextView title);

    void bindMainImage(ImageView mainImage);

    void bindMediaView(ViewGroup mediaView);

    void bindIcon(ViewGroup icon);

    void bindCallToAction(TextView callToAction);

    void bindBody(TextView body);

    void bindStarRating(RatingBar starRating);

    ViewGroup getContainer();

    void bindView(View nativeView, Strategy strategy);

    void destroy();

    void setConsent(ConsentInfo consent);

    NativeLoader load(Callback callback);

    /** A load result: code 0 is success, 2 failure. */
    interface Callback {
        void onLoadResult(NativeLoader loader, int code);
    }

    /** The game's own way of placing the bound view, handed on to bindView. */
    interface Strategy {
    }
}
