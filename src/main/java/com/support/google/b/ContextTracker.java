package com.support.google.b;

import android.content.Context;

/**
 * Re-declares fetchReferrer so the umeng tracker field can use this narrower type.
 */
public interface ContextTracker extends BaseTracker {
  @Override void fetchReferrer(Context context);
}
