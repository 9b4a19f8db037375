package com.google.android.gms.ads;

import android.content.Context;
import android.support.annotation.RequiresPermission;
import android.util.AttributeSet;

import com.google.android.gms.common.internal.Preconditions;

public final class BannerView extends BaseAdView {
	public BannerView(Context paramContext) {
		super(paramContext, 0);
		Preconditions.checkNotNull(paramContext, "Context cannot be null");
	}

	public BannerView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet, 0);
	}

	public BannerView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt, 0);
	}

	public final VideoController getVideoController() {
		if (zzvw != null) {
			return zzvw.getVideoController();
		}
		return null;
	}

	@Override
	@RequiresPermission("android.permission.INTERNET")
	public final void loadAd(AdRequest paramAdRequest) {
		super.loadAd(paramAdRequest);
	}

	@Override
	public final void setAdSize(AdSize paramAdSize) {
		super.setAdSize(paramAdSize);
	}
}
