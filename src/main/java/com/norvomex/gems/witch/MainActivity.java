/*
 * The launcher activity sets up SdkEnv first, then starts the trackers, remote config, server
 * sync, billing and the social provider. It registers itself as the callback for sync, payment and
 * social events, and each callback only logs what it receives. Later lifecycle calls go to the
 * payment system and to the provider held in SocialManager: resume, activity results and
 * destruction.
 */
package com.norvomex.gems.witch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.checkout.Payment;
import com.support.firebase.Config;
import com.support.google.AppConfig;
import com.support.google.RemoteConfig;
import com.support.google.ServerSync;
import com.support.google.b.TrackerManager;
import com.support.google.c.SocialManager;
import com.support.google.c.UserCallback;
import com.support.google.payment.PaymentListener;
import com.support.google.payment.PaymentSystem;
import com.support.user.facebook.UCenter;

/**
 * The launcher: sets the back end going.
 */
public class MainActivity extends Activity implements ServerSync.SyncCallback, PaymentListener, UserCallback {

    /** The remote config that the game reads. */
    public final RemoteConfig remoteConfig = new Config();
    /** The billing that the game checks out through. */
    public final PaymentSystem payment = new Payment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the calls below, since SdkEnv.context() and SdkCache work only after
        // setup has created the environment.
        SdkEnv.setup(this);
        AppConfig config = AppConfig.getInstance();
        SdkLog.log("Main#config " + config.getConfigJson());
        TrackerManager.getInstance().initTrackers(this);
        remoteConfig.create(this, config.remote);
        ServerSync.getInstance().startSync(this);
        ServerSync.getInstance().loadReferrerDelayed();
        // The activity is passed twice; since it implements PaymentListener, billing outcomes can
        // come back to the payment callbacks below.
        payment.setup(this, config, this);
        UCenter social = new UCenter();
        social.init(this);
        social.setCallback(this);
        // Stored in SocialManager during onCreate, before onResume reads it from there to call
        // activateApp.
        SocialManager.getInstance().provider = social;
        SocialManager.getInstance().callback = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on onCreate having stored the provider in SocialManager.
        SocialManager.getInstance().provider.activateApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the payment system and the social provider, and each is left
        // to pick out its own request codes.
        payment.onActivityResult(requestCode, resultCode, data);
        SocialManager.getInstance().provider.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases billing before the activity finishes its own teardown.
        payment.onDestroy();
        super.onDestroy();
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

    @Override
    public void onPaymentSystemValid() {
        SdkLog.log("Main#payment valid");
    }

    @Override
    public void onReceiveBillPrices(String prices) {
        SdkLog.log("Main#payment prices " + prices);
    }

    @Override
    public void onPaymentSystemError(int code, String message) {
        SdkLog.log("Main#payment error " + code + " " + message);
    }

    @Override
    public void onPaymentSuccess(int productId) {
        SdkLog.log("Main#payment success " + productId);
    }

    @Override
    public void onPaymentCanceled(int productId) {
        SdkLog.log("Main#payment canceled " + productId);
    }

    @Override
    public void onPaymentFail(int productId) {
        SdkLog.log("Main#payment fail " + productId);
    }

    @Override
    public void onReceiveLoginResult(boolean success) {
        SdkLog.log("Main#login " + success);
    }

    @Override
    public void onReceiveFriends(String friends) {
        SdkLog.log("Main#friends " + friends);
    }

    @Override
    public void onReceiveInviteResult(boolean success) {
        SdkLog.log("Main#invite " + success);
    }

    @Override
    public void onReceiveLikeResult(boolean success) {
        SdkLog.log("Main#like " + success);
    }

    @Override
    public void onReceiveChallengeResult(int count) {
        SdkLog.log("Main#challenge " + count);
    }
}
