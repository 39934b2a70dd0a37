/*
 * Receives the Amazon service's asynchronous replies and turns them into stored prices, stored
 * ownership and listener callbacks. Startup completes only after two replies: product data sets
 * mItemUpdateDone, and the purchase-update pass sets mPurchaseUpdateDone when its last page
 * arrives. Whichever of the two finishes second fires the initialization listener with the AND of
 * both success flags. Purchase replies store ownership for entitled items and notify the purchase
 * listener, and consumable receipts are marked fulfilled.
 */
package com.sytetor.pokerboss.billing.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.sytetor.pokerboss.billing.BillingState;
import com.sytetor.pokerboss.billing.Feature;
import com.sytetor.pokerboss.billing.PurchaseResult;

import java.util.Map;

public class AmazonPurchaseObserver implements PurchasingListener {

    /**
     * Holds both listener fields. They are read when each callback runs, so listeners set after
     * construction are still used.
     */
    private AmazonBilling mBillingProxy;

    /**
     * The done flags record that a reply arrived, and the success flags record that it succeeded.
     * All four start false, so no completion fires until each query has answered at least once.
     */
    private boolean mPurchaseUpdateDone = false;
    private boolean mItemUpdateDone = false;

    private boolean mPurchaseUpdateSuccess = false;
    private boolean mItemUpdateSuccess = false;

    public AmazonPurchaseObserver(Context context, AmazonBilling billingProxy) {

        this.mBillingProxy = billingProxy;
    }

    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();

        switch(status) {
            case SUCCESSFUL:
                // Save the current price
                final Map<String, Product> productData = productDataResponse.getProductData();
                for (final String key : productData.keySet()) {
                    final Product product = productData.get(key);
                    // Stores the store-formatted price string under the feature's SKU, replacing
                    // the default price.
                    BillingState.setFeaturePrice(Feature.getFeature(product.getSku()), product.getPrice());
                }
                mItemUpdateSuccess = true;
                break;

            case FAILED:
            case NOT_SUPPORTED:
                mItemUpdateSuccess = false;
                break;
        }

        // Set on every status, including failure, so a failed product query still lets startup
        // complete, but with a false result. For example, if product data fails and updates
        // succeed, the listener gets false && true = false.
        mItemUpdateDone = true;
        // See if we're all done
        if (mItemUpdateDone && mPurchaseUpdateDone && mBillingProxy.mInitializationListener != null) {
            mBillingProxy.mInitializationListener.onInitializationComplete(mItemUpdateSuccess && mPurchaseUpdateSuccess);
        }

    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        Feature feature;

        switch(status) {
            case SUCCESSFUL:
                // A SKU with no matching Feature gives null here, and BillingActivity replaces
                // that null with its pending purchase.
                feature = Feature.getFeature(purchaseResponse.getReceipt().getSku());
                // Entitlements are stored even when no listener is attached. Consumables are not
                // stored; they are only fulfilled after a listener has been told.
                if (purchaseResponse.getReceipt().getProductType() == ProductType.ENTITLED) {
                    BillingState.setFeaturePurchased(feature, true);
                }

                if (mBillingProxy.mPurchaseListener != null) {
                    mBillingProxy.mPurchaseListener.onFeaturePurchased(feature, PurchaseResult.SUCCESS);

                    // Fulfillment is sent only after a listener has received the success, so a
                    // consumable is never marked delivered without a callback.
                    if (purchaseResponse.getReceipt().getProductType() == ProductType.CONSUMABLE) {
                        PurchasingService.notifyFulfillment(purchaseResponse.getReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
                    }
                }
                break;

            case ALREADY_PURCHASED:
                if (mBillingProxy.mPurchaseListener != null) {
                    // Always reports FULL_VERSION rather than the requested SKU. BillingActivity
                    // stores ownership under that feature, which isFullVersion accepts.
                    mBillingProxy.mPurchaseListener.onFeaturePurchased(Feature.FULL_VERSION, PurchaseResult.ALREADY_OWNED);
                }
                break;

            case FAILED:
            case INVALID_SKU:
            case NOT_SUPPORTED:
                if (mBillingProxy.mPurchaseListener != null) {
                    mBillingProxy.mPurchaseListener.onFeaturePurchased(Feature.FULL_VERSION, PurchaseResult.FAILURE);
                }
                break;
        }

    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {

        if (purchaseUpdatesResponse.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {

            for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {

                Feature feature = Feature.getFeature(receipt.getSku());
                // Each entitlement flag is rewritten from its receipt: a canceled receipt clears
                // ownership, and an active one sets it.
                if (receipt.getProductType() == ProductType.ENTITLED) {
                    BillingState.setFeaturePurchased(feature, !receipt.isCanceled());
                }

                else if (receipt.getProductType() == ProductType.CONSUMABLE &&
                        mBillingProxy.mPurchaseListener != null && !receipt.isCanceled()) {
                    // Active consumables are reported as new successes and then fulfilled. Without
                    // a listener they are skipped and left unfulfilled.
                    mBillingProxy.mPurchaseListener.onFeaturePurchased(feature, PurchaseResult.SUCCESS);
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                }
            }

            // When there are more pages, the next one is requested with false and
            // mPurchaseUpdateDone stays false, so the completion check below does not fire until
            // the last page.
            if (purchaseUpdatesResponse.hasMore()) {
                PurchasingService.getPurchaseUpdates(false);
            }
            else {
                mPurchaseUpdateDone = true;
                mPurchaseUpdateSuccess = true;
            }

        }
        else {
            // A failed page ends the pass at once, marking it done but unsuccessful.
            mPurchaseUpdateDone = true;
            mPurchaseUpdateSuccess = false;
        }

        // See if we're all done
        if (mItemUpdateDone && mPurchaseUpdateDone && mBillingProxy.mInitializationListener != null) {
            // Same check as in onProductDataResponse. Because the flags are never reset, it also
            // fires again on any reply that arrives after both are done.
            mBillingProxy.mInitializationListener.onInitializationComplete(mItemUpdateSuccess && mPurchaseUpdateSuccess);
        }


    }

    /**
     * User data replies are ignored.
     */
    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {

    }
}
