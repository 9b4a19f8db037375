/*
 * Declares what every analytics tracker offers: setup from a config entry, referrer fetching, user
 * id and properties, and timed or parameterised event reporting.
 */
package com.support.google.b;

import android.content.Context;

import com.support.google.AppConfig;

import java.util.Map;

public interface BaseTracker {

  void fetchReferrer(Context context);

  void initWithConfig(Context context, AppConfig.TrackerConfig config);

  void setUser(String userId);

  void trackTiming(String trackCategory, String trackAction, String trackLabel, long trackValue);

  void trackEventWithParams(String event, Map<String, Object> params);

  void setUserProperty(String key, String value);
}
