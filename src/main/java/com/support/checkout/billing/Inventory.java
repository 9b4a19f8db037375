/*
 * Filled by the helper's inventory query with one map of product details and one of verified
 * purchases, both keyed by SKU; getSkuDetails returns null for an unknown SKU.
 */
package com.support.checkout.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the products' details and the verified purchases, by SKU.
 */
public class Inventory {
    public final Map<String, SkuDetails> skuDetails = new HashMap<>();
    public final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
