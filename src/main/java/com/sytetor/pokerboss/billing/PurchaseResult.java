/*
 * Purchase outcomes that a backend reports to OnFeaturePurchasedListener.
 */
package com.sytetor.pokerboss.billing;

public enum  PurchaseResult {

    SUCCESS,
    FAILURE,
    ALREADY_OWNED,
    USER_CANCELLED
}
