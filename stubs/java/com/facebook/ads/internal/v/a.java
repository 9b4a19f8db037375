// Stand-in for the Facebook Audience Network SDK: its settings; b() adds a test device.
package com.facebook.ads.internal.v;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class a {
    public static final Set<String> testDevices = ConcurrentHashMap.newKeySet();

    public static void b(String deviceId) {
        testDevices.add(deviceId);
    }
}
