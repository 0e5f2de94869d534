package com.calvonia.adplugin;

import com.calvonia.adplugincore.AdPlugInCore;

/**
 * The bridge to the game: the native methods are implemented by the game's C++ side.
 */
public class AdPlugIn {
	public static void DeBugFunction() {
		AdPlugInCore.getInstance().DeBugFunction();
	}

	/**
	 * For an unknown product, IAPClassTest expects sku and price "INVALID" and valid false.
	 */
	public static native void nativeGetProductPrice(String sku, String title, String price, boolean valid);

	public static native void nativePurchaseID(String sku, boolean succeeded);
}
