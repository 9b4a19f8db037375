/*
 * Runs in-app billing for the app's configured products. setup binds the billing service, then
 * queries product inventory on a background thread to fill the price JSON, the per-product
 * SkuDetails and the ready flag. checkout starts a purchase flow and records the product id in
 * SdkCache until the purchase result arrives. query answers from the inventory cached at setup, so
 * it depends on setup having finished first. The host activity must forward onActivityResult and
 * onDestroy so the helper can finish purchase flows and release the service.
 */
package com.support.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.SparseArray;

import com.android.common.SdkCache;
import com.android.common.SdkLog;
import com.support.checkout.billing.IabHelper;
import com.support.checkout.billing.BillingConnection;
import com.support.checkout.billing.IabResult;
import com.support.checkout.billing.Inventory;
import com.support.checkout.billing.InventoryQuery;
import com.support.checkout.billing.Purchase;
import com.support.checkout.billing.SkuDetails;
import com.support.google.AppConfig;
import com.support.google.payment.PaymentListener;
import com.support.google.payment.PaymentSystem;
import com.support.google.b.TrackerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Payment implements PaymentSystem {

	/**
	 * Weakly held so the activity can be collected; checkout fails if it is gone, and setActivity
	 * replaces it.
	 */
	private WeakReference<Activity> activityRef;

	/**
	 * Stays "{}" until an inventory query succeeds.
	 */
	private String priceJson = "{}";

	private boolean queryDone = false;

	IabHelper iabHelper;
	private AppConfig productRequest;

	/**
	 * Null until the inventory callback runs; it is stored even when the query fails.
	 */
	Inventory inventory;

	/**
	 * Keyed by the integer form of the product map key, so key "3" stores its details under 3.
	 */
	private SparseArray<SkuDetails> skuDetails = new SparseArray<SkuDetails>();

	@Override
	public void setup(final Activity activity, final AppConfig productRequest,
			final PaymentListener listener) {
		// A null listener throws before any state is changed.
		if (listener == null) {
			throw new RuntimeException("pay listener is empty");
		}
		activityRef = new WeakReference<Activity>(activity);
		this.productRequest = productRequest;

		iabHelper = new IabHelper(activity.getApplicationContext(),
				productRequest.publicKey);
		iabHelper.checkNotDisposed();
		iabHelper.debugEnabled = SdkLog.debug();
		IabHelper.SetupListener setupListener = new IabHelper.SetupListener() {
			@Override
			public void onSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					try {
						final ArrayList<String> moreSkus = new ArrayList<String>();
						final ArrayList<String> moreSubs = new ArrayList<String>();

						// Products flagged inApp go into the SKU list; all other products are
						// queried as subscriptions.
						for (Map.Entry<String, AppConfig.Product> entry : Payment.this.productRequest.products.entrySet()) {
							AppConfig.Product productInfo = entry.getValue();
							if (productInfo.inApp) {
								moreSkus.add(productInfo.sku);
							} else {
								moreSubs.add(productInfo.sku);
							}
						}

						IabHelper.InventoryListener inventoryListener = new IabHelper.InventoryListener() {
									@Override
									public void onQueryInventoryFinished(IabResult result, Inventory inv) {
										inventory = inv;
										if (result.isSuccess()) {
											queryDone = true;

											JSONObject prices = new JSONObject();

											for (Map.Entry<String, AppConfig.Product> entry : Payment.this.productRequest.products
													.entrySet()) {
												AppConfig.Product productInfo = entry
														.getValue();
												try {
													SkuDetails detail = inv
															.getSkuDetails(productInfo.sku);
													if (detail != null) {
														// Every product overwrites "currency", so the last
														// product found decides it, giving for example
														// {"currency":…,"1":…,"2":…}.
														prices.put("currency",
																detail.currency);
														prices.put(entry
																.getKey(),
																detail.price);
														// The price is written before the key is parsed, so
														// a non-numeric key keeps its JSON entry but not its
														// SkuDetails; the exception is caught per product.
														skuDetails.put(
																Integer.parseInt(entry
																		.getKey()),
																detail);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											priceJson = prices.toString();
											// Both callbacks fire only on success, with validity
											// always reported before prices.
											listener.onPaymentSystemValid();
											listener.onReceiveBillPrices(priceJson);
										} else {
											listener.onPaymentSystemError(
													result.response, result.message);
										}
									}
								};
						// Created on the thread running the setup callback, so it is bound to that
						// thread's looper.
						Handler handler = new Handler();
						iabHelper.checkNotDisposed();
						iabHelper.checkSetupDone("queryInventory");
						// The helper is marked busy before the query thread starts.
						iabHelper.flagStartAsync("refresh inventory");
						// the inventory is queried on a background thread
						new Thread(new InventoryQuery(iabHelper, moreSkus, moreSubs,
								inventoryListener, handler)).start();
					} catch (Exception | Error e) {
						e.printStackTrace();
						// The throwable's hash code is used as the error code because a caught
						// Error or Exception carries no billing response.
						listener.onPaymentSystemError(e.hashCode(),
								e.getMessage());
					}
				} else {
					listener.onPaymentSystemError(result.response, result.message);
				}
			}
		};
		iabHelper.checkNotDisposed();
		if (iabHelper.setupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		iabHelper.logDebug("Starting in-app billing setup.");
		iabHelper.serviceConnection = new BillingConnection(iabHelper, setupListener);
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		List<ResolveInfo> services = iabHelper.context.getPackageManager()
				.queryIntentServices(intent, 0);
		// The service is bound only if one resolves; otherwise the setup callback runs right away
		// with a failure result and the listener gets onPaymentSystemError.
		if (services != null && !services.isEmpty()) {
			iabHelper.context.bindService(intent, iabHelper.serviceConnection, Context.BIND_AUTO_CREATE);
			return;
		}
		setupListener.onSetupFinished(new IabResult(3,
				"Billing service unavailable on device."));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Exceptions are swallowed, including when setup was never called.
			iabHelper.handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			iabHelper.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void checkout(final int productId, final PaymentListener listener) {
		try {
			final AppConfig.Product productInfo = productRequest.products.get(String.valueOf(productId));

			try {
				// Tracking prefers the store price and currency and falls back to the configured
				// price in "USD"; tracking errors never stop the checkout.
				SkuDetails sku = skuDetails.get(productId);
				if (sku != null) {
					TrackerManager.getInstance().trackCheckout(productInfo.sku, true,
							Float.parseFloat(sku.price), sku.currency);
				} else {
					TrackerManager.getInstance().trackCheckout(productInfo.sku, false,
							productInfo.price, "USD");
				}
			} catch (Exception | Error e) {
				e.printStackTrace();
			}

			// A collected activity throws here; the outer catch turns that into onPaymentFail.
			Activity activity = activityRef.get();
			if (activity == null) {
				throw new RuntimeException("activity is null");
			}

			SdkLog.log("Payment#checkout launch... " + productId);
			IabHelper.PurchaseListener finishListener = new IabHelper.PurchaseListener() {

				@Override
				public void onPurchaseFinished(IabResult result, Purchase purchase) {
					if (result.isSuccess()) {
						// notify payment success
						listener.onPaymentSuccess(productId);

						// Only in-app products are consumed, so they can be bought again;
						// subscriptions stay owned.
						if (productInfo.inApp) {
							try {
								iabHelper.consume(purchase);
							} catch (IabHelper.IabException e) {
								e.printStackTrace();
							}
						}

						try {
							// Failures here are caught, so they never undo the success already
							// reported.
							SkuDetails sku = inventory.getSkuDetails(purchase.sku);
							TrackerManager.getInstance().trackPurchase(
									productInfo.sku,
									Float.parseFloat(sku.price), sku.currency);
							if ("subs".equals(purchase.itemType)) {
								TrackerManager.getInstance().trackSubscription(
										productInfo.sku, purchase.orderId,
										sku.currency,
										Float.parseFloat(sku.price));
							}
						} catch (Exception | Error ex) {
							ex.printStackTrace();
						}

					} else {
						/*
						 * -1005 means user cancel 7 means already own
						 */
						if (result.response == -1005) {
							listener.onPaymentCanceled(productId);
						} else if (result.response == 7) {
							// An owned in-app item is consumed and reported as success.
							if (productInfo.inApp) {
								try {
									iabHelper.consume(purchase);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							listener.onPaymentSuccess(productId);
						} else {
							listener.onPaymentFail(productId);
						}
					}
					// The saved id is cleared whatever the outcome.
					SdkCache.cache()
							.deleteObject(
									"__LAST_PAID_ID__");
				}
			};
			if (productInfo.inApp) {
				iabHelper.launchPurchaseFlow(activity, productInfo.sku, "inapp",
						44975, finishListener, "");
			} else {
				iabHelper.launchPurchaseFlow(activity, productInfo.sku, "subs",
						44976, finishListener, "");
			}
			// Saved after launching the flow so query(-1) can still resolve the product if the
			// result never arrives.
			SdkCache.cache().saveObject(
					"__LAST_PAID_ID__", productId);
		} catch (Exception e) {
			e.printStackTrace();
			SdkLog.log("Payment#checkout error: " + e.getMessage() + " \nbill: " + productId);
			if (listener != null) {
				listener.onPaymentFail(productId);
			}
		}
	}

	@Override
	public void query(int productId, PaymentListener listener) {
		try {
			// -1 stands for the last bill that was launched
			boolean last = productId == -1;
			// A cached id of -1 means no pending checkout, so the call fails with -1.
			if (last) {
				productId = SdkCache.cache().getInt("__LAST_PAID_ID__", -1);
				if (productId == -1) {
					listener.onPaymentFail(-1);
					return;
				}
			}
			final AppConfig.Product productInfo = productRequest.products.get(String.valueOf(productId));
			// Checks only the purchases cached at setup; nothing is queried again.
			if (inventory.purchases.containsKey(productInfo.sku)) {
				if (productInfo.inApp) {
					try {
						iabHelper.consume(inventory.purchases.get(productInfo.sku));
					} catch (Exception | Error e) {
						e.printStackTrace();
					}
				}
				listener.onPaymentSuccess(productId);
			} else {
				listener.onPaymentFail(productId);
			}
			// For a -1 lookup, the saved id is cleared and the lookup is tracked only after the
			// listener has been told.
			if (last) {
				SdkCache.cache().deleteObject("__LAST_PAID_ID__");

				TrackerManager.getInstance().trackEvent("payment",
						"query last paid id", String.valueOf(productId), 1);
			}
		} catch (Exception e) {
			// Any exception, such as an unknown product or inventory still null, reports failure
			// with the resolved id.
			listener.onPaymentFail(productId);
		}
	}

	@Override
	public void setActivity(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public String getPrices() {
		return priceJson;
	}

	@Override
	public boolean isReady() {
		// True only after an inventory query has succeeded.
		return queryDone;
	}

	@Override
	public PaymentSystem.Bill getBill(int productId) {
		try {
			// Returns null for products with no store details.
			return skuDetails.get(productId);
		} catch (Exception | Error e) {
		}
		return null;
	}
}
