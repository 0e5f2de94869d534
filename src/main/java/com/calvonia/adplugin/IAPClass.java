/*
 * Runs in-app billing through one IabHelper. init starts asynchronous setup, getAllProductsInfo
 * queries prices for a list of SKUs, and purchase launches the buy flow, with results reported to
 * native code through AdPlugIn callbacks. The flag ifstartAsync acts as a single busy lock shared
 * by every listener. The public entry points do nothing while it is set or before setup succeeds,
 * and each completion callback clears it. Purchased items are consumed, except the SKU last bought
 * as non-consumable, which is saved through UserConfig instead.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.content.Intent;

import com.utils.IabHelper;
import com.utils.IabResult;
import com.utils.Inventory;
import com.utils.Purchase;
import com.utils.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IAPClass {

	private static IAPClass instance = null;
	/**
	 * Per-SKU records rebuilt on each getAllProductsInfo call; the inventory listener fills in
	 * each price.
	 */
	private Map<String, InventoryInfo> inventorymap = new HashMap<String, InventoryInfo>();
	/**
	 * SKU of the latest purchase made with type 0; a purchase of it is recorded rather than
	 * consumed.
	 */
	private String nocosumeStr = "";
	/**
	 * Becomes true only after setup reports success, and gates getAllProductsInfo and purchase.
	 */
	private boolean iap_network_conn = false;
	private Activity currentactivity = null;
	private IabHelper iaphelper = null;
	private boolean ifstartAsync = false;
	private String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA66+XO1DAg+kPtgbrJJ6REhEc8neTKsJkLFfLgZxPk7kiqNIpltk65fof58iTPTAw9G0HBYcare9utY1UZ5UcV/7KcqycaHxX6RQa/A0283BkRLr4Iuh7yqoDGUzFMQZax0sdXCcgFexD41lfs91twLXS4P+xJa464d6IEv70WyXdQMdkX/NdaORCS2KnB3grTm0Aeg9y9S0xoAhNIwlhbvkemvKz12vtJsAwKcLSJ5hT3P9RkUTjC4chyzbWhRBKmiFKQflcYbW2L2bBeaCkE7qzliX13Lx3UumssL89Dyl32T/thc3Y+LNh55HA56NeoKwE4dIK7n5B49d7ErHWcwIDAQAB";

	// (arbitrary) request code for the purchase flow
	private int RC_REQUEST = 10001;
	/**
	 * Sent with every purchase and compared exactly by verifyDeveloperPayload.
	 */
	private String payload = "ExampleStudioPayload123";

	IabHelper.QueryInventoryFinishedListener got_inventory_listener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// Cleared first so a consume started in the loop below can set it again.
			ifstartAsync = false;
			if (iaphelper == null)
				return;

			if (result.isFailure()) {
				System.out.println("onQueryInventoryFinished::"
						+ result.getMessage());
			} else if (result.isSuccess()) {

				Iterator<Map.Entry<String, InventoryInfo>> iter = inventorymap
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, InventoryInfo> entry = (Map.Entry<String, InventoryInfo>) iter
							.next();
					String key = (String) entry.getKey();
					SkuDetails tmp = inventory.getSkuDetails(key);
					// A SKU without details is reported with INVALID fields and a false flag, and
					// then skipped.
					if (tmp == null) {
						System.out
								.println("<=======> Can't get SkuDetails products");
						AdPlugIn.nativeGetProductPrice("INVALID", "INVALID",
								"INVALID", false);
						continue;
					}
					String strprice = inventory.getSkuDetails(key).getPrice();
					InventoryInfo invenval = (InventoryInfo) (entry.getValue());
					invenval.sku_price = strprice;
					// Each found price is stored in its InventoryInfo and reported to native code
					// as a success.
					AdPlugIn.nativeGetProductPrice(key, "", strprice, true);

					// 判断是否被消费
					Purchase purchase = inventory.getPurchase(key);
					if (purchase == null) {
						continue;
					} else if (!ifstartAsync) {
						ifstartAsync = true;
						iaphelper.consumeAsync(inventory.getPurchase(key),
								consume_finished_listener);
					}

				}
			}
		}
	};

	IabHelper.OnConsumeFinishedListener consume_finished_listener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			ifstartAsync = false;

			// The SKU is reported only when consumption succeeded; a failed consume reports
			// nothing.
			if (iaphelper != null && result.isSuccess()) {
				AdPlugIn.nativePurchaseID(purchase.getSku(), true);
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener purchase_finished_listener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			ifstartAsync = false;

			if (iaphelper == null)
				return;

			if (result.isFailure()) {
				// this checks for you purchasing the product in the past
				if (result.getResponse() == 7) {
					UserConfig.saveData(
							currentactivity.getApplicationContext(), "log_123",
							UserConfig.AdsFree);
					// The ads-free flag is saved first; if no Purchase object came back, the SKU
					// reported falls back to nocosumeStr.
					if (purchase != null) {
						AdPlugIn.nativePurchaseID(purchase.getSku(), true);
					} else {
						AdPlugIn.nativePurchaseID(nocosumeStr, true);
					}
				}
			}

			else {
				if (purchase != null) {
					// A purchase with a mismatched payload is dropped without any callback; the
					// busy flag is already cleared.
					if (verifyDeveloperPayload(purchase)) {
						// 如果产品是无消耗项
						if (purchase.getSku().equals(nocosumeStr)) {
							// 这里处理，将无消耗项保存，客户端也留备份
							UserConfig.saveData(
									currentactivity.getApplicationContext(),
									"log_123", UserConfig.AdsFree);
							// 直接完成交易不需要不需要消耗
							AdPlugIn.nativePurchaseID(purchase.getSku(), true);
						} else {
							// The flag stays set until onConsumeFinished, which reports the SKU.
							ifstartAsync = true;
							iaphelper.consumeAsync(purchase,
									consume_finished_listener);
						}
					}
				}

			}
		}

	};

	private boolean verifyDeveloperPayload(Purchase p) {
		String remoteload = p.getDeveloperPayload();
		// Returns true only for a non-null payload equal to payload; null or any other string
		// gives false.
		if (remoteload != null && remoteload.equals(payload)) {
			return true;
		}
		return false;
	}

	public static IAPClass getInstance() {
		if (instance == null) {
			instance = new IAPClass();
		}
		return instance;
	}

	public void init(Activity ca) {
		currentactivity = ca;
		iaphelper = new IabHelper(currentactivity, base64EncodedPublicKey);

		iaphelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		iaphelper
				.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						// On failure iap_network_conn stays false, so queries and purchases stay
						// disabled.
						if (!result.isSuccess() || iaphelper == null) {
							// Oh noes, there was a problem.
							return;
						}
						iap_network_conn = true;
						System.out
								.println("-------------------------"
										+ result.getMessage());

					}
				});
	}

	public class getAllProductsInfoRunnable implements Runnable {
		private String[] iapnames;
		private int iapcount;

		public getAllProductsInfoRunnable(String[] iap_names, int count) {
			iapnames = iap_names;
			iapcount = count;
		}

		@Override
		public void run() {
			ArrayList<String> skuList = new ArrayList<String>();
			// Takes the first iapcount names; a count larger than the array throws.
			for (int jj = 0; jj < iapcount; jj++) {
				skuList.add(iapnames[jj]);
			}
			if (iaphelper != null) {
				iaphelper.queryInventoryAsync(true, skuList,
						got_inventory_listener);
			}
		}

	};

	public void getAllProductsInfo(String[] iapnames, int iapcount) {

		// Ignored if setup has not succeeded or another billing operation is still running.
		if (iaphelper == null || !iap_network_conn || ifstartAsync) {
			return;
		}

		// 线程同步
		ifstartAsync = true;

		// Earlier results are discarded; duplicate names collapse into one map entry.
		inventorymap.clear();

		/*
		 * 生成相关类
		 */
		for (int jj = 0; jj < iapcount; jj++) {
			InventoryInfo tmpinven = new InventoryInfo();
			tmpinven.sku_name = iapnames[jj];
			inventorymap.put(tmpinven.sku_name, tmpinven);
		}

		/*
		 * 开启异步线程
		 */
		currentactivity
				.runOnUiThread(new getAllProductsInfoRunnable(iapnames, iapcount));
	}

	/*
	 * int purchasetype->consumatble=1,nonconsumatble=0
	 */
	public void purchase(String objid, int type) {
		if (iaphelper == null || !iap_network_conn || ifstartAsync) {
			return;
		}

		// Type 0 marks the SKU as non-consumable for the purchase listener; any other value is
		// treated as consumable.
		if (type == 0) {
			nocosumeStr = objid;
		}
		ifstartAsync = true;
		iaphelper.launchPurchaseFlow(currentactivity, objid, RC_REQUEST,
				purchase_finished_listener, payload);
	}

	/*
	 * 转发IAB返回信息
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Called from the host's onActivityResult after init, so the purchase flow for RC_REQUEST
		// can finish.
		iaphelper.handleActivityResult(requestCode, resultCode, data);
	}

	public static void setPayDown(int i) {
	}

}
