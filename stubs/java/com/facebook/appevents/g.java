// Stand-in for the Facebook SDK (sign-in and sharing), under its shrunk name: the app-events logger of sign-in; it keeps the events and app
// activations where a test can read them.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class g {
    public enum a {
        a
    }

    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static volatile int activations;
    public static volatile a flushBehavior;

    public static void a(a behavior) {
        flushBehavior = behavior;
    }

    /** Activates the app. */
    public static void a(Context context) {
        activations++;
    }

    public void b(String name, Bundle params) {
        events.add(name);
    }
}
