package com.support.google.payment;

import android.app.Activity;
import android.content.Intent;

import com.support.google.AppConfig;

/**
 * In-app billing: setup queries the products' prices, checkout buys one, query finds one bought.
 */
public interface PaymentSystem {

    void setup(Activity activity, AppConfig productRequest, PaymentListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void checkout(int productId, PaymentListener listener);

    void query(int productId, PaymentListener listener);

    void setActivity(Activity activity);

    String getPrices();

    boolean isReady();

    Bill getBill(int productId);

    /** A product's bill: its price as a plain number and its ISO currency. */
    interface Bill {
        String getPrice();

        String getCurrency();
    }
}
