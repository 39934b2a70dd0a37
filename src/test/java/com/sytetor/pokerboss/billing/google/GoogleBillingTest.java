/*
 * Tests GoogleBilling against an in-process fake of the Play in-app billing service.
 * installPlayStore registers the fake under the Play billing component and its BIND action, so
 * binding to that service connects to the fake. PlayStore answers each call from fields the test
 * sets. awaitBilling runs the main looper, joins the IabHelper background threads and runs the
 * looper again. initialize and buy drive a new billing object or the BillingActivity buy flow and
 * return what the listener or the user sees.
 */
package com.sytetor.pokerboss.billing.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.sytetor.pokerboss.PokerBossTestCase;
import com.sytetor.pokerboss.R;
import com.sytetor.pokerboss.billing.BillingActivity;
import com.sytetor.pokerboss.billing.BillingState;
import com.sytetor.pokerboss.billing.Feature;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleBillingTest extends PokerBossTestCase {
    /**
     * Purchase data for full_version with token t1. It serves as owned inventory and as the data
     * returned by a successful purchase.
     */
    private static final String OWNED = "{\"productId\":\"full_version\",\"purchaseToken\":\"t1\"}";

    /** A Play store billing service that answers as the test sets it. */
    private class PlayStore extends IInAppBillingService.Stub {
        /**
         * Returned by isBillingSupported. The failure test sets 3, which makes setup report false.
         */
        int mSupported = 0;
        /**
         * Returned as RESPONSE_CODE from getPurchases. The failure test sets 6, which makes the
         * inventory query report false.
         */
        int mPurchasesResponse = 0;
        ArrayList<String> mOwned = new ArrayList<>();
        ArrayList<String> mDetails = new ArrayList<>();

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return mSupported;
        }

        /**
         * Ignores which SKUs were requested and returns the whole details list.
         */
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("DETAILS_LIST", mDetails);
            return bundle;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String payload) {
            Bundle bundle = new Bundle();
            // The buy intent is an empty immutable PendingIntent. The shadow only records the
            // activity's intent-sender request, and buy then answers it with callOnActivityResult.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, new Intent(),
                    PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", mPurchasesResponse);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", mOwned);
            return bundle;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Consuming always returns 0, whatever the token.
            return 0;
        }
    }

    private PlayStore installPlayStore() {
        PlayStore store = new PlayStore();
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        ShadowPackageManager packageManager = shadowOf(mContext.getPackageManager());
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        // Binding to this component hands the fake to the connection as its binder.
        shadowOf((Application) mContext).setComponentNameAndServiceForBindService(service, store);
        return store;
    }

    /** Lets the service connect, then waits (bounded) for IabHelper's background threads. */
    private static void awaitBilling() throws InterruptedException {
        // The first idle delivers the service connection, which starts IabHelper's background
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("IabHelper")) {
                // Each matching thread is joined for at most 10000 ms, so a stuck thread delays
                // the test but does not hang it.
                thread.join(10000);
            }
        }
        // The second idle runs the callbacks those threads posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Boolean> initialize() throws InterruptedException {
        final List<Boolean> outcomes = new ArrayList<>();
        // A new GoogleBilling on each call, so repeated calls in one test each report their own
        // outcome list.
        GoogleBilling billing = new GoogleBilling();
        billing.setOnInitializationCompleteListener(success -> outcomes.add(success));
        billing.initialize(Robolectric.buildActivity(Activity.class).setup().get());
        awaitBilling();
        return outcomes;
    }

    @Test
    public void inventoryRecordsOwnershipAndPrices() throws Exception {
        String defaultPrice = mContext.getString(R.string.default_price);
        // Before any store data, the price is the default_price string.
        assertEquals(defaultPrice, BillingState.getFeaturePrice(Feature.FULL_VERSION));
        // Amazon ownership is set first, and after the inventory it is cleared, with its price
        // still the default.
        BillingState.setFeaturePurchased(Feature.FULL_VERSION_AMAZON, true);
        PlayStore store = installPlayStore();
        store.mOwned.add(OWNED);
        store.mDetails.add("{\"productId\":\"full_version\",\"price\":\"$2.49\"}");

        // One successful startup records ownership and the $2.49 price from the details list.
        assertEquals(Arrays.asList(true), initialize());
        assertTrue(BillingState.isFeaturePurchased(Feature.FULL_VERSION));
        assertFalse(BillingState.isFeaturePurchased(Feature.FULL_VERSION_AMAZON));
        assertEquals("$2.49", BillingState.getFeaturePrice(Feature.FULL_VERSION));
        assertEquals(defaultPrice, BillingState.getFeaturePrice(Feature.FULL_VERSION_AMAZON));
    }

    @Test
    public void failedSetupOrInventoryReportsFalseAndKeepsOwnership() throws Exception {
        BillingState.setFeaturePurchased(Feature.FULL_VERSION, true);
        // With no store installed, setup fails; the next two calls fail setup first, then the
        // inventory query.
        assertEquals(Arrays.asList(false), initialize());

        PlayStore store = installPlayStore();
        store.mSupported = 3;
        assertEquals(Arrays.asList(false), initialize());
        store.mSupported = 0;
        store.mPurchasesResponse = 6;
        assertEquals(Arrays.asList(false), initialize());
        // Ownership recorded before the failures is kept, because none of the failed runs
        // overwrote it.
        assertTrue(BillingState.isFeaturePurchased(Feature.FULL_VERSION));
    }

    @Test
    public void purchaseResultsReachTheUser() throws Exception {
        installPlayStore();
        // The activity is built without an intent, and awaitBilling lets its billing connect
        // before the first purchase.
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        awaitBilling();

        // A canceled screen and result code 1 both end without an alert. Code 6 shows the error
        // and leaves the full version locked.
        assertNull(buy(activity, Activity.RESULT_CANCELED, null));
        assertNull(buy(activity, Activity.RESULT_OK, result(1, null)));
        assertEquals("Error purchasing upgrade", buy(activity, Activity.RESULT_OK, result(6, null)));
        assertFalse(BillingState.isFullVersion());

        // Code 7 shows the already-owned alert and also marks the feature owned.
        assertEquals("Product already owned.", buy(activity, Activity.RESULT_OK, result(7, null)));
        assertTrue(BillingState.isFeaturePurchased(Feature.FULL_VERSION));
        // Ownership is cleared so the success case can be seen setting it again.
        BillingState.setFeaturePurchased(Feature.FULL_VERSION, false);
        assertEquals("Thank you for upgrading to the Full Version!",
                buy(activity, Activity.RESULT_OK, result(0, OWNED)));
        assertTrue(BillingState.isFeaturePurchased(Feature.FULL_VERSION));
    }

    private static Intent result(int response, String purchaseData) {
        // Builds the extras the purchase screen returns: a response code and, optionally, purchase
        // data.
        return new Intent().putExtra("RESPONSE_CODE", response)
                .putExtra("INAPP_PURCHASE_DATA", purchaseData);
    }

    /** Presses Buy, answers the store's purchase screen and returns the alert shown, if any. */
    private static String buy(BillingActivity activity, int resultCode, Intent data) {
        activity.findViewById(R.id.btn_buy).performClick();
        Dialog wait = latestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        // The request code of the last intent-sender request is passed back, so the activity
        // matches the result to its pending purchase.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        // Every outcome, with or without an alert, dismisses the progress dialog.
        assertFalse(wait.isShowing());
        Dialog alert = latestDialog();
        // If no new dialog appeared, latestDialog still returns the progress dialog, which means
        // no alert was shown and null is returned.
        return alert == wait ? null
                : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }
}
