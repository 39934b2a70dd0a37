/* Stand-in for the Amazon in-app purchasing SDK's Product: a SKU and its price. */
package com.amazon.device.iap.model;

public class Product {

    private final String mSku;
    private final String mPrice;

    public Product(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
