package com.support.google.ads;

import com.android.common.SdkLog;
import com.support.google.b.TrackerManager;

/**
 * Tracks a step of an ad's life: its format, tag, platform, the action and its result.
 */
public final class AdStats {

    public static void track(String format, String tag, String platform, String action, String result) {
        SdkLog.log("AdStats " + format + " " + tag + " " + platform + " " + action + " " + result);
        TrackerManager.getInstance().trackEvent(format, action, tag + " " + platform + " " + result, 1);
    }
}
