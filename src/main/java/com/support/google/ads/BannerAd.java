package com.support.google.ads;

import android.view.View;

/**
 * An ad that the game places as a view.
 */
public interface BannerAd {

    View getView();
}
