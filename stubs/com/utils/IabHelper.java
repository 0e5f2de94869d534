/*
 * Stand-in for the Google Play in-app billing helper, which talks to the Play Store app. Here the
 * store is kept in this class: the products and prices that a call registers, and the purchases
 * still owned. Setup succeeds. A purchase starts the store's screen for result, and the answer
 * comes back through handleActivityResult: unpaid (user cancelled) unless a test's own call has
 * set the product paid, or owned. A consume finishes later, on the main thread. One asynchronous
 * operation runs at a time: starting another while one is in progress throws.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/* The store's side: its product list, what the user pays for, what is owned */
	private static final Map<String, String> prices = new HashMap<String, String>();
	private static final Set<String> paid = new HashSet<String>();
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/** Registers a product in the store's list */
	public static void addProduct(String sku, String price) {
		prices.put(sku, price);
	}

	/** A test's own call: the user pays when the product's purchase screen opens */
	public static void setPaid(String sku) {
		paid.add(sku);
	}

	/** A test's own call: the user already owns the product */
	public static void setOwned(String sku) {
		owned.put(sku, new Purchase(sku, ""));
	}

	private final Context context;
	private boolean debugLog = false;
	private int purchaseRequestCode;
	private String purchasingSku;
	private String purchasePayload;
	private OnIabPurchaseFinishedListener purchaseListener;
	private String asyncOperation = null;

	public IabHelper(Context ctx, String base64PublicKey) {
		context = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	private void logDebug(String msg) {
		if (debugLog) {
			System.out.println("IabHelper: " + msg);
		}
	}

	private void startAsync(String operation) {
		if (asyncOperation != null) {
			throw new IllegalStateException("Can't start " + operation + " because " + asyncOperation + " is in progress.");
		}
		asyncOperation = operation;
	}

	/**
	 * Setup succeeds at once here. The real helper first binds to the billing service.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("billing set up for " + context.getPackageName());
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * The listener is called before this returns, on the caller's thread. The real helper queries
	 * on its own thread and answers later.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener) {
		startAsync("refresh inventory");
		Inventory inventory = new Inventory();
		inventory.purchases.putAll(owned);
		if (querySkuDetails) {
			for (String sku : moreSkus) {
				if (prices.containsKey(sku)) {
					inventory.skuDetails.put(sku, new SkuDetails(prices.get(sku)));
				}
			}
		}
		logDebug("inventory: " + inventory.skuDetails.keySet() + ", owned " + inventory.purchases.keySet());
		asyncOperation = null;
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		startAsync("consume");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				asyncOperation = null;
				if (owned.remove(purchase.getSku()) != null) {
					listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
				} else {
					listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
				}
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		startAsync("launchPurchaseFlow");
		purchaseRequestCode = requestCode;
		purchasingSku = sku;
		purchasePayload = extraData;
		purchaseListener = listener;
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
	}

	/** The store screen's answer, handed on from the game's onActivityResult */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored here, and the answer comes from the lists above. The
		// real helper reads both from the store's reply.
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		asyncOperation = null;
		if (!prices.containsKey(purchasingSku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable"), null);
		} else if (owned.containsKey(purchasingSku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned"), null);
		} else if (paid.contains(purchasingSku)) {
			Purchase purchase = new Purchase(purchasingSku, purchasePayload);
			owned.put(purchasingSku, purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled"), null);
		}
		return true;
	}
}
