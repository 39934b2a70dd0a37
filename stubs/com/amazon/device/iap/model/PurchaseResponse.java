/* Stand-in for the Amazon in-app purchasing SDK's PurchaseResponse: the answer to
 * PurchasingService.purchase. */
package com.amazon.device.iap.model;

/**
 * Lacks the SDK class's request id and user data.
 */
public class PurchaseResponse {

    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
        INVALID_SKU,
        ALREADY_PURCHASED,
        NOT_SUPPORTED
    }

    private final RequestStatus mRequestStatus;
    private final Receipt mReceipt;

    public PurchaseResponse(RequestStatus requestStatus, Receipt receipt) {
        mRequestStatus = requestStatus;
        mReceipt = receipt;
    }

    public RequestStatus getRequestStatus() {
        return mRequestStatus;
    }

    public Receipt getReceipt() {
        return mReceipt;
    }
}
