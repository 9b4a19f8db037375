/*
 * Keeps one shared set of analytics trackers and passes each reporting call on to them.
 * initTrackers walks the configured tracker list once. For each entry it loads a class by
 * reflection, initialises it and stores it in a slot picked by the entry's name. Most reporting
 * methods then forward only to non-null slots, each method with its own subset and order, so a
 * tracker that failed to load is skipped without notice. Until initTrackers has run, every slot is
 * null and nothing is forwarded.
 */
package com.support.google.b;

import android.content.Context;
import android.support.annotation.NonNull;

import com.support.google.AppConfig;

import java.util.Map;

public final class TrackerManager implements AnalyticsTracker {
  /**
   * Created eagerly when the class loads; every caller shares this instance and its slots.
   */
  private static final TrackerManager instance = new TrackerManager();

  public static TrackerManager getInstance() {
    return instance;
  }

  /**
   * Filled by initTrackers from the entry names; each slot stays null when no entry names it or
   * when its creation throws.
   */
  private ContextTracker umengTracker;
  private BaseTracker gaTracker;
  private AnalyticsTracker facebookTracker;
  private AnalyticsTracker firebaseTracker;
  private AnalyticsTracker appsFlyerTracker;
  /**
   * Takes the tracker of any entry whose name matches no known case; with several such entries,
   * the last one wins.
   */
  private BaseTracker defaultTracker;

  private boolean enabled;

