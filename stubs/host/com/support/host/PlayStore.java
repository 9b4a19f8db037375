// The host's part for the billing stand-in: makes Robolectric resolve and bind the stand-in
// BillingService for the Play billing intent in package com.android.vending.
package com.support.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.android.vending.billing.BillingService;

import org.robolectric.RuntimeEnvironment;

public final class PlayStore {

    public static BillingService install() {
        Application app = RuntimeEnvironment.getApplication();
        BillingService service = new BillingService(app);
        ComponentName component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(BillingService.BIND));
        shadowOf(app).setComponentNameAndServiceForBindService(component, service);
        return service;
    }
}
