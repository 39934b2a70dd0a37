/*
 * Checks that writing a plain true boolean under each feature's SKU name in the default
 * preferences does not unlock the full version. isFullVersion becomes true only through
 * setFeaturePurchased, for either the Amazon feature or the Play feature, and becomes false again
 * when that ownership is cleared.
 */
package com.sytetor.pokerboss.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytetor.pokerboss.PokerBossTestCase;

import org.junit.Test;

public class BillingStateTest extends PokerBossTestCase {

    @Test
    public void fullVersionNeedsTheObfuscatedKeyOfEitherStore() {
        // commit writes synchronously, so the values are already stored when isFullVersion reads
        // them.
        defaultPrefs().edit().putBoolean(Feature.FULL_VERSION.getSku(), true)
                .putBoolean(Feature.FULL_VERSION_AMAZON.getSku(), true).commit();
        assertFalse(BillingState.isFullVersion());

        BillingState.setFeaturePurchased(Feature.FULL_VERSION_AMAZON, true);
        assertTrue(BillingState.isFullVersion());
        BillingState.setFeaturePurchased(Feature.FULL_VERSION_AMAZON, false);
        assertFalse(BillingState.isFullVersion());
        BillingState.setFeaturePurchased(Feature.FULL_VERSION, true);
        assertTrue(BillingState.isFullVersion());
    }
}
