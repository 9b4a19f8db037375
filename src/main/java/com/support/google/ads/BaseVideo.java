package com.support.google.ads;

import android.content.Intent;

/**
 * A rewarded video ad, which also follows the activity's lifecycle.
 */
public abstract class BaseVideo extends BaseAd {

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onStart();

    public abstract void onStop();
}
