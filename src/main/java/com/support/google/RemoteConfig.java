package com.support.google;

import android.content.Context;

/**
 * Remote config: create sets the defaults and fetches; the game reads typed values.
 */
public interface RemoteConfig {

    void create(Context context, AppConfig.RemoteSettings config);

    int getInt(String key);

    long getLong(String key);

    boolean getBoolean(String key);

    double getDouble(String key);

    String getString(String key);
}
