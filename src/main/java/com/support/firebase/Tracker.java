/*
 * Forwards the same analytics calls to Firebase Analytics. initWithConfig stores the
 * FirebaseAnalytics instance, enables collection and logs an instance id found by reflection. The
 * track and user-property methods all use that stored instance, so initWithConfig must run first.
 * Each track method maps its arguments onto Firebase event and parameter names and logs one event.
 * trackTiming, trackEvent and trackEventWithParams catch exceptions from logging, while the others
 * do not.
 */
package com.support.firebase;

import android.content.Context;
import android.os.Bundle;

import com.android.common.SdkLog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.support.google.AppConfig;
import com.support.google.b.AnalyticsTracker;

import java.lang.reflect.Method;
import java.util.Map;

public class Tracker implements AnalyticsTracker {

    /**
     * Null until initWithConfig runs.
     */
    private FirebaseAnalytics analytics;

    @Override
    public void initWithConfig(Context context, AppConfig.TrackerConfig config) {

        this.analytics = FirebaseAnalytics.getInstance(context);
        analytics.setAnalyticsCollectionEnabled(true);

        // The id is only logged; a null result from any failed step below appears as "null".
        SdkLog.log("mf is created " + loadInstanceId(context));
    }

    // Looks up the Firebase instance id through reflection
    private static String loadInstanceId(Context context) {
        Class<?> c_analytics;
        String className = "com.google.firebase.analytics.FirebaseAnalytics";

        // Each step returns null on failure, so a missing class, a failed getInstance or a failed
        // id lookup all end in null rather than an exception.
        try {

            c_analytics = context.getClassLoader().loadClass(className);

        } catch (ClassNotFoundException e) {

            e.printStackTrace();
            return null;
        }

        if (c_analytics == null) {
            return null;
        }

        Object instance;

        try {
            // getDeclaredMethod finds only methods declared on FirebaseAnalytics itself, not
            // inherited ones.
            Method methodGetInstance = c_analytics.getDeclaredMethod("getInstance", Context.class);

            instance = methodGetInstance.invoke(null, context);

        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.log("Failed to obtain Firebase Analytics instance");
            return null;
        }

        if (instance == null) {
            return null;
        }

        String instanceId;

        try {
            Method methodGetInstanceId = c_analytics.getDeclaredMethod("getFirebaseInstanceId");

            // The cast expects a String. Any other result type throws ClassCastException, which
            // the catch also turns into null.
            instanceId = (String) methodGetInstanceId.invoke(instance);

        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.log("Failed to retrieve Firebase Instance Id");
            return null;
        }

        return instanceId;
    }

    @Override
    public void trackTiming(String timingName, String category, String label, long timing) {

        Bundle bundle = new Bundle();
        bundle.putString("action", category);
        bundle.putString("label", label);
        // Unlike the Facebook tracker, the timing is only a bundle parameter, with no separate
        // sum.
        bundle.putLong("value", timing);

        try {
            this.analytics.logEvent(timingName, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void trackEvent(String evtName) {
        try {
            // Caught exceptions, including a NullPointerException before initWithConfig, are
            // printed, and the event is dropped.
            this.analytics.logEvent(evtName, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void trackEventWithParams(String eventName, Map<String, Object> map) {

        // The type-by-type copy matches the Facebook tracker but has no valueToSum. Null or
        // unsupported values are logged and skipped, so a Boolean entry is left out.
        Bundle bundle = new Bundle();

        for (Map.Entry<String, Object> entry : map.entrySet()) {

            Object entryValue = entry.getValue();

            if (entryValue instanceof String) {
                bundle.putString(entry.getKey(), (String) entryValue);
            } else if (entryValue instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) entryValue);
            } else if (entryValue instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) entryValue);
            } else if (entryValue instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) entryValue);
            } else if (entryValue instanceof Float) {
                bundle.putFloat(entry.getKey(), (Float) entryValue);
            } else {
                SdkLog.log("Error: unsupported event: "+eventName
                        +" with data "+entry.getKey() + " : " + entryValue);
            }
        }

        try {
            this.analytics.logEvent(eventName, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void trackSubscription(String productId, String transaction, String currency, float price) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transaction);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        params.putFloat(FirebaseAnalytics.Param.PRICE, price);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        analytics.logEvent("subscribe", params);
    }

    @Override
    public void trackPurchase(String sku, float cost, String currency) {

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        params.putFloat(FirebaseAnalytics.Param.PRICE, cost);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, sku);

        analytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, params);
    }

    @Override
    public void trackAchievement(String achievementId) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, achievementId);
        analytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, params);
    }

    @Override
    public void trackLevel(String levelId) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.LEVEL, levelId);

        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
    }

    @Override
    public void trackRating(float stars) {
        Bundle params = new Bundle();
        params.putFloat("star", stars);
        analytics.logEvent("rate", params);
    }

    /**
     * Same code-to-name table as the Facebook tracker, with the decimal code as fallback, so 4
     * gives "4".
     */
    private static String adTypeName(int adType) {
        switch (adType) {
            case 1:
                return "interstitial";
            case 2:
                return "rewarded_video";
            case 5:
                return "native";
            case 3:
                return "banner";
            case 6:
                return "gif_icon";
            default:
                return String.valueOf(adType);
        }
    }

    @Override
    public void trackAdClick(int adType, String tag, String platform, String firstOpenTime) {
        Bundle params = new Bundle();
        // The Firebase events use the key adType, where the Facebook tracker uses ad_type.
        params.putString("adType", adTypeName(adType));
        params.putString("tag", tag);
        params.putString("platform", platform);
        params.putString("firstOpenTime", firstOpenTime);

        analytics.logEvent("click_ad", params);
    }

    @Override
    public void trackAdImpression(int adType, String tag, String platform, String firstOpenTime) {
        Bundle params = new Bundle();
        params.putString("adType", adTypeName(adType));
        params.putString("tag", tag);
        params.putString("platform", platform);
        params.putString("firstOpenTime", firstOpenTime);

        analytics.logEvent("ad_impression", params);
    }

    @Override
    public void trackCheckout(String sku, boolean currency_availability, float value, String currency_type) {
        Bundle params = new Bundle();
        // The flag is sent as a boolean under valid, unlike the Facebook tracker's 1 or 0.
        params.putBoolean("valid", currency_availability);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency_type);
        params.putFloat(FirebaseAnalytics.Param.PRICE, value);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, sku);

        analytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);
    }

    @Override
    public void trackTutorialComplete(String content) {
        Bundle params = new Bundle();
        params.putString("content", content);
        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, params);
    }

    @Override
    public void setUserProperty(String key, String value) {

        // The key uid becomes the user id rather than a property, and key must not be null.
        if (key.equals("uid")) {
            analytics.setUserId(value);
        } else {
            analytics.setUserProperty(key, value);
        }
    }

    /**
     * Empty: this tracker does no referrer lookup, so calls have no effect.
     */
    @Override
    public void fetchReferrer(Context context) {

    }
}
