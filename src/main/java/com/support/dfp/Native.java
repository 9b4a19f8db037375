/*
 * Picks the native loader type and adjusts how native views are detached and returned. Because
 * init sets unified to true, createLoader here builds a UnifiedNativeLoader and getAdView defers
 * to BaseNative; the express paths handle loaders whose container is itself the finished ad view.
 */
package com.support.dfp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.support.google.AppConfig;
import com.support.google.ads.BaseNative;
import com.support.google.ads.NativeLoader;

public class Native extends BaseNative {
	private boolean unified;

	@Override
	public void init(Context context, AppConfig.Ad.Item config) {
		super.init(context, config);
		unified = true;
	}

	@Override
	public final NativeLoader createLoader() {
		// The cast assumes the config given to init is a native config; any other item type throws
		// ClassCastException.
		return unified ? new UnifiedNativeLoader(tag, context, (AppConfig.Native.Config) config) : new NativeExpressLoader(tag, context, (AppConfig.Native.Config) config);
	}

	@Override
	public void detachView(View view) {
		// An express ad view is pulled out of its parent and given wrap-content params so it can
		// be attached to another container.
		if (view instanceof NativeExpressAdView) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
				view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			}
		} else super.detachView(view);
	}

	@Override
	public View getAdView(int i, NativeLoader loader, NativeLoader.Strategy strategy) {
		// The express view renders itself, so its container is returned in place of a bound
		// template.
		if (unified) return super.getAdView(i, loader, strategy);
		else return loader.getContainer();
	}
}
