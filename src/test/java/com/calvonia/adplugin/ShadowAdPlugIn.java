/*
 * Takes the place of AdPlugIn's native methods in tests, adding each call to one static list as a
 * string that the tests compare.
 */
package com.calvonia.adplugin;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's C++ callbacks: records each call */
@Implements(AdPlugIn.class)
public class ShadowAdPlugIn {
    /**
     * Static and shared by every test; IAPClassTest clears it in setUp.
     */
    static final List<String> calls = new ArrayList<String>();

    @Implementation
    protected static void nativeGetProductPrice(String sku, String title, String price, boolean valid) {
        calls.add("price " + sku + " " + price + " " + valid);
    }

    @Implementation
    protected static void nativePurchaseID(String sku, boolean succeeded) {
        calls.add("purchased " + sku + " " + succeeded);
    }
}
