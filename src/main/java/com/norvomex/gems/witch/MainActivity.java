package com.norvomex.gems.witch;

import android.app.Activity;
import android.os.Bundle;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.firebase.Config;
import com.support.google.AppConfig;
import com.support.google.RemoteConfig;
import com.support.google.ServerSync;
import com.support.google.b.TrackerManager;

/**
 * The launcher: sets the back end going.
 */
public class MainActivity extends Activity implements ServerSync.SyncCallback {

    /** The remote config that the game reads. */
    public final RemoteConfig remoteConfig = new Config();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkEnv.setup(this);
        AppConfig config = AppConfig.getInstance();
        SdkLog.log("Main#config " + config.getConfigJson());
        TrackerManager.getInstance().initTrackers(this);
        remoteConfig.create(this, config.remote);
        ServerSync.getInstance().startSync(this);
        ServerSync.getInstance().loadReferrerDelayed();
    }

    @Override
    public void onSuccess(String json) {
        SdkLog.log("Main#sync success " + json);
    }

    @Override
    public void onFailure(String json) {
        SdkLog.log("Main#sync failure " + json);
    }

    @Override
    public void onUntouched(String json) {
        SdkLog.log("Main#sync untouched " + json);
    }
}
