/*
 * Forwards the app's analytics calls to Facebook app events. initWithConfig starts the SDK, and
 * its completion callback creates appEventsLogger with the configured app id. The same callback
 * also starts a one-time deferred app-link referrer fetch. Each track method builds a Bundle and
 * logs a named event, sometimes with a numeric value to sum: nine of them skip the call while the
 * logger is null, and trackTiming, trackEvent and trackEventWithParams catch the exception
 * instead. A fetched referrer is reported through TrackerManager and cached under a fixed key, so
 * later runs skip the fetch.
 */
package com.support.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.support.google.AppConfig;
import com.support.google.b.AnalyticsTracker;
import com.support.google.b.TrackerManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * Sends analytics calls to the Facebook app-events logger. appEventsLogger stays null until the
 * SDK init callback has run, so calls made before that are dropped.
 */
public class Tracker implements AnalyticsTracker {

    /**
     * Written only in the SDK init callback and read by every logging method.
     */
    private AppEventsLogger appEventsLogger;
    /**
     * Set true only when the deferred app-link callback fires, whether or not it returned data.
     * Once set, it stops both the init callback and later fetchReferrer calls from fetching again.
     */
    private boolean referrerFetched;

    @Override
    public void initWithConfig(final Context context, final AppConfig.TrackerConfig config) {

        FacebookSdk.o();

        if (SdkLog.debug()) {
            FacebookSdk.c();
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        // The logger is created in the callback rather than here, so any track call made before
        // the callback runs finds it null.
        FacebookSdk.sdkInitialize(context, new FacebookSdk.InitializeCallback() {

            @Override
            public final void onInitialized() {
                SdkLog.log("Tracker#fb inited");

                appEventsLogger = AppEventsLogger.newLogger(context, config.appId);

                // Fetches only if no earlier fetch has completed and SdkEnv has an activity right
                // now. With no activity, nothing is fetched until fetchReferrer is called again.
                if (!referrerFetched) {
                    Activity activity = SdkEnv.getActivity();

                    if (activity != null) {
                        fetchReferrer(activity);
                    }
                }
            }
        });
    }

    @Override
    public void trackTiming(String timingName, String category, String label, long timing) {

        // The timing goes both into the bundle under value and in as the event's valueToSum. For
        // example, timing 250 gives a bundle value of 250L and a sum of 250.0.
        Bundle bundle = new Bundle();
        bundle.putString("action", category);
        bundle.putString("label", label);
        bundle.putLong("value", timing);

        // Before init finishes, appEventsLogger is null, and the resulting NullPointerException is
        // caught and printed, so the event is dropped.
        try {
            appEventsLogger.logEvent(timingName, timing, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void trackEvent(String evtName) {
        try {
            // Logged with no parameters, with the same null-logger handling as trackTiming.
            appEventsLogger.logEvent(evtName, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void fetchReferrer(Context context) {

        if (referrerFetched) {
            return;
        }

        // A referrer saved by an earlier run is already cached, so no fetch is made.
        // referrerFetched stays false on this path.
        if (SdkCache.cache().hasObject("com.facebook.vending.INSTALL_REFERRER")) {
            return;
        }

        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {

            @Override
            public final void onDeferredAppLinkDataFetched(AppLinkData referrer) {

                // Set before the null check, so a fetch that returned no app link still counts as
                // done.
                referrerFetched = true;

                if (referrer != null) {

                    String uriText = referrer.a_4.toString();

                    // The full URI text is reported, while only the trimmed part is cached.
                    TrackerManager.getInstance().trackSimpleEvent("fb-referrer", uriText);

                    // keep only the part after the first '&'
                    String refInfo = uriText.substring(uriText.indexOf("&") + 1);

                    // For example, "a&b=1&c=2" is saved as "b=1&c=2". With no '&', indexOf gives
                    // -1 and the whole text is saved.
                    SdkCache.cache().saveObject("com.facebook.vending.INSTALL_REFERRER", refInfo);
                }
            }
        });
    }

    /**
     * Copies each supported entry into the bundle by its type and takes the valueToSum from a
     * numeric entry keyed value, widened to double. The sum stays 0 when that key is absent or
     * holds a String. For example, {value: 3L, level: "x"} logs both entries with a sum of 3.0.
     * Null values fail every instanceof test, so they are logged and left out like other
     * unsupported types. The map must not be null, since entrySet is called outside the try.
     */
    @Override
    public void trackEventWithParams(String eventName, Map<String, Object> map) {

        Bundle bundle = new Bundle();
        double value = 0d;
        for (Map.Entry<String, Object> entry : map.entrySet()) {

            Object entryValue = entry.getValue();

            if (entryValue instanceof String) {
                bundle.putString(entry.getKey(), (String) entryValue);
            } else if (entryValue instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) entryValue);
                if (entry.getKey().equals("value")) {
                    value = (Integer) entryValue;
                }
            } else if (entryValue instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) entryValue);
                if(entry.getKey().equals("value")){
                    value = (Long)entryValue;
                }
            } else if (entryValue instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) entryValue);
                if (entry.getKey().equals("value")) {
                    value = (Double)entryValue;
                }
            } else if (entryValue instanceof Float) {
                bundle.putFloat(entry.getKey(), (Float) entryValue);
                if (entry.getKey().equals("value")) {
                    value = (Float)entryValue;
                }
            } else {
                SdkLog.log("Error: unsupported event: "+eventName
                        +" with data "+entry.getKey() + " : " + entryValue);
            }
        }

        try {
            appEventsLogger.logEvent(eventName, value, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setUserProperty(String name, String value) {
        // The key uid sets the user id instead of a user property. name must not be null.
        if (name.equals("uid")) {
            AppEventsLogger.setUserID(value);
        } else {

            Bundle userData = new Bundle();
            userData.putString(name, value);

            // The completion callback ignores the response, so a failed update is not reported
            // anywhere.
            AppEventsLogger.updateUserProperties(userData, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                }
            });
        }
    }

    @Override
    public void trackPurchase(String sku, float price, String currency) {

        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", sku);
        // Made from the float's own decimal text, so 0.99f stays 0.99.
        BigDecimal amount = new BigDecimal(Float.toString(price));
        // currency must be an ISO 4217 code; otherwise Currency.getInstance throws
        // IllegalArgumentException, which is not caught here.
        Currency purchaseCurrency = Currency.getInstance(currency);
        // When this check is true, only a warning is logged and the purchase below is still sent.
        if (com.facebook.appevents.b.d.b()) {
            Log.w(AppEventsLogger.TAG,
                    "You are logging purchase events while auto-logging of in-app purchase is enabled in the SDK. Make sure you don't log duplicate events");
        }
        if (appEventsLogger != null) appEventsLogger.logPurchase(amount, purchaseCurrency, bundle, false);
    }

    @Override
    public void trackAchievement(String description) {

        Bundle params = new Bundle();
        params.putString("fb_description", description);
        if (appEventsLogger != null) appEventsLogger.logEvent("fb_mobile_achievement_unlocked", params);
    }

    @Override
    public void trackSubscription(String productId, String transaction, String currency, float price) {

        Bundle params = new Bundle();
        params.putString("fb_content_id", productId);
        params.putString("fb_order_id", transaction);
        params.putString("fb_currency", currency);

        // price becomes the event's valueToSum, while the currency is sent only as a bundle
        // string.
        if (appEventsLogger != null) appEventsLogger.logEvent("Subscribe", price, params);
    }

    @Override
    public void trackLevel(String levelId) {
        Bundle params = new Bundle();
        params.putString("fb_level", levelId);
        if (appEventsLogger != null) appEventsLogger.logEvent("fb_mobile_level_achieved", params);
    }

    @Override
    public void trackRating(float stars) {
        Bundle params = new Bundle();
        params.putString("fb_content_type", "product");
        params.putString("fb_content", "[]");
        params.putString("fb_content_id", "Rate");
        // The rating scale is fixed at 5, and stars is the event's sum, so 4.5f logs a sum of 4.5.
        params.putInt("fb_max_rating_value", 5);

		if (appEventsLogger != null) appEventsLogger.logEvent("fb_mobile_rate", stars, params);
    }

    @Override
    public void trackAdClick(int adType, String tag, String platform, String firstOpenTime) {
        Bundle params = new Bundle();
        params.putString("tag", tag);
        params.putString("platform", platform);
        params.putString("firstOpenTime", firstOpenTime);
        // The numeric ad type is sent as a name where one is known.
        params.putString("ad_type", adTypeName(adType));

        if (appEventsLogger != null) appEventsLogger.logEvent("AdClick", params);
    }

    @Override
    public void trackAdImpression(int adType, String tag, String platform, String firstOpenTime) {
        Bundle params = new Bundle();
        params.putString("tag", tag);
        params.putString("platform", platform);
        params.putString("firstOpenTime", firstOpenTime);
        params.putString("ad_type", adTypeName(adType));

        if (appEventsLogger != null) appEventsLogger.logEvent("AdImpression", params);
    }

    /**
     * Maps known ad-type codes to names and falls back to the decimal code, so 4 becomes "4". The
     * Firebase tracker keeps the same table, so change both together.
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
    public void trackTutorialComplete(String tutId) {
        Bundle params = new Bundle();
        params.putString("fb_content_id", tutId);
        params.putString("fb_content", "[]");
        // Success is always sent as the string "1".
        params.putString("fb_success", "1");

        if (appEventsLogger != null) appEventsLogger.logEvent("fb_mobile_tutorial_completion", params);
    }

    @Override
    public void trackCheckout(String sku, boolean currencyAvail, float value, String currency) {

        Bundle params = new Bundle();
        params.putString("fb_content_id", sku);
        params.putString("fb_content_type", "product");
        params.putString("fb_content", "[]");
        params.putInt("fb_num_items", 1);
        // The flag is sent as 1 or 0, so true gives fb_payment_info_available=1. value becomes the
        // event's sum.
        params.putInt("fb_payment_info_available", currencyAvail ? 1 : 0);
        params.putString("fb_currency", currency);

        if (appEventsLogger != null) appEventsLogger.logEvent("fb_mobile_initiated_checkout", value, params);
    }
}
