/*
 * Holds one query's purchases and item details in two maps keyed by SKU, filled by the
 * package-private add methods and read by the getters.
 */
package com.sytetor.pokerboss.billing.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Owned items and item details from one inventory query, both keyed by SKU. */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
    private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

    public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

    /**
     * Copies the keys into a new list, so callers cannot change the map through it; the order
     * follows the HashMap and is not fixed.
     */
    public List<String> getAllOwnedSkus() {
        return new ArrayList<String>(mPurchaseMap.keySet());
    }

    public boolean hasDetails(String sku) { return mSkuMap.containsKey(sku); }
    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }

    /**
     * A repeated SKU overwrites the earlier entry.
     */
    void addPurchase(Purchase p) { mPurchaseMap.put(p.mSku, p); }
    void addSkuDetails(SkuDetails d) { mSkuMap.put(d.mSku, d); }
}
