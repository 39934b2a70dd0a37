/*
 * Adapts the Amazon in-app purchasing service to BillingInterface. initialize registers an
 * observer, then requests product data for every Feature SKU and a purchase-update pass. The
 * observer answers asynchronously and reads this object's package-visible listener fields, so
 * clearing them in onDestroy stops further callbacks.
 */
package com.sytetor.pokerboss.billing.amazon;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.PurchasingService;
import com.sytetor.pokerboss.billing.BillingInterface;
import com.sytetor.pokerboss.billing.BillingState;
import com.sytetor.pokerboss.billing.Feature;
import com.sytetor.pokerboss.billing.OnFeaturePurchasedListener;
import com.sytetor.pokerboss.billing.OnInitializationCompleteListener;

import java.util.TreeSet;

public class AmazonBilling implements BillingInterface {

    /**
     * Package-visible so that AmazonPurchaseObserver can read them. The observer skips a callback
     * whenever the field it needs is null.
     */
    OnInitializationCompleteListener mInitializationListener;
    OnFeaturePurchasedListener mPurchaseListener;

    @Override
    public void initialize(Activity context) {

        PurchasingService.registerListener(context, new AmazonPurchaseObserver(context, this));
        TreeSet<String> productSkus = new TreeSet<String>();

        for (Feature f: Feature.values()) {
            productSkus.add(f.getSku());
        }
        PurchasingService.getProductData(productSkus);
        // The observer fetches any later pages itself, passing false.
        PurchasingService.getPurchaseUpdates(true);
    }

    @Override
    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
        mInitializationListener = listener;
    }

    @Override
    public void onDestroy() {
        mInitializationListener = null;
        mPurchaseListener = null;
    }

    @Override
    public boolean isFeaturePurchased(Feature feature) {
        // Reads only the locally stored flag; the store is not queried.
        return BillingState.isFeaturePurchased(feature);
    }

    @Override
    public void purchaseFeature(Feature feature) {
        PurchasingService.purchase(feature.getSku());
    }

    @Override
    public void setOnPurchaseFeatureListener(OnFeaturePurchasedListener listener) {
        mPurchaseListener = listener;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Needed for Google only
        return false;
    }
}
