/*
 * When the billing service binds, this stores its interface in the helper and checks in-app
 * billing support. Subscription support is recorded and setup marked done only if in-app billing
 * is supported. Every path through onServiceConnected ends with exactly one onSetupFinished call.
 * A disconnect clears the helper's service.
 */
package com.support.checkout.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * The billing service connection: on connect it checks billing support for in-app items and
 * subscriptions, then reports setup through the listener.
 */
public class BillingConnection implements ServiceConnection {

    private final IabHelper helper;
    private final IabHelper.SetupListener listener;

    public BillingConnection(IabHelper helper, IabHelper.SetupListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        helper.logDebug("Billing service connected.");
        // Stored before the checks, so the helper holds the service even when setup then reports a
        // failure.
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        String packageName = helper.context.getPackageName();
        try {
            int response = helper.service.isBillingSupported(IabHelper.API, packageName, "inapp");
            // Any nonzero answer ends setup with that code and leaves setupDone false.
            if (response != 0) {
                listener.onSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                return;
            }
            // A failed subs check is not an error; it only marks subscriptions as unsupported.
            helper.subscriptionsSupported = helper.service.isBillingSupported(IabHelper.API, packageName, "subs") == 0;
            helper.setupDone = true;
        } catch (RemoteException e) {
            listener.onSetupFinished(new IabResult(-1001, "RemoteException while setting up in-app billing."));
            return;
        }
        listener.onSetupFinished(new IabResult(0, "Setup successful."));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.logDebug("Billing service disconnected.");
        // Only the service is cleared; setupDone keeps its value.
        helper.service = null;
    }
}
