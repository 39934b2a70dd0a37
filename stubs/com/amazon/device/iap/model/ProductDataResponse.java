/* Stand-in for the Amazon in-app purchasing SDK's ProductDataResponse: the answer to
 * PurchasingService.getProductData. */
package com.amazon.device.iap.model;

import java.util.Map;

/**
 * Lacks the SDK class's request id, user data and unavailable SKUs.
 */
public class ProductDataResponse {

    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
        NOT_SUPPORTED
    }

    private final RequestStatus mRequestStatus;
    private final Map<String, Product> mProductData;

    public ProductDataResponse(RequestStatus requestStatus, Map<String, Product> productData) {
        mRequestStatus = requestStatus;
        mProductData = productData;
    }

    public RequestStatus getRequestStatus() {
        return mRequestStatus;
    }

    public Map<String, Product> getProductData() {
        return mProductData;
    }
}
