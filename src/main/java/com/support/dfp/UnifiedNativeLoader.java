/*
 * Loads one unified native ad through an Ad Manager AdLoader, then wraps the result in an
 * AdmobUnifiedNative that does all view binding. load builds a new AdLoader and sends a request,
 * adding consent extras for EEA users. Success replaces the delegate, tells the callback with code
 * 0, runs onLoaded and tracks the event in AdStats; failures report code 2. bindView can also make
 * the tagged click areas of the bound view non-clickable when config asks for it.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.common.SdkLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.support.admob.AdmobUnifiedNative;
import com.support.google.AppConfig;
import com.support.google.ads.AdStats;
import com.support.google.ads.BaseNativeLoader;
import com.support.google.ads.ConsentInfo;
import com.support.google.ads.NativeLoader;
import com.support.google.ads.view.NativeViewTags;

/**
 * After a successful load, all bind calls, getAdId, getContainer and destroy go to an
 * AdmobUnifiedNative delegate. Before that, delegate is null: destroy has nothing to release and
 * the other calls throw NullPointerException.
 */
public final class UnifiedNativeLoader extends BaseNativeLoader implements NativeLoader {
	Context context;
	String tag;
	private AppConfig.Native.Config config;
	/**
	 * Read from config once at construction, so later changes to config do not affect the unit
	 * loaded.
	 */
	private String adUnitId;
	private AdLoader adLoader;
	private ConsentInfo consent;
	/**
	 * Replaced on each successful load, so binds always go to the most recent ad.
	 */
	NativeLoader delegate;

	public UnifiedNativeLoader(String tag, Context context, AppConfig.Native.Config config) {
		this.context = context;
		this.config = config;
		adUnitId = config.adUnitId;
		this.tag = tag;
	}

	@Override
	public final String getAdId() {
		return delegate.getAdId();
	}

	@Override
	public void bindImpressions(TextView impressions) {
		delegate.bindImpressions(impressions);
	}

	@Override
	public void bindAdSign(TextView adSign) {
		delegate.bindAdSign(adSign);
	}

	@Override
	public void bindTitle(TextView title) {
		delegate.bindTitle(title);
	}

	@Override
	public final void bindMainImage(ImageView mainImage) {
		delegate.bindMainImage(mainImage);
	}

	@Override
	public final void bindMediaView(ViewGroup mediaView) {
		delegate.bindMediaView(mediaView);
	}

	@Override
	public final void bindIcon(ViewGroup iconImage) {
		delegate.bindIcon(iconImage);
	}

	@Override
	public void bindCallToAction(TextView callToAction) {
		delegate.bindCallToAction(callToAction);
	}

	@Override
	public void bindBody(TextView body) {
		delegate.bindBody(body);
	}

	@Override
	public void bindStarRating(RatingBar starRating) {
		delegate.bindStarRating(starRating);
	}

	@Override
	public final ViewGroup getContainer() {
		return delegate.getContainer();
	}

	@Override
	public final void bindView(View nativeView, NativeLoader.Strategy strategy) {
		// The delegate binds first; click limiting then overrides the clickable state it set.
		delegate.bindView(nativeView, strategy);
		// Only the tagged view and its direct children are changed; deeper descendants keep their
		// clickable state.
		if (config.limitClickArea()) {
			// make the tagged views and their direct children non-clickable
			String[] tags = NativeViewTags.clickTags();
			// Exactly the first six entries of clickTags are looked up, so that array must hold at
			// least six tags or this throws ArrayIndexOutOfBoundsException; tags with no matching
			// view are skipped.
			for (int i = 0; i < 6; i++) {
				View v = nativeView.findViewWithTag(tags[i]);
				if (v != null) {
					v.setClickable(false);
					if (v instanceof ViewGroup) {
						ViewGroup group = (ViewGroup) v;
						int count = group.getChildCount();
						for (int j = 0; j < count; j++) group.getChildAt(j).setClickable(false);
					}
				}
			}
		}
	}

	@Override
	public final void destroy() {
		// Safe to call before any load succeeds, since a null delegate is skipped.
		if (delegate != null) delegate.destroy();
		adLoader = null;
	}

	@Override
	public final void setConsent(ConsentInfo consent) {
		this.consent = consent;
	}

	@Override
	public final NativeLoader load(final NativeLoader.Callback callback) {
		try {
			// A new AdLoader is built on every load, so callbacks from an earlier loader can still
			// replace the delegate if they arrive later.
			adLoader = new AdLoader.Builder(context, adUnitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
				@Override
				public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
					// The delegate is set before the callback runs, so the caller can bind views
					// from within onLoadResult.
					delegate = new AdmobUnifiedNative(tag, context, unifiedNativeAd);
					callback.onLoadResult(UnifiedNativeLoader.this, 0);
					UnifiedNativeLoader.this.onLoaded();
					AdStats.track("native", tag, "dfp", "load", "success");
				}
			}).withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					callback.onLoadResult(UnifiedNativeLoader.this, 2);
					AdStats.track("native", tag, "dfp", "load", "fails " + errorCode);
				}

				@Override
				public void onAdLoaded() {
					// Only logs; the ad itself arrives through the unified listener above.
					SdkLog.log("Native#dfp onAdLoaded");
				}
			}).build();
			// Consent must be set through setConsent before load, since both its extras and its
			// EEA flag pick the request.
			Bundle extras = consent.getExtras();
			if (consent.isEea() && extras != null) {
				AdStats.track("native", tag, "dfp", "load", "start EEA");
				adLoader.loadAd(new PublisherAdRequest.Builder().addNetworkExtrasBundle(MediationNativeAdapter.class, extras).build());
			} else {
				AdStats.track("native", tag, "dfp", "load", "start non-EEA");
				adLoader.loadAd(new PublisherAdRequest.Builder().build());
			}
		} catch (Exception | Error e) {
			// A throw while building or sending the request is tracked with its message and
			// reported as failure code 2, the same code as an SDK load failure.
			AdStats.track("native", tag, "dfp", "load", "fails " + e.getMessage());
			callback.onLoadResult(this, 2);
			e.printStackTrace();
		}
		return this;
	}
}
