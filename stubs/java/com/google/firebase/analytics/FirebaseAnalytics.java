// Stand-in for Firebase Analytics. Its service side is kept here: the events, user id and user
// properties the app logs, where a test can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    public static final class Param {
        public static final String ACHIEVEMENT_ID = "achievement_id";
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";
        public static final String LEVEL = "level";
        public static final String PRICE = "price";
        public static final String TRANSACTION_ID = "transaction_id";
    }

    public static final class Event {
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
        public static final String LEVEL_UP = "level_up";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
    }

    /** One logged event: its name and parameters. */
    public static final class Logged {
        public final String name;
        public final Bundle params;

        Logged(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static final List<Logged> events = Collections.synchronizedList(new ArrayList<Logged>());
    public static final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<String, String>());
    public static volatile String userId;
    /**
     * This starts false, so logEvent records nothing until setAnalyticsCollectionEnabled(true) is
     * called, while real Firebase Analytics collects by default.
     */
    public static volatile boolean collectionEnabled;

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        // Events are only kept in this list, with none of the name checks the real SDK makes.
        if (collectionEnabled) events.add(new Logged(name, params));
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public String getFirebaseInstanceId() {
        return FirebaseInstanceId.getInstance().id;
    }

    /** The logged events of the given name. */
    public static List<Logged> named(String name) {
        List<Logged> found = new ArrayList<>();
        synchronized (events) {
            for (Logged event : events) if (event.name.equals(name)) found.add(event);
        }
        return found;
    }
}
