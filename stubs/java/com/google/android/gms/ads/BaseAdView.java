// Stand-in for the Google Mobile Ads SDK: the view of a banner-like ad. Loading asks the ad server; a
// loaded ad is drawn inside the view, and zzvw then holds it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {

    static final class LoadedAd {
        private final VideoController videoController = new VideoController();

        VideoController getVideoController() {
            return videoController;
        }
    }

    LoadedAd zzvw;
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() {
    };

    protected BaseAdView(Context context, int type) {
        super(context);
    }

    BaseAdView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
    }

    BaseAdView(Context context, AttributeSet attrs, int defStyle, int type) {
        super(context, attrs, defStyle);
    }

    /**
     * The ad unit ID can be set again here, while the SDK's view throws IllegalStateException on a
     * second setting.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Where the SDK throws IllegalStateException for an unset ad unit ID, this answers failure 1
     * on the main thread.
     */
    public void loadAd(AdRequest request) {
        AdServer.load(adUnitId, request, new AdServer.Answer() {
            @Override
            public void loaded(AdServer.Creative creative) {
                removeAllViews();
                addView(AdServer.render(getContext(), creative));
                getChildAt(0).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        adListener.onAdClicked();
                        adListener.onAdLeftApplication();
                    }
                });
                zzvw = new LoadedAd();
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }

            @Override
            public void failed(int errorCode) {
                adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void destroy() {
        removeAllViews();
        zzvw = null;
    }

    public void pause() {
    }

    public void resume() {
    }
}
