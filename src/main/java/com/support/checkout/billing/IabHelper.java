/*
 * Holds the billing session state: the bound service and setup flags that BillingConnection sets,
 * the one async operation allowed at a time, and the request code, item type and listener of the
 * purchase in flight. A purchase runs in two halves. launchPurchaseFlow gets a buy intent and
 * starts it; the activity's result must then be passed to handleActivityResult, which clears the
 * async flag and reports once. queryInventory runs through InventoryQuery, while consume runs
 * synchronously on the caller's thread. dispose unbinds and makes further checked calls throw.
 */
package com.support.checkout.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import com.android.common.SdkLog;
import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play billing service (API 3). Payment drives it; BillingConnection connects it and
 * InventoryQuery queries the inventory. Every purchase is verified against the app's public key.
 */
public class IabHelper {

    /**
     * The billing API version sent with every service call.
     */
    static final int API = 3;

    public final Context context;
    private final String publicKey;
    public ServiceConnection serviceConnection;
    public boolean setupDone;
    public boolean debugEnabled;
    /**
     * Package-private so BillingConnection can set it on connect and clear it on disconnect.
     */
    IInAppBillingService service;
    boolean subscriptionsSupported;
    private boolean disposed;
    /**
     * Name of the async operation in progress, or null; read and written only in the synchronized
     * flag methods.
     */
    private String asyncOperation;
    /**
     * This field, purchaseType and purchaseListener are saved by launchPurchaseFlow and read back
     * by handleActivityResult, which uses them to match the result and type the purchase.
     */
    private int requestCode;
    private String purchaseType;
    private PurchaseListener purchaseListener;

