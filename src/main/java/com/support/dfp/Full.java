/*
 * Loads and shows a full-screen Ad Manager interstitial. One PublisherInterstitialAd is created in
 * init and reused. Each load sets a listener that reports success or failure and keeps a loaded
 * flag. show then swaps in a listener that maps open, close, leave and failure events to the
 * ShowListener. isLoaded counts the ad as ready only while that flag holds and BaseAd does not
 * report it expired.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Bundle;

import com.android.common.SdkLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.support.google.AppConfig;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BaseAd;

public class Full extends BaseAd {
	private PublisherInterstitialAd interstitialAd;
	private boolean loaded;

	@Override
	public void init(Context context, AppConfig.Ad.Item config) {
		super.init(context, config);
		// Created once here, so init must run before load or show, and later loads reuse the same
		// instance.
		interstitialAd = new PublisherInterstitialAd(context);
		interstitialAd.setAdUnitId(config.adUnitId);
	}

	@Override
	public void load(final AdCallbacks.LoadListener listener, boolean canCache) {
		try {
			loaded = false;
			// Listener is replaced on every load, so only the latest listener receives results.
			this.interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					loaded = true;
					SdkLog.log("Full#dfp ok");
					listener.onAdLoadSuccess(Full.this);
					// markLoaded runs after the success callback and gives BaseAd the state that
					// isExpired checks.
					Full.this.markLoaded();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					SdkLog.log("Full#dfp error: " + errorCode);
					loaded = false;
					listener.onAdLoadFails(Full.this);
				}
			});

			Bundle extras = consent.getExtras();
			if (consent.isEea() && extras != null) {
				SdkLog.log("Full#dfp EEA load");
				interstitialAd.loadAd(new PublisherAdRequest.Builder()
										.addNetworkExtrasBundle(MediationInterstitialAdapter.class, extras)
										.build());
			}
			else interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
		} catch (Exception | Error e) {
			e.printStackTrace();
			listener.onAdLoadFails(this);
		}
	}

	@Override
	public void show(final AdCallbacks.ShowListener listener) {
		// Replaces the load listener, so load callbacks stop once show is called; leaving the app
		// is reported as a click.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLeftApplication() {
				listener.onAdClicked();
			}

			@Override
			public void onAdClosed() {
				listener.onAdClosed();
			}

			@Override
			public void onAdOpened() {
				listener.onAdShow();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				listener.onAdShowFails();
			}

			@Override
			public void onAdClicked() {
			}
		});
		// Cleared before showing, so an ad that has been shown is never reported as ready again
		// until a new load succeeds.
		loaded = false;
		interstitialAd.show();
	}

	@Override
	public boolean isLoaded() {
		return loaded && !isExpired();
	}
}
