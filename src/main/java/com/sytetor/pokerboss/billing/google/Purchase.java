/*
 * Parses one purchase JSON string into its SKU and token.
 */
package com.sytetor.pokerboss.billing.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, read from the purchase JSON the billing service returns. The token is what a
 * consume needs.
 */
public class Purchase {
    final String mSku;
    final String mToken;

    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // getString throws when productId is absent, while optString gives a default for a missing
        // token.
        mSku = o.getString("productId");
        mToken = o.optString("purchaseToken");
    }
}
