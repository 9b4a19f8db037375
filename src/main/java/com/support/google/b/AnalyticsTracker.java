package com.support.google.b;

import android.content.Context;

import com.support.google.AppConfig;

import java.util.Collections;

/**
 * The analytics calls. TrackerManager names them by its first name of each pair, the trackers by
 * the second; each default hands on to its partner, so a class overrides one name of each pair.
 */
public interface AnalyticsTracker extends BaseTracker {

  default void initWithConfig(Context context, AppConfig.TrackerConfig config) {
    init(context, config);
  }

  default void init(Context context, AppConfig.TrackerConfig config) {
    initWithConfig(context, config);
  }

  default void init(Context context) {
    fetchReferrer(context);
  }

  default void fetchReferrer(Context context) {
    init(context);
  }

  default void setUser(String userId) {
    setUserProperty("uid", userId);
  }

  default void trackValue(String label, float value, String format) {
    trackPurchase(label, value, format);
  }

  default void trackPurchase(String sku, float price, String currency) {
    trackValue(sku, price, currency);
  }

  default void trackMetric(String label, String key, String value, float magnitude) {
    trackSubscription(label, key, value, magnitude);
  }

  default void trackSubscription(String productId, String transaction, String currency, float price) {
    trackMetric(productId, transaction, currency, price);
  }

  default void trackScreen(String label) {
    trackAchievement(label);
  }

  default void trackAchievement(String id) {
    trackScreen(id);
  }

  default void trackView(String label) {
    trackLevel(label);
  }

  default void trackLevel(String id) {
    trackView(id);
  }

  default void setSessionTimeout(float timeout) {
    trackRating(timeout);
  }

  default void trackRating(float stars) {
    setSessionTimeout(stars);
  }

  default void trackCustom(int type, String key, String value, String scope) {
    trackAdClick(type, key, value, scope);
  }

  default void trackAdClick(int adType, String tag, String platform, String firstOpenTime) {
    trackCustom(adType, tag, platform, firstOpenTime);
  }

  default void trackKeyed(int type, String key, String content, String label) {
    trackAdImpression(type, key, content, label);
  }

  default void trackAdImpression(int adType, String tag, String platform, String firstOpenTime) {
    trackKeyed(adType, tag, platform, firstOpenTime);
  }

  default void trackFlagged(String key, boolean hit, float value, String label) {
    trackCheckout(label, hit, value, key);
  }

  default void trackCheckout(String label, boolean hit, float value, String key) {
    trackFlagged(key, hit, value, label);
  }

  default void trackLabel(String label) {
    trackTutorialComplete(label);
  }

  default void trackTutorialComplete(String id) {
    trackLabel(id);
  }

  default void trackEvent(String name) {
    trackEventWithParams(name, Collections.<String, Object>emptyMap());
  }
}
