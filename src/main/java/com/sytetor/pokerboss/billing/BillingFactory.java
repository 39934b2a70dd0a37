/*
 * Picks the store backend at runtime from the build flag: Amazon builds get AmazonBilling, and
 * every other build gets GoogleBilling.
 */
package com.sytetor.pokerboss.billing;

import com.sytetor.pokerboss.Constants;
import com.sytetor.pokerboss.billing.amazon.AmazonBilling;
import com.sytetor.pokerboss.billing.google.GoogleBilling;

public class BillingFactory {

    public static BillingInterface makeBillingInterface() {
        if (Constants.VERSION == Constants.Version.AMAZON) {
            return new AmazonBilling();
        }
        else {
            return new GoogleBilling();
        }
    }

}
