/*
 * Process-wide holder for a social provider and a user callback, both assigned from outside. Its
 * methods forward to the provider, and do nothing or return false while none is set.
 */
package com.support.google.c;

import android.app.Activity;
import android.graphics.Bitmap;

public final class SocialManager {

  private static final SocialManager instance = new SocialManager();

  public static SocialManager getInstance() {
    return instance;
  }

  public UserCallback callback;
  public SocialProvider provider;

  public final void setActivity(Activity activity) {
    if (provider == null) return;
    provider.setActivity(activity);
  }

  public final boolean sharePhoto(Bitmap bitmap) {
    if (provider == null) return false;
    return provider.sharePhoto(bitmap);
  }
}
