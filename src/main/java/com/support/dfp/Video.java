/*
 * Loads and shows a rewarded video through the Mobile Ads rewarded instance obtained in init. load
 * sets a listener that raises the rewarded flag when the video is ready; that flag is what
 * isLoaded returns. show, if the SDK reports the ad loaded, swaps in a listener that maps open,
 * close, reward, leave and failure events to the ShowListener. Lifecycle calls go straight to the
 * SDK instance, using context for destroy and pause and the activity for resume.
 */
package com.support.dfp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.common.SdkLog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.support.google.AppConfig;
import com.support.google.ads.AdCallbacks;
import com.support.google.ads.BaseVideo;

public class Video extends BaseVideo {
	private RewardedVideoAd rewardedAd;
	/**
	 * Despite its name this flag means a video is ready to show, not that a reward was earned.
	 */
	private boolean rewarded;

	@Override
	public void init(Context context, AppConfig.Ad.Item config) {
		super.init(context, config);
		rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
	}

	@Override
	public void load(final AdCallbacks.LoadListener listener, boolean canCache) {
		try {
			// Cleared first so isLoaded is false until this load succeeds.
			rewarded = false;
			SdkLog.log("Video#dfp start...");
			// Every load replaces the listener, so earlier callers stop getting results.
			rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
				@Override
				public void onRewardedVideoAdLoaded() {
					rewarded = true;
					listener.onAdLoadSuccess(Video.this);
				}

				@Override
				public void onRewardedVideoAdOpened() {
				}

				@Override
				public void onRewardedVideoStarted() {

				}

				@Override
				public void onRewardedVideoAdClosed() {

				}

				@Override
				public void onRewarded(RewardItem rewardItem) {

				}

				@Override
				public void onRewardedVideoAdLeftApplication() {

				}

				@Override
				public void onRewardedVideoAdFailedToLoad(int errorCode) {
					// The listener is called before the flag is cleared, so the flag can still
					// read true during the callback.
					listener.onAdLoadFails(Video.this);
					rewarded = false;
				}

				@Override
				public void onRewardedVideoCompleted() {

				}
			});
			Bundle extras = consent.getExtras();
			if (consent.isEea() && extras != null) {
				SdkLog.log("Video#dfp EEA load");
				rewardedAd.loadAd(config.adUnitId, new PublisherAdRequest.Builder().addNetworkExtrasBundle(MediationRewardedVideoAdAdapter.class, extras).build());
			} else {
				rewardedAd.loadAd(config.adUnitId, new PublisherAdRequest.Builder().build());
			}
		} catch (Exception | Error e) {
			// Only printed here; the listener is not called on this path.
			e.printStackTrace();
		}
	}

	@Override
	public void show(final AdCallbacks.ShowListener listener) {
		// When the SDK has no loaded ad, nothing is shown and the ShowListener gets no callback.
		if (rewardedAd.isLoaded()) {
			rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
				@Override
				public void onRewardedVideoAdOpened() {
					listener.onAdShow();
				}

				@Override
				public void onRewardedVideoAdClosed() {
					listener.onAdClosed();
				}

				@Override
				public void onRewarded(RewardItem rewardItem) {
					// The reward is always reported with false, and the reward item's type and
					// amount are not passed on.
					listener.onAdReward(false);
				}

				@Override
				public void onRewardedVideoAdLeftApplication() {
					listener.onAdClicked();
				}

				@Override
				public void onRewardedVideoAdFailedToLoad(int errorCode) {
					listener.onAdShowFails();
				}

				@Override
				public void onRewardedVideoAdLoaded() {
				}

				@Override
				public void onRewardedVideoStarted() {
				}

				@Override
				public void onRewardedVideoCompleted() {
				}
			});
			rewardedAd.show();
		}
		// Cleared whether or not the ad was shown, so another load is needed before isLoaded is
		// true again.
		rewarded = false;
	}

	@Override
	public boolean isLoaded() {
		return rewarded;
	}

	@Override
	public void destroy() {
		// destroy and pause take the context from init, while resume takes the current activity.
		rewardedAd.destroy(context);
	}

	@Override
	public void resume(Activity activity) {
		rewardedAd.resume(activity);
	}

	@Override
	public void pause() {
		rewardedAd.pause(context);
	}

	/**
	 * These lifecycle hooks do nothing for this format.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

}
