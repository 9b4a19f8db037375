// Stand-in for the Google Mobile Ads SDK: an Ad Manager request, with test devices.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PublisherAdRequest extends AdRequest {
    public final List<String> testDevices;

    private PublisherAdRequest(Map<Class<?>, Bundle> networkExtras, List<String> testDevices) {
        super(networkExtras);
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();
        private final List<String> testDevices = new ArrayList<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            // The builder's own map and list go in without copying, so later builder calls change
            // requests already built, unlike the SDK's.
            return new PublisherAdRequest(extras, testDevices);
        }
    }
}