  public final void initTrackers(Context context) {
    // Repeat calls do nothing. The flag is set after the loop whatever happened, so a tracker that
    // threw is not retried by a second call.
    if(initialized) return;
    for (AppConfig.TrackerConfig config : AppConfig.getInstance().trackers) {
      // Failures in lookup, construction, initialisation or the casts below are caught per entry,
      // leaving that slot null while the loop continues.
      try {
        BaseTracker tracker = createTracker(context, config);
        // Duplicate names overwrite, so the last entry with a given name fills the slot.
        switch (config.name) {
          case "ga":
            gaTracker = tracker;
            enabled = config.enabled;
            break;
          case "firebase":
            firebaseTracker = (AnalyticsTracker) tracker;
            break;
          case "facebook":
            facebookTracker = (AnalyticsTracker) tracker;
            break;
          case "umeng":
            // Throws ClassCastException if the loaded class does not implement ContextTracker; the
            // catch below then leaves umengTracker null.
            umengTracker = (ContextTracker) tracker;
            break;
          case "appsflyer":
            appsFlyerTracker = (AnalyticsTracker) tracker;
            break;
          default:
            defaultTracker = tracker;
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    initialized = true;
  }

  @NonNull
  private static BaseTracker createTracker(Context context, AppConfig.TrackerConfig config) throws Exception {
    // The entry name picks the class, e.g. "ga" gives com.support.ga.Tracker; asSubclass throws
    // ClassCastException if that class is not a BaseTracker.
    Class<? extends BaseTracker> c = Class.forName(String.format("com.support.%s.Tracker", config.name)).asSubclass(BaseTracker.class);
    // Needs an accessible no-argument constructor, otherwise newInstance throws.
    BaseTracker tracker = c.newInstance();
    // Configured before being returned, so if initWithConfig throws, the tracker is discarded and
    // never stored.
    tracker.initWithConfig(context, config);
    return tracker;
  }

  /**
   * Sends the event through each tracker's trackTiming, widening the int value to long; the umeng
   * and default trackers are not called.
   */
  public final void trackEvent(String category, String action, String label, int value) {
    if (gaTracker != null) gaTracker.trackTiming(category, action, label, value);
    if (firebaseTracker != null) firebaseTracker.trackTiming(category, action, label, value);
    if (facebookTracker != null) facebookTracker.trackTiming(category, action, label, value);
    if (appsFlyerTracker != null) appsFlyerTracker.trackTiming(category, action, label, value);
  }

  public final void trackSimpleEvent(String category, String action) {
    // The action doubles as the label and the value is 1, e.g. ("menu", "open") becomes
    // trackEvent("menu", "open", "open", 1).
    trackEvent(category, action, action, 1);
  }

  @Override public final void trackTiming(String category, String variable, String label, long value) {

  }

  @Override public final void setUser(String userId) {
    if (gaTracker != null) gaTracker.setUser(userId);
    if (firebaseTracker != null) firebaseTracker.setUser(userId);
    if (facebookTracker != null) facebookTracker.setUser(userId);
    if (appsFlyerTracker != null) appsFlyerTracker.setUser(userId);
  }

  @Override public final void trackEventWithParams(String event, Map<String, Object> params) {
    if (facebookTracker != null) facebookTracker.trackEventWithParams(event, params);
    if (appsFlyerTracker != null) appsFlyerTracker.trackEventWithParams(event, params);
    if (firebaseTracker != null) firebaseTracker.trackEventWithParams(event, params);
  }

  private boolean initialized;

  /**
   * Referrer fetching reaches umeng, the default tracker and facebook, a different set from the
   * event methods.
   */
  @Override public final void fetchReferrer(Context context) {
    if (umengTracker != null) umengTracker.fetchReferrer(context);
    if (defaultTracker != null) defaultTracker.fetchReferrer(context);
    if (facebookTracker != null) facebookTracker.fetchReferrer(context);
  }

  @Override public final void initWithConfig(Context context, AppConfig.TrackerConfig config) {
    // do as nothing
  }

  @Override public final void setUserProperty(String key, String value) {
    if (firebaseTracker != null) firebaseTracker.setUserProperty(key, value);
    if (facebookTracker != null) facebookTracker.setUserProperty(key, value);
    if (gaTracker != null) gaTracker.setUserProperty(key, value);
  }

  @Override public final void trackPurchase(String sku, float price, String currency) {
    if (facebookTracker != null) facebookTracker.trackPurchase(sku, price, currency);
    if (appsFlyerTracker != null) appsFlyerTracker.trackPurchase(sku, price, currency);
    if (firebaseTracker != null) firebaseTracker.trackPurchase(sku, price, currency);
  }

  /**
   * This method and every method after it forward only to firebase, then facebook.
   */
  @Override public final void trackSubscription(String productId, String transaction, String currency, float price) {
    if (firebaseTracker != null) {
      firebaseTracker.trackSubscription(productId, transaction, currency, price);
    }
    if (facebookTracker != null) facebookTracker.trackSubscription(productId, transaction, currency, price);
  }

  @Override public final void trackAchievement(String id) {
    if (firebaseTracker != null) firebaseTracker.trackAchievement(id);
    if (facebookTracker != null) facebookTracker.trackAchievement(id);
  }

  @Override public final void trackLevel(String id) {
    if (firebaseTracker != null) firebaseTracker.trackLevel(id);
    if (facebookTracker != null) facebookTracker.trackLevel(id);
  }

  @Override public final void trackRating(float stars) {
    if (firebaseTracker != null) firebaseTracker.trackRating(stars);
    if (facebookTracker != null) facebookTracker.trackRating(stars);
  }

  @Override public final void trackAdClick(int adType, String tag, String platform, String firstOpenTime) {
    if (firebaseTracker != null) firebaseTracker.trackAdClick(adType, tag, platform, firstOpenTime);
    if (facebookTracker != null) facebookTracker.trackAdClick(adType, tag, platform, firstOpenTime);
  }

  @Override public final void trackAdImpression(int adType, String tag, String platform, String firstOpenTime) {
    if (firebaseTracker != null) {
      firebaseTracker.trackAdImpression(adType, tag, platform, firstOpenTime);
    }
    if (facebookTracker != null) facebookTracker.trackAdImpression(adType, tag, platform, firstOpenTime);
  }

  @Override
  public final void trackCheckout(String sku, boolean currencyAvail, float value, String currency) {
    if (firebaseTracker != null) {
      firebaseTracker.trackCheckout(sku, currencyAvail, value, currency);
    }
    if (facebookTracker != null) facebookTracker.trackCheckout(sku, currencyAvail, value, currency);
  }

  @Override public final void trackTutorialComplete(String id) {
    if (firebaseTracker != null) firebaseTracker.trackTutorialComplete(id);
    if (facebookTracker != null) facebookTracker.trackTutorialComplete(id);
  }
}
