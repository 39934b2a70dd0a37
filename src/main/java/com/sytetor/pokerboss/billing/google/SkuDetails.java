/*
 * Parses one item's details JSON into its SKU and price text.
 */
package com.sytetor.pokerboss.billing.google;

import org.json.JSONException;
import org.json.JSONObject;

/** Store listing of one item, read from the details JSON the billing service returns. */
public class SkuDetails {
    final String mSku;
    final String mPrice;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // A missing productId throws, while a missing price does not.
        mSku = o.getString("productId");
        mPrice = o.optString("price");
    }
}
