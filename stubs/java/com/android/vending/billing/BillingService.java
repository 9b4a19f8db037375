// Stand-in for the Play billing service. It sells what its catalogue holds, put there by a run or
// a test; it answers unpaid and owns nothing unless a test's own call (own) says so. It holds no
// key of the app's, so the purchases it reports carry no signature.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingService extends IInAppBillingService.Stub {

    public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    /** A product the store sells: its type ("inapp" or "subs"), price in micros and currency. */
    public static final class Item {
        final String type;
        final long priceMicros;
        final String currency;

        public Item(String type, long priceMicros, String currency) {
            this.type = type;
            this.priceMicros = priceMicros;
            this.currency = currency;
        }
    }

    public final Map<String, Item> catalogue = new LinkedHashMap<>();
    /** Owned SKUs and their purchase tokens. */
    private final Map<String, String> owned = new LinkedHashMap<>();
    private final Context context;

    public BillingService(Context context) {
        this.context = context;
    }

    /** A test's own call: the user owns the SKU. */
    public synchronized void own(String sku) {
        owned.put(sku, UUID.randomUUID().toString());
    }

    public synchronized boolean owns(String sku) {
        return owned.containsKey(sku);
    }

    private static boolean knownType(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && knownType(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                Item item = catalogue.get(sku);
                if (item == null || !item.type.equals(type)) continue;
                // Each entry holds only productId, type and the micro price. Play also sends
                // price, title and description, so nothing here supplies those.
                details.add(new JSONObject().put("productId", sku).put("type", type)
                        .put("price_amount_micros", item.priceMicros).put("price_currency_code", item.currency).toString());
            }
        } catch (JSONException e) {
            answer.putInt("RESPONSE_CODE", 6);
            return answer;
        }
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        Item item = catalogue.get(sku);
        if (item == null || !item.type.equals(type)) {
            answer.putInt("RESPONSE_CODE", 4);
        } else if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", 7);
        } else {
            Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                    .putExtra("sku", sku).putExtra("type", type).putExtra("payload", developerPayload);
            answer.putInt("RESPONSE_CODE", 0);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        }
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, String> entry : owned.entrySet()) {
            Item item = catalogue.get(entry.getKey());
            if (item == null || !item.type.equals(type)) continue;
            skus.add(entry.getKey());
            try {
                // Purchase data here lacks purchaseTime, purchaseState and developerPayload, which
                // Play includes. The payload given to getBuyIntent is never reported back.
                data.add(new JSONObject().put("orderId", "GPA." + entry.getValue()).put("packageName", packageName)
                        .put("productId", entry.getKey()).put("purchaseToken", entry.getValue()).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            signatures.add("");
        }
        // All owned items come in one answer and continuationToken is ignored; Play can split long
        // lists with INAPP_CONTINUATION_TOKEN.
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> entry : owned.entrySet()) {
            if (entry.getValue().equals(purchaseToken)) {
                owned.remove(entry.getKey());
                return 0;
            }
        }
        return 8;
    }
}
