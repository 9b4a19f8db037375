package com.support.google.b;

import android.content.Context;
import android.support.annotation.NonNull;

import com.support.google.AppConfig;

import java.util.Map;

/**
 * Forwards each call to the trackers loaded by initTrackers. Each method reaches only the trackers
 * it lists, and skips any that are still null.
 */
public final class TrackerManager implements AnalyticsTracker {
  private static final TrackerManager instance = new TrackerManager();

  public static TrackerManager getInstance() {
    return instance;
  }

  private ContextTracker umengTracker;
  private BaseTracker gaTracker;
  private AnalyticsTracker facebookTracker;
  private AnalyticsTracker firebaseTracker;
  private AnalyticsTracker appsFlyerTracker;
  private BaseTracker defaultTracker;

  private boolean enabled;

  /**
   * Runs once. initialized is set after the loop even if every tracker failed, so a failed tracker
   * is not retried. A later config entry with the same name replaces the earlier one.
   */
  public final void initTrackers(Context context) {
    if(initialized) return;
    for (AppConfig.TrackerConfig config : AppConfig.getInstance().trackers) {
      try {
        // A load failure, or a tracker lacking the interface its field needs, lands in the catch
        // below and leaves that field unchanged.
        BaseTracker tracker = createTracker(context, config);
        String p = config.name;
        switch (p) {
          case "ga":
            gaTracker = tracker;
            // Only the ga entry sets enabled.
            enabled = config.enabled;
            break;
          case "firebase":
            firebaseTracker = (AnalyticsTracker) tracker;
            break;
          case "facebook":
            facebookTracker = (AnalyticsTracker) tracker;
            break;
          case "umeng":
            umengTracker = (ContextTracker) tracker;
            break;
          case "appsflyer":
            appsFlyerTracker = (AnalyticsTracker) tracker;
            break;
          default:
            // Any unrecognised name lands here, so with several of them the last one loaded wins.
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
    @SuppressWarnings("unchecked")
    Class<BaseTracker> c = (Class<BaseTracker>) Class.forName(String.format("com.support.%s.Tracker", config.name)).asSubclass(BaseTracker.class);
    BaseTracker tracker = c.newInstance();
    tracker.initWithConfig(context, config);
    return tracker;
  }

  /**
   * Events go out through trackTiming on each tracker. The umeng and default trackers receive
   * none.
   */
  public final void trackEvent(String category, String action, String label, int value) {
    if (gaTracker != null) gaTracker.trackTiming(category, action, label, value);
    if (firebaseTracker != null) firebaseTracker.trackTiming(category, action, label, value);
    if (facebookTracker != null) facebookTracker.trackTiming(category, action, label, value);
    if (appsFlyerTracker != null) appsFlyerTracker.trackTiming(category, action, label, value);
  }

  public final void trackSimpleEvent(String category, String action) {
    // trackSimpleEvent("menu", "open") sends ("menu", "open", "open", 1).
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
   * Only these three get the context here; every tracker already received one in initWithConfig
   * during initTrackers.
   */
  @Override public final void init(Context context) {
    if (umengTracker != null) umengTracker.init(context);
    if (defaultTracker != null) defaultTracker.init(context);
    if (facebookTracker != null) facebookTracker.init(context);
  }

  /**
   * Configuration happens per tracker in initTrackers, so the manager holds no config of its own.
   */
  @Override public final void initWithConfig(Context context, AppConfig.TrackerConfig config) {
    // do as nothing
  }

  @Override public final void setUserProperty(String key, String value) {
    if (firebaseTracker != null) firebaseTracker.setUserProperty(key, value);
    if (facebookTracker != null) facebookTracker.setUserProperty(key, value);
    if (gaTracker != null) gaTracker.setUserProperty(key, value);
  }

  @Override public final void trackValue(String label, float value, String format) {
    if (facebookTracker != null) facebookTracker.trackValue(label, value, format);
    if (appsFlyerTracker != null) appsFlyerTracker.trackValue(label, value, format);
    if (firebaseTracker != null) firebaseTracker.trackValue(label, value, format);
  }

  @Override public final void trackMetric(String label, String key, String value, float magnitude) {
    if (firebaseTracker != null) {
      firebaseTracker.trackMetric(label, key, value, magnitude);
    }
    if (facebookTracker != null) facebookTracker.trackMetric(label, key, value, magnitude);
  }

  @Override public final void trackScreen(String label) {
    if (firebaseTracker != null) firebaseTracker.trackScreen(label);
    if (facebookTracker != null) facebookTracker.trackScreen(label);
  }

  @Override public final void trackView(String label) {
    if (firebaseTracker != null) firebaseTracker.trackView(label);
    if (facebookTracker != null) facebookTracker.trackView(label);
  }

  @Override public final void setSessionTimeout(float timeout) {
    if (firebaseTracker != null) firebaseTracker.setSessionTimeout(timeout);
    if (facebookTracker != null) facebookTracker.setSessionTimeout(timeout);
  }

  @Override public final void trackCustom(int index, String key, String value, String scope) {
    if (firebaseTracker != null) firebaseTracker.trackCustom(index, key, value, scope);
    if (facebookTracker != null) facebookTracker.trackCustom(index, key, value, scope);
  }

  @Override public final void trackKeyed(int type, String key, String content, String label) {
    if (firebaseTracker != null) {
      firebaseTracker.trackKeyed(type, key, content, label);
    }
    if (facebookTracker != null) facebookTracker.trackKeyed(type, key, content, label);
  }

  @Override
  public final void trackFlagged(String key, boolean hit, float value, String label) {
    if (firebaseTracker != null) {
      firebaseTracker.trackFlagged(key, hit, value, label);
    }
    if (facebookTracker != null) facebookTracker.trackFlagged(key, hit, value, label);
  }

  @Override public final void trackLabel(String label) {
    if (firebaseTracker != null) firebaseTracker.trackLabel(label);
    if (facebookTracker != null) facebookTracker.trackLabel(label);
  }
}
