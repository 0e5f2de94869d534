/*
 * Tests the plug-in's in-app purchases against IabHelper's in-memory store. ShadowAdPlugIn records
 * each call meant for the game's native side as a string. Each test registers products and marks
 * what is paid or owned, then drives queries and purchases. It answers the store screen through
 * handleActivityResult, then compares the recorded calls and the log_123 preference. setUp clears
 * only the recorded calls, so each test uses skus of its own.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.utils.IabHelper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdPlugIn.class)
public class IAPClassTest {
    private Activity game;
    /**
     * Shared singleton, re-initialised with each new activity in setUp.
     */
    private final IAPClass iap = IAPClass.getInstance();

    @Before
    public void setUp() {
        // The recorded calls are static, so they are cleared before each test.
        ShadowAdPlugIn.calls.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        iap.init(game);
    }

    /** A purchase as the game makes it: the store screen, then its answer through onActivityResult */
    private void buy(String sku, int type) {
        iap.purchase(sku, type);
        IntentForResult store = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(sku, store.intent.getStringExtra("sku"));
        // Passes back the request code the store screen was started with; IabHelper ignores
        // RESULT_OK and decides the outcome from its paid and owned sets. The idle then runs any
        // consume posted to the main looper.
        iap.handleActivityResult(store.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String saved() {
        // The preference the tests read to see what the plug-in saved for a purchase; null means
        // nothing was saved.
        return PreferenceManager.getDefaultSharedPreferences(game).getString("log_123", null);
    }

    @Test
    public void pricesGoToTheGame() {
        IabHelper.addProduct("coins_100", "$0.99");
        iap.getAllProductsInfo(new String[] {"coins_100", "no_such_product"}, 2);
        // Sorted, because the order of the price callbacks is not part of what is checked; an
        // unknown sku comes back as INVALID with valid false.
        ShadowAdPlugIn.calls.sort(null);
        assertEquals(Arrays.asList("price INVALID INVALID false", "price coins_100 $0.99 true"), ShadowAdPlugIn.calls);
    }

    @Test
    public void leftOverPurchasesAreConsumedOneAtATimeWithAllPrices() {
        IabHelper.addProduct("coins_500", "$3.99");
        IabHelper.addProduct("coins_900", "$5.99");
        IabHelper.setOwned("coins_500");
        IabHelper.setOwned("coins_900");
        String[] products = {"coins_500", "coins_900"};
        // Both products are owned; the consume that the test expects here finishes only when the
        // main looper is idled.
        iap.getAllProductsInfo(products, 2);
        // no purchase starts while the consume is in progress
        iap.purchase("coins_900", 1);
        // No store screen is started, and no exception escapes, while the consume is pending.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idle();
        // A second query after idling reaches the other owned product. Prices are reported on each
        // of the two queries, so the list holds two entries per product: four prices and two
        // purchases.
        iap.getAllProductsInfo(products, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAdPlugIn.calls.sort(null);
        assertEquals(Arrays.asList("price coins_500 $3.99 true", "price coins_500 $3.99 true", "price coins_900 $5.99 true",
                "price coins_900 $5.99 true", "purchased coins_500 true", "purchased coins_900 true"), ShadowAdPlugIn.calls);
    }

    @Test
    public void unpaidPurchaseReportsAndSavesNothing() {
        IabHelper.addProduct("gems_10", "$1.99");
        // gems_10 is never set paid, so the store answers user cancelled and neither the game nor
        // the preference hears of it.
        buy("gems_10", 1);
        assertEquals(Arrays.asList(), ShadowAdPlugIn.calls);
        assertNull(saved());
    }

    @Test
    public void paidConsumableIsConsumedAndReported() {
        IabHelper.addProduct("gems_50", "$4.99");
        IabHelper.setPaid("gems_50");
        // Paid and consumable: reported once and consumed, which removes it from owned, and
        // nothing is saved.
        buy("gems_50", 1);
        assertEquals(Arrays.asList("purchased gems_50 true"), ShadowAdPlugIn.calls);
        assertNull(saved());
        // consumed: it can be bought again
        buy("gems_50", 1);
        // The second buy succeeds only because the consume emptied owned; otherwise the store
        // would answer already owned. That makes two calls, one per purchase.
        assertEquals(2, ShadowAdPlugIn.calls.size());
    }

    @Test
    public void nonConsumableAndOwnedAreSavedAndReported() {
        IabHelper.addProduct("remove_ads", "$2.99");
        IabHelper.setPaid("remove_ads");
        // Type 0, non-consumable: expected saved under log_123 as AdsFree.
        buy("remove_ads", 0);
        assertEquals(UserConfig.AdsFree, saved());
        // not consumed: the store now answers "already owned"
        PreferenceManager.getDefaultSharedPreferences(game).edit().clear().commit();
        // With preferences cleared, the second save can be seen; the store answers already owned,
        // yet success is reported and the value is saved again.
        buy("remove_ads", 0);
        assertEquals(UserConfig.AdsFree, saved());
        assertEquals(Arrays.asList("purchased remove_ads true", "purchased remove_ads true"), ShadowAdPlugIn.calls);
    }
}
