/*
 * Turns a store product report into a SKU, a plain decimal price and a currency code, and serves
 * the price and currency as a PaymentSystem.Bill.
 */
package com.support.checkout.billing;

import com.support.google.payment.PaymentSystem;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store sells it; price is a plain number ("0.99"), currency its ISO code.
 */
public class SkuDetails implements PaymentSystem.Bill {
    public final String itemType;
    public final String sku;
    public final String price;
    public final String currency;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        this.itemType = itemType;
        // Unlike Purchase, the required keys use getString, so a missing productId,
        // price_amount_micros or price_currency_code throws JSONException.
        this.sku = o.getString("productId");
        // Micros are scaled down by six digits. For example, 990000 becomes 0.990000, stripping
        // gives 0.99, and the result is "0.99". For 10000000, stripping gives 1E+1, which
        // toPlainString writes as "10".
        this.price = BigDecimal.valueOf(o.getLong("price_amount_micros"), 6).stripTrailingZeros().toPlainString();
        this.currency = o.getString("price_currency_code");
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public String getCurrency() {
        return currency;
    }
}
