// Stand-in for the Google Mobile Ads SDK: the native express ad view.
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context, 0);
    }
}
