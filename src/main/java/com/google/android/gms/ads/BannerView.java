/*
 * Android banner ad view that hands construction, ad loading and ad sizing to BaseAdView. The
 * subclass adds only an accessor for a video controller and marks the loading call as needing the
 * INTERNET permission.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.support.annotation.RequiresPermission;
import android.util.AttributeSet;

import com.google.android.gms.common.internal.Preconditions;

public final class BannerView extends BaseAdView {
	public BannerView(Context context) {
		super(context, 0);
		Preconditions.checkNotNull(context, "Context cannot be null");
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public BannerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle, 0);
	}

	/**
	 * Asks zzvw for the controller and returns null while zzvw is unset, so callers must
	 * null-check the result.
	 */
	public final VideoController getVideoController() {
		if (zzvw != null) {
			return zzvw.getVideoController();
		}
		return null;
	}

	@Override
	@RequiresPermission("android.permission.INTERNET")
	public final void loadAd(AdRequest adRequest) {
		super.loadAd(adRequest);
	}

	@Override
	public final void setAdSize(AdSize adSize) {
		super.setAdSize(adSize);
	}
}
