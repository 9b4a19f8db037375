/*
 * Parses a store purchase report into fields and keeps the raw JSON text and its signature
 * alongside. The constructor throws JSONException on malformed text.
 */
package com.support.checkout.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its data (JSON) and the signature over it.
 */
public class Purchase {
    public final String itemType;
    public final String orderId;
    public final String sku;
    public final String token;
    public final String originalJson;
    public final String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        this.orderId = o.optString("orderId");
        this.sku = o.optString("productId");
        // The token is read from "purchaseToken" and falls back to "token" when that key is
        // absent.
        this.token = o.optString("purchaseToken", o.optString("token"));
        // The text is kept verbatim because re-serializing a JSONObject need not reproduce the
        // exact characters the signature covers.
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }
}
