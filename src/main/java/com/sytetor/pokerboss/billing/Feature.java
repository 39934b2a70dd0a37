/*
 * Lists the purchasable features with their store SKUs and consumable flags, and maps SKUs back to
 * features. getFullVersionFeature picks the Amazon entry or the plain full-version entry according
 * to the build.
 */
package com.sytetor.pokerboss.billing;

import com.sytetor.pokerboss.Constants;

public enum Feature {

    FULL_VERSION("full_version", false),
    FULL_VERSION_AMAZON("com.sytetor.pokerboss.full_version", false);

    private final String mSku;
    private final boolean mConsumable;


    Feature(String sku, boolean consumable) {
        mSku = sku;
        mConsumable = consumable;
    }

    public boolean equalsSku(String sku) {
        return (sku == null) ? false : mSku.equals(sku);
    }

    public String getSku() {
        return mSku;
    }

    public boolean isConsumable() {
        return mConsumable;
    }

    /**
     * A linear search over the values. It returns null for an unknown or null SKU, and callers
     * pass that null on as the feature of a purchase.
     */
    public static Feature getFeature(String sku) {
        for (Feature feature : Feature.values()) {
            if (feature.getSku().equals(sku)) {
                return feature;
            }
        }
        return null;
    }

    public static Feature getFullVersionFeature() {
        if (Constants.VERSION == Constants.Version.AMAZON) {
            return FULL_VERSION_AMAZON;
        }
        else {
            return FULL_VERSION;
        }
    }
}