    public interface SetupListener {
        void onSetupFinished(IabResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Carries an IabResult so that callers such as InventoryQuery can report a failure like any
     * other result.
     */
    public static class IabException extends Exception {
        public final IabResult result;

        public IabException(int response, String message) {
            super(message);
            result = new IabResult(response, message);
        }
    }

    public IabHelper(Context context, String publicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    public synchronized void flagStartAsync(String operation) {
        // Allows one async operation at a time: a second start before flagEndAsync throws and
        // names both operations.
        if (asyncOperation != null) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    public synchronized void flagEndAsync() {
        asyncOperation = null;
    }

    public void logDebug(String msg) {
        if (debugEnabled) SdkLog.log("IabHelper: " + msg);
    }

    /**
     * Starts the store's buy intent for result; the result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   PurchaseListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // From here every exit path calls flagEndAsync, except a flow that launches;
        // handleActivityResult ends that one.
        flagStartAsync("launchPurchaseFlow");
        if ("subs".equals(itemType) && !subscriptionsSupported) {
            flagEndAsync();
            listener.onPurchaseFinished(new IabResult(-1009, "Subscriptions are not available."), null);
            return;
        }
        try {
            Bundle buy = service.getBuyIntent(API, context.getPackageName(), sku, itemType, extraData);
            int response = buy.getInt("RESPONSE_CODE");
            if (response != 0) {
                flagEndAsync();
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Saved only once the intent is obtained, so a failed launch leaves no listener for
            // handleActivityResult to match.
            this.requestCode = requestCode;
            this.purchaseType = itemType;
            this.purchaseListener = listener;
            // The three zeros are the fill-in flags mask, the flag values and the extra flags, so
            // the intent goes out unchanged.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            flagEndAsync();
            // A RemoteException maps to -1001; anything else, such as the sender's
            // SendIntentException, maps to -1004.
            listener.onPurchaseFinished(new IabResult(e instanceof RemoteException ? -1001 : -1004,
                    "Failed to launch the purchase flow: " + e), null);
        }
    }

    /**
     * Returns whether the result was this helper's. OK with signed purchase data is a purchase;
     * cancelled is -1005; a missing or failed signature is -1003.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for another request code or when no purchase is pending, so the caller can
        // pass every activity result here. A repeated result finds the listener already cleared
        // and is ignored.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        PurchaseListener listener = purchaseListener;
        // Cleared before any callback, so each purchase is reported at most once.
        purchaseListener = null;
        if (data == null) {
            listener.onPurchaseFinished(new IabResult(-1002, "Null data in IAB result"), null);
            return true;
        }
        // A missing response code counts as 0, which is OK.
        int response = data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && response == 0) {
            Purchase purchase;
            try {
                // Parsing comes before verification, so a bad signature is still reported with the
                // parsed purchase and its sku.
                purchase = new Purchase(purchaseType, purchaseData, signature);
            } catch (Exception e) {
                listener.onPurchaseFinished(new IabResult(-1002, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verify(purchaseData, signature)) {
                listener.onPurchaseFinished(new IabResult(-1003, "Signature verification failed for sku " + purchase.sku), purchase);
                return true;
            }
            listener.onPurchaseFinished(new IabResult(0, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(-1005, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new IabResult(-1006, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Whether the signature is the app's key's SHA1withRSA signature of the data.
     */
    boolean verify(String data, String signature) {
        try {
            // The key is decoded and built on every call. Any failure, including null data or a
            // null signature, makes verify return false rather than throw.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(key);
            check.update(data.getBytes("UTF-8"));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            SdkLog.log("IabHelper: purchase not verified: " + e);
            return false;
        }
    }

    /**
     * The owned purchases that verify, and the details of the given SKUs, of in-app items and,
     * where supported, of subscriptions.
     */
    Inventory queryInventory(List<String> moreSkus, List<String> moreSubs) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        try {
            // In-app purchases and details come first; subscriptions are queried only when the
            // connect-time check found them supported.
            queryPurchases(inventory, "inapp");
            querySkuDetails(inventory, "inapp", moreSkus);
            if (subscriptionsSupported) {
                queryPurchases(inventory, "subs");
                querySkuDetails(inventory, "subs", moreSubs);
            }
        } catch (RemoteException e) {
            // Remote and JSON errors become -1001 and -1002. An IabException thrown inside the
            // steps passes through with the store's code.
            throw new IabException(-1001, "Remote exception while refreshing inventory.");
        } catch (org.json.JSONException e) {
            throw new IabException(-1002, "Error parsing JSON response while refreshing inventory.");
        }
        return inventory;
    }

    private void queryPurchases(Inventory inventory, String itemType) throws RemoteException, org.json.JSONException, IabException {
        // The null continuation token requests the first page of owned items.
        Bundle owned = service.getPurchases(API, context.getPackageName(), itemType, null);
        int response = owned.getInt("RESPONSE_CODE");
        if (response != 0) throw new IabException(response, "Error refreshing inventory (querying owned items).");
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Data and signatures are matched by list index. A purchase whose signature fails is left
        // out of the inventory, not reported as an error.
        for (int i = 0; i < data.size(); i++) {
            if (verify(data.get(i), signatures.get(i))) {
                Purchase purchase = new Purchase(itemType, data.get(i), signatures.get(i));
                // Keyed by SKU, so a later entry with the same SKU replaces an earlier one.
                inventory.purchases.put(purchase.sku, purchase);
            }
        }
    }

    private void querySkuDetails(Inventory inventory, String itemType, List<String> skus) throws RemoteException, org.json.JSONException, IabException {
        // The list must not be null; an empty one skips the service call.
        if (skus.isEmpty()) return;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle details = service.getSkuDetails(API, context.getPackageName(), itemType, query);
        if (!details.containsKey("DETAILS_LIST")) {
            // With no DETAILS_LIST, the error code is the bundle's response code, or 6 when that
            // is missing too.
            throw new IabException(details.getInt("RESPONSE_CODE", 6), "Error refreshing inventory (querying prices).");
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails sku = new SkuDetails(itemType, json);
            inventory.skuDetails.put(sku.sku, sku);
        }
    }

    public void consume(Purchase purchase) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        // Only in-app items can be consumed; any other type gets -1010.
        if (!"inapp".equals(purchase.itemType)) {
            throw new IabException(-1010, "Items of type '" + purchase.itemType + "' can't be consumed.");
        }
        if (purchase.token == null || purchase.token.isEmpty()) {
            throw new IabException(-1007, "PurchaseInfo is missing token for sku: " + purchase.sku);
        }
        try {
            // A nonzero answer from the service becomes an IabException carrying that code.
            int response = service.consumePurchase(API, context.getPackageName(), purchase.token);
            if (response != 0) throw new IabException(response, "Error consuming sku " + purchase.sku);
        } catch (RemoteException e) {
            throw new IabException(-1001, "Remote exception while consuming. PurchaseInfo: " + purchase.sku);
        }
    }

    public void dispose() {
        setupDone = false;
        // Unbinds only when both a connection and a service are present. disposed is set either
        // way, so every later checked call throws.
        if (serviceConnection != null && service != null) context.unbindService(serviceConnection);
        disposed = true;
        service = null;
        serviceConnection = null;
        purchaseListener = null;
    }
}
