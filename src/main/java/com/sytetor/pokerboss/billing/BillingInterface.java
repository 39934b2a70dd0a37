/*
 * Common contract for the store backends: initialize with an activity, register purchase and
 * initialization listeners, start purchases, forward activity results and release listeners in
 * onDestroy.
 */
package com.sytetor.pokerboss.billing;

import android.app.Activity;
import android.content.Intent;

public interface BillingInterface {

    void initialize(Activity context);

    void setOnInitializationCompleteListener(OnInitializationCompleteListener listener);

    void onDestroy();

    boolean isFeaturePurchased(Feature feature);

    void purchaseFeature(Feature feature);

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    void setOnPurchaseFeatureListener(OnFeaturePurchasedListener listener);

}
