package com.support.google.ads;

/**
 * Sent through SdkEnv.sendEvent when a promo resource of the given type is ready for an app.
 */
public final class AdEvent {

    public static final int EVENT_ID = 0x0ad;

    public final int type;
    public final int id;

    public AdEvent(int type, int id) {
        this.type = type;
        this.id = id;
    }
}
