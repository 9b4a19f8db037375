/*
 * Immutable pair of a response code and a message, passed to every billing listener; isSuccess
 * tests for 0.
 */
package com.support.checkout.billing;

/**
 * A billing result: 0 is success; other codes are the store's, or the helper's own (below -1000).
 */
public class IabResult {
    public final int response;
    public final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        // For -1005 this gives IabResult: User canceled. (-1005).
        return "IabResult: " + message + " (" + response + ")";
    }
}
