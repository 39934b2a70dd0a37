/* Stand-in for the Amazon in-app purchasing SDK's Receipt: one purchase of a SKU. */
package com.amazon.device.iap.model;

/**
 * Lacks the SDK Receipt's purchase date, cancel date and JSON form.
 */
public class Receipt {

    private final String mReceiptId;
    private final String mSku;
    private final ProductType mProductType;
    private final boolean mCanceled;

    public Receipt(String receiptId, String sku, ProductType productType, boolean canceled) {
        mReceiptId = receiptId;
        mSku = sku;
        mProductType = productType;
        mCanceled = canceled;
    }

    public String getReceiptId() {
        return mReceiptId;
    }

    public String getSku() {
        return mSku;
    }

    public ProductType getProductType() {
        return mProductType;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
