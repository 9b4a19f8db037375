/*
 * Sets up Firebase Remote Config with the app's defaults, starts a fetch and activates the fetched
 * values only when that fetch succeeds. It also logs the instance id token. The getters read the
 * shared FirebaseRemoteConfig instance on every call, so until a fetch is activated they return
 * the defaults set in create.
 */
package com.support.firebase;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.common.SdkLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.support.google.AppConfig;
import com.support.google.RemoteConfig;

public class Config implements RemoteConfig {

    @Override
    public void create(Context context, AppConfig.RemoteSettings config) {

        final FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();

        // Any Exception or Error from setting defaults is printed and ignored, so the fetch below
        // still runs.
        try {

            remote.setDefaults(config.defaults);
        } catch (Exception | Error ex){

            ex.printStackTrace();
        }

        // 900 seconds, so a fetch within 15 minutes of the last successful one is served from the
        // cache.
        long cacheExpiration = 15 * 60L;

        if (SdkLog.debug()) {

            // Developer mode plus a zero expiry make every debug run fetch fresh values.
            remote.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build());
            cacheExpiration = 0; // fetch from server directly
        }

        try {
            remote.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {

                @Override
                public final void onComplete(@NonNull final Task<Void> task) {

                    SdkLog.log("remote: complete " + task.isSuccessful());

                    if (task.isSuccessful()) {
                        // On failure nothing is activated, so the getters keep returning the
                        // defaults or values activated earlier.
                        remote.activateFetched();
                    }
                }
            });

            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

                @Override
                public final void onComplete(@NonNull Task<InstanceIdResult> task) {

                    try {

                        // getResult throws if the task failed; the catch prints it, and no token
                        // is logged.
                        SdkLog.log("IID_TOKEN " + task.getResult().getToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

            SdkLog.log("remote: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public int getInt(String key) {
        // Narrows the long to int, so values outside int range wrap: 4294967297 reads as 1.
        return (int) FirebaseRemoteConfig.getInstance().getLong(key);
    }

    @Override
    public long getLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    @Override
    public double getDouble(String key) {
        return FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    @Override
    public String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }
}
