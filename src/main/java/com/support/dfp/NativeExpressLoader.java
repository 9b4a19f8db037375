/*
 * Loads one native express ad into a NativeExpressAdView and hands that view back as the
 * container. The size and ad unit are fixed in the constructor. setConsent must be called before
 * load, because load reads consent to pick the request. Results reach the callback as code 0 for
 * success or 2 for failure. The ad view renders its own content, so every bind method is empty.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.support.google.AppConfig;
import com.support.google.ads.BaseNativeLoader;
import com.support.google.ads.ConsentInfo;
import com.support.google.ads.NativeLoader;

public final class NativeExpressLoader extends BaseNativeLoader implements NativeLoader {
	private NativeExpressAdView adView;
	private ConsentInfo consent;
	/**
	 * The tag is stored, but this class does not use it.
	 */
	private String tag;

	NativeExpressLoader(String tag, Context context, AppConfig.Native.Config config) {
		this.tag = tag;
		adView = new NativeExpressAdView(context);
		adView.setAdUnitId(config.adUnitId);
		// The size is always 274 by 178, passed through SdkEnv.fixDp; the config's size is not
		// used.
		adView.setAdSize(new AdSize(SdkEnv.fixDp(274), SdkEnv.fixDp(178)));
	}

	@Override
	public ViewGroup getContainer() {
		return adView;
	}

	@Override
	public final void setConsent(ConsentInfo consent) {
		this.consent = consent;
	}

	@Override
	public final NativeLoader load(final NativeLoader.Callback callback) {
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				SdkLog.log("Native#dfp ok");
				// The caller hears the result before BaseNativeLoader's onLoaded runs.
				callback.onLoadResult(NativeExpressLoader.this, 0);
				NativeExpressLoader.this.onLoaded();

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				SdkLog.log("Native#dfp error: " + errorCode);
				// Code 2 marks failure, the same code used when building the request throws.
				callback.onLoadResult(NativeExpressLoader.this, 2);
			}

			@Override
			public void onAdOpened() {
			}
		});
		try {
			// Consent must already be set through setConsent, since its extras and EEA flag pick
			// the request.
			Bundle extras = consent.getExtras();
			if (consent.isEea() && extras != null) {
				SdkLog.log("Native#dfp EEA start");
				adView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(MediationNativeAdapter.class, extras).build());
			} else {
				SdkLog.log("Native#dfp start");
				adView.loadAd(new AdRequest.Builder().build());
			}
		} catch (Exception | Error e) {
			callback.onLoadResult(this, 2);
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public void destroy() {
		// Only drops the reference; after this getContainer returns null and a further load would
		// throw.
		adView = null;
	}

	/**
	 * The bind methods here do nothing, because the express view draws its own title, image and
	 * buttons.
	 */
	@Override
	public void bindImpressions(TextView tv) {
	}

	@Override
	public void bindAdSign(TextView tv) {

	}

	@Override
	public void bindTitle(TextView tv) {

	}

	@Override
	public void bindMainImage(ImageView iv) {

	}

	@Override
	public void bindMediaView(ViewGroup vg) {
	}

	@Override
	public void bindCallToAction(TextView tv) {

	}

	@Override
	public void bindBody(TextView tv) {

	}

	@Override
	public void bindStarRating(RatingBar ratingBar) {

	}

	@Override
	public void bindIcon(ViewGroup icon) {

	}

	@Override
	public String getAdId() {
		// Express ads expose no id here, so callers must accept null.
		return null;
	}

	@Override
	public void bindView(View nativeView, NativeLoader.Strategy strategy) {
	}
}
