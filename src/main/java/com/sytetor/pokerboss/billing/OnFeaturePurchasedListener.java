/*
 * Callback through which a backend reports each purchase outcome.
 */
package com.sytetor.pokerboss.billing;

public interface OnFeaturePurchasedListener {
    void onFeaturePurchased(Feature feature, PurchaseResult result);
}
