/*
 * Tests the app's payment system against a PlayStore BillingService installed into the test. start
 * puts two SKUs in its catalogue with prices in micros, launches MainActivity and waits until
 * activity.payment is ready. Each test then drives checkout, query or activity results, and
 * compares the listener calls that heard records as strings. checkout returns the request code of
 * the purchase flow the activity launched, so a test can answer that flow through
 * callOnActivityResult.
 */
package com.support.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.facebook.appevents.AppEventsLogger;
import com.norvomex.gems.witch.MainActivity;
import com.support.Idle;
import com.support.google.AppConfig;
import com.support.google.payment.PaymentListener;
import com.support.host.PlayStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private MainActivity activity;
    /**
     * Listener calls in the order they arrive, as strings such as "fail 1" or, for prices, the raw
     * JSON; the tests compare its toString.
     */
    private final List<String> heard = new ArrayList<>();
    private final PaymentListener listener = new PaymentListener() {
        public void onPaymentSystemValid() { heard.add("valid"); }
        public void onReceiveBillPrices(String prices) { heard.add(prices); }
        public void onPaymentSystemError(int code, String message) { heard.add("error " + code); }
        public void onPaymentSuccess(int id) { heard.add("success " + id); }
        public void onPaymentCanceled(int id) { heard.add("canceled " + id); }
        public void onPaymentFail(int id) { heard.add("fail " + id); }
    };

    private BillingService start() throws Exception {
        BillingService store = PlayStore.install();
        // 990000 micros becomes "0.99" through SkuDetails, and 2990000 becomes "2.99".
        store.catalogue.put("gems.small", new BillingService.Item("inapp", 990000, "USD"));
        store.catalogue.put("vip.month", new BillingService.Item("subs", 2990000, "USD"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup queries the store asynchronously, so the looper is run until the payment system
        // reports ready.
        Idle.until(() -> activity.payment.isReady());
        // Events logged while the app started are dropped, so a later get(0) sees the first event
        // of the test itself.
        AppEventsLogger.events.clear();
        return store;
    }

    private int checkout(int id) {
        activity.payment.checkout(id, listener);
        // The launched flow is an IntentSender request; its request code is the one the test must
        // hand back to callOnActivityResult.
        return shadowOf(activity).getLastIntentSenderRequest().requestCode;
    }

    @Test
    public void setupGivesTheStorePrices() throws Exception {
        start();
        JSONObject prices = new JSONObject(activity.payment.getPrices());
        // The prices JSON is keyed by the game's product ids: "1" holds 0.99 and "3" holds 2.99,
        // both in USD.
        assertEquals("{\"currency\":\"USD\",\"1\":\"0.99\",\"3\":\"2.99\"}", prices.toString());
        assertEquals("0.99", activity.payment.getBill(1).getPrice());
        assertEquals("USD", activity.payment.getBill(3).getCurrency());
        // No price is listed for id 2, so getBill gives null for it.
        assertNull(activity.payment.getBill(2));
    }

    @Test
    public void checkoutIsTrackedAndACancelledFlowIsCanceled() throws Exception {
        start();
        // The first checkout is expected to launch with request code 44975 and to log an
        // initiated-checkout event whose content id is the SKU.
        assertEquals(44975, checkout(1));
        assertEquals("gems.small", AppEventsLogger.named("fb_mobile_initiated_checkout").get(0).params.getString("fb_content_id"));
        // A cancelled result, with RESPONSE_CODE 1, must reach the listener as a cancel of product
        // 1 and not as a failure.
        shadowOf(activity).callOnActivityResult(44975, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals("canceled 1", heard.get(0));
        // After the cancel, a new checkout of id 3 is expected to launch with the next request
        // code.
        assertEquals(44976, checkout(3));
    }

    @Test
    public void unsignedOrBadlySignedPurchasesFail() throws Exception {
        start();
        String data = "{\"orderId\":\"GPA.1\",\"productId\":\"gems.small\",\"purchaseToken\":\"t\"}";
        // Both signature cases, null and the given string, must end in a failure of product 1 even
        // though the purchase data names the right SKU.
        for (String signature : new String[] {null, "c2lnbmVk"}) {
            checkout(1);
            shadowOf(activity).callOnActivityResult(44975, Activity.RESULT_OK, new Intent()
                    .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature));
        }
        assertEquals("[fail 1, fail 1]", heard.toString());
    }

    @Test
    public void queryFailsWhileNothingIsOwnedAndFindsTheLastLaunchedId() throws Exception {
        start();
        // Nothing is owned, so querying id 1 fails for id 1, and querying -1 fails reporting -1.
        activity.payment.query(1, listener);
        activity.payment.query(-1, listener);
        checkout(3);
        // After checkout(3) has been launched but not answered, a query with -1 is expected to
        // report the failure under id 3.
        activity.payment.query(-1, listener);
        assertEquals("[fail 1, fail -1, fail 3]", heard.toString());
    }

    @Test
    public void alreadyOwnedOnlyWhenTheTestOwnsIt() throws Exception {
        // With the SKU already owned in the store, checkout must report success at once, with no
        // purchase flow answered by the test.
        start().own("gems.small");
        activity.payment.checkout(1, listener);
        assertEquals("[success 1]", heard.toString());
    }

    @Test
    public void noBillingServiceIsError3() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new Payment is set up by hand so that its error reaches this test's listener.
        new Payment().setup(activity, AppConfig.getInstance(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Setup without a billing service must report error code 3 and nothing else, and the
        // activity's own payment system must not become ready.
        assertEquals("[error 3]", heard.toString());
        assertTrue(!activity.payment.isReady());
    }
}
