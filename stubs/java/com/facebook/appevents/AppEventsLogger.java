// Stand-in for the Facebook app-events logger. The app-events service side is kept here: every
// event, purchase, user id and user property the app logs, where a test can read it.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    public static final String TAG = "AppEventsLogger";

    /** One logged event; value is null when none was given; for a purchase, name is "fb_mobile_purchase". */
    public static final class Event {
        public final String appId;
        public final String name;
        public final Double value;
        public final Bundle params;
        public final Currency currency;

        Event(String appId, String name, Double value, Bundle params, Currency currency) {
            this.appId = appId;
            this.name = name;
            this.value = value;
            this.params = params;
            this.currency = currency;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public static volatile String userId;
    public static final Bundle userProperties = new Bundle();

    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName, Bundle parameters) {
        // Events are only recorded here, never flushed or sent; the SDK batches logged events and
        // uploads them.
        events.add(new Event(appId, eventName, null, parameters, null));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        events.add(new Event(appId, eventName, valueToSum, parameters, null));
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters, boolean isImplicit) {
        events.add(new Event(appId, "fb_mobile_purchase", amount.doubleValue(), parameters, currency));
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static void updateUserProperties(Bundle properties, GraphRequest.Callback callback) {
        synchronized (userProperties) {
            userProperties.putAll(properties);
        }
        // The callback runs at once on the caller's thread with an empty response; the SDK calls
        // it only after its Graph API request completes.
        callback.onCompleted(new GraphResponse(null, null));
    }

    /** The logged events of the given name. */
    public static List<Event> named(String name) {
        List<Event> found = new ArrayList<>();
        synchronized (events) {
            for (Event event : events) if (event.name.equals(name)) found.add(event);
        }
        return found;
    }
}
