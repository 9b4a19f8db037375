/*
 * Runs IabHelper.queryInventory on the thread that executes it, then posts the outcome to the
 * handler, so the listener always runs on the handler's thread. run clears the helper's async flag
 * whether the query succeeded or reported an IabException.
 */
package com.support.checkout.billing;

import android.os.Handler;

import java.util.List;

/**
 * The inventory query, run on a background thread: it ends the async flag and reports on the
 * handler's thread.
 */
public class InventoryQuery implements Runnable {

    private final IabHelper helper;
    private final List<String> moreSkus;
    private final List<String> moreSubs;
    private final IabHelper.InventoryListener listener;
    private final Handler handler;

    public InventoryQuery(IabHelper helper, List<String> moreSkus, List<String> moreSubs,
                       IabHelper.InventoryListener listener, Handler handler) {
        this.helper = helper;
        this.moreSkus = moreSkus;
        this.moreSubs = moreSubs;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Starts as success. An IabException replaces it with the exception's result, and the
        // inventory then stays null.
        IabResult result = new IabResult(0, "Inventory refresh successful.");
        Inventory inventory = null;
        try {
            inventory = helper.queryInventory(moreSkus, moreSubs);
        } catch (IabHelper.IabException e) {
            result = e.result;
        }
        // Cleared before the callback is posted, so the listener is free to start another async
        // operation.
        helper.flagEndAsync();
        // Copied into final locals so the anonymous Runnable can capture them.
        final IabResult finalResult = result;
        final Inventory finalInventory = inventory;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(finalResult, finalInventory);
            }
        });
    }
}
