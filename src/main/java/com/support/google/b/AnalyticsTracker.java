/*
 * Declares the analytics calls that each tracker implements. Two defaults route through
 * BaseTracker methods: setUser stores the id as the "uid" user property, and trackEvent sends an
 * event with no parameters.
 */
package com.support.google.b;

import java.util.Collections;

/**
 * The analytics calls, under the same names in TrackerManager and in each tracker that it loads.
 */
public interface AnalyticsTracker extends BaseTracker {

  /**
   * Stores the id as the "uid" user property through setUserProperty.
   */
  default void setUser(String userId) {
    setUserProperty("uid", userId);
  }

  void trackPurchase(String sku, float price, String currency);

  void trackSubscription(String productId, String transaction, String currency, float price);

  void trackAchievement(String id);

  void trackLevel(String id);

  void trackRating(float stars);

  void trackAdClick(int adType, String tag, String platform, String firstOpenTime);

  void trackAdImpression(int adType, String tag, String platform, String firstOpenTime);

  void trackCheckout(String sku, boolean currencyAvail, float value, String currency);

  void trackTutorialComplete(String id);

  default void trackEvent(String name) {
    // The parameter map is empty and immutable, so an implementation must not add to it.
    trackEventWithParams(name, Collections.<String, Object>emptyMap());
  }
}
