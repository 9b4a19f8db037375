/*
 * Loads and holds one fixed-size display banner from Google Ad Manager. Each load destroys the
 * previous PublisherAdView and builds a fresh one, sized from config and loaded with a request
 * that carries consent extras for EEA users. SDK events are passed to the caller's LoadListener
 * and to BaseAd's click and impression reporting. The host shows the banner by adding getView to
 * its layout and relays lifecycle through resume, pause and destroy.
 */
package com.support.dfp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.common.SdkLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.support.google.AppConfig;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BannerAd;
import com.support.google.ads.BaseAd;

public class Banner extends BaseAd implements BannerAd {
	PublisherAdView adView;
	boolean loaded;

	@Override
	public void init(Context context, AppConfig.Ad.Item config) {
		super.init(context, config);
	}

	@Override
	public void load(final AdCallbacks.LoadListener listener, boolean canCache) {
		try {
			// Releases the view from the previous load before a new one replaces it; a failure
			// here is only printed, so the new load still goes ahead.
			destroy();
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			loaded = false;
			adView = new PublisherAdView(context);
			// A custom size is used only when both dimensions are set, for example 300 by 250; if
			// either is 0 the standard banner size is used.
			if (config.width != 0 && config.height != 0) adView.setAdSizes(new AdSize(config.width, config.height));
			else adView.setAdSizes(AdSize.BANNER);
			adView.setAdUnitId(config.adUnitId);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					SdkLog.log("Banner#dfp error: " + errorCode);
					listener.onAdLoadFails(Banner.this);
				}

				@Override
				public void onAdLoaded() {
					SdkLog.log("Banner#dfp ok");
					// Cleared when a load starts, so isLoaded tells of the latest load only.
					loaded = true;
					listener.onAdLoadSuccess(Banner.this);
				}

				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdClicked() {
					// Clicks and impressions go to BaseAd's reporting, not to the load listener,
					// which only hears about success or failure.
					Banner.this.reportClick();
				}

				@Override
				public void onAdImpression() {
					Banner.this.reportImpression();
				}

			});
			// Consent comes from the base class; EEA users with extras get them attached for the
			// mediation banner adapter.
			Bundle extras = consent.getExtras();
			if (consent.isEea() && extras != null) {
				SdkLog.log("Banner#dfp EEA load");
				adView.loadAd(new PublisherAdRequest.Builder().addNetworkExtrasBundle(MediationBannerAdapter.class, extras).addTestDevice("YOUR_TEST_DEVICE_ID").build());
			}
			else adView.loadAd(new PublisherAdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
		} catch (Exception | Error e) {
			// Both Exception and Error are caught so the listener is told of a failure even when
			// building the view or request throws.
			e.printStackTrace();
			listener.onAdLoadFails(this);
		}
	}

	/**
	 * Nothing to do here, because the banner appears once the view from getView is placed in a
	 * layout.
	 */
	@Override
	public void show(AdCallbacks.ShowListener listener) {
	}

	@Override
	public View getView() {
		// Null until the first load creates a view.
		return adView;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void destroy() {
		// The reference is kept, so the next load replaces it with a new view.
		if (adView != null) adView.destroy();
	}

	@Override
	public void resume(Activity activity) {
		if (adView != null) adView.resume();
	}

	@Override
	public void pause() {
		if (adView != null) adView.pause();
	}
}
