package com.support.google.payment;

/**
 * Results of a PaymentSystem; prices arrive as {"currency": ..., "<product id>": price, ...}.
 */
public interface PaymentListener {

    void onPaymentSystemValid();

    void onReceiveBillPrices(String prices);

    void onPaymentSystemError(int code, String message);

    void onPaymentSuccess(int productId);

    void onPaymentCanceled(int productId);

    void onPaymentFail(int productId);
}
