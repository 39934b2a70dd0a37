/*
 * Tests AmazonBilling and its AmazonPurchaseObserver. Listeners set in createBilling append every
 * initialization outcome and purchase result to lists, so each test asserts the whole sequence of
 * callbacks. The first test runs initialize with no Amazon store present. The others call observer
 * callbacks directly with built responses, standing in for the store's replies. Startup reports
 * success only once product data and every page of purchase updates have arrived.
 */
package com.sytetor.pokerboss.billing.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.sytetor.pokerboss.PokerBossTestCase;
import com.sytetor.pokerboss.billing.BillingState;
import com.sytetor.pokerboss.billing.Feature;
import com.sytetor.pokerboss.billing.PurchaseResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AmazonBillingTest extends PokerBossTestCase {
    /**
     * The Amazon feature's SKU, used for both receipts and product data so the observer matches
     * them to FULL_VERSION_AMAZON.
     */
    private static final String SKU = Feature.FULL_VERSION_AMAZON.getSku();

    /**
     * Lists record the order and count of callbacks, so an extra or repeated callback fails the
     * equality checks.
     */
    private final List<Boolean> mInitialized = new ArrayList<>();
    private final List<PurchaseResult> mResults = new ArrayList<>();
    private AmazonBilling mBilling;

    @Before
    public void createBilling() {
        mBilling = new AmazonBilling();
        mBilling.setOnInitializationCompleteListener(success -> mInitialized.add(success));
        mBilling.setOnPurchaseFeatureListener((feature, result) -> mResults.add(result));
    }

    @Test
    public void withoutTheAmazonStoreStartupFailsAndPurchaseFails() throws Exception {
        mBilling.initialize(Robolectric.buildActivity(Activity.class).setup().get());
        // Reads PurchasingService's static sPurchasingListener to confirm that initialize
        // registered an AmazonPurchaseObserver.
        assertTrue(getStatic(PurchasingService.class, "sPurchasingListener") instanceof AmazonPurchaseObserver);
        settle();
        // With no store to answer, startup reports exactly one false.
        assertEquals(Arrays.asList(false), mInitialized);

        mBilling.purchaseFeature(Feature.FULL_VERSION_AMAZON);
        settle();
        // The purchase reports one FAILURE and leaves the full version locked.
        assertEquals(Arrays.asList(PurchaseResult.FAILURE), mResults);
        assertFalse(BillingState.isFullVersion());
    }

    @Test
    public void purchaseResponsesMapToResults() {
        AmazonPurchaseObserver observer = new AmazonPurchaseObserver(mContext, mBilling);
        observer.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL,
                new Receipt("r1", SKU, ProductType.ENTITLED, false)));
        assertTrue(BillingState.isFeaturePurchased(Feature.FULL_VERSION_AMAZON));
        // Non-success statuses come with a null receipt. ALREADY_PURCHASED maps to ALREADY_OWNED,
        // while FAILED and INVALID_SKU both map to FAILURE.
        observer.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.ALREADY_PURCHASED, null));
        observer.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null));
        observer.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.INVALID_SKU, null));
        assertEquals(Arrays.asList(PurchaseResult.SUCCESS, PurchaseResult.ALREADY_OWNED,
                PurchaseResult.FAILURE, PurchaseResult.FAILURE), mResults);
    }

    @Test
    public void startupCompletesWhenProductDataAndAllPurchaseUpdatesAreIn() {
        // The Play feature is marked owned beforehand. After the updates it is unowned, even
        // though a receipt carrying its SKU is in the list.
        BillingState.setFeaturePurchased(Feature.FULL_VERSION, true);
        AmazonPurchaseObserver observer = new AmazonPurchaseObserver(mContext, mBilling);
        observer.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL,
                Collections.singletonMap(SKU, new Product(SKU, "$0.99"))));
        // A successful product-data response stores the product's price for the Amazon feature.
        assertEquals("$0.99", BillingState.getFeaturePrice(Feature.FULL_VERSION_AMAZON));
        // Product data alone does not complete startup.
        assertTrue(mInitialized.isEmpty());
        observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, Arrays.asList(
                        new Receipt("r1", SKU, ProductType.ENTITLED, false),
                        new Receipt("r2", Feature.FULL_VERSION.getSku(), ProductType.ENTITLED, true)), false));
        // The purchase updates, with no more pages pending, complete startup once with true.
        assertEquals(Arrays.asList(true), mInitialized);
        assertTrue(BillingState.isFeaturePurchased(Feature.FULL_VERSION_AMAZON));
        assertFalse(BillingState.isFeaturePurchased(Feature.FULL_VERSION));

        // More updates pending: the observer asks again, and the store's failed answer fails startup.
        mInitialized.clear();
        AmazonPurchaseObserver paged = new AmazonPurchaseObserver(mContext, mBilling);
        // Registering this observer routes the store's answer to its follow-up request back to it.
        PurchasingService.registerListener(mContext, paged);
        paged.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, Collections.<Receipt>emptyList(), true));
        paged.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL,
                Collections.<String, Product>emptyMap()));
        // Product data has arrived but updates are still pending, so startup stays open until the
        // follow-up request is answered.
        assertTrue(mInitialized.isEmpty());
        settle();
        assertEquals(Arrays.asList(false), mInitialized);
    }
}
