package com.norvomex.gems.witch;

import android.app.Activity;
import android.os.Bundle;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.AppConfig;
import com.support.google.ServerSync;
import com.support.google.b.TrackerManager;

/**
 * The launcher: sets the back end going.
 */
public class MainActivity extends Activity implements ServerSync.SyncCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkEnv.setup(this);
        AppConfig config = AppConfig.getInstance();
        SdkLog.log("Main#config " + config.getConfigJson());
        TrackerManager.getInstance().initTrackers(this);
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
