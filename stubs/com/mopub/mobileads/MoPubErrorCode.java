/* Stand-in for the MoPub SDK's MoPubErrorCode: the ad error codes the app uses. */
package com.mopub.mobileads;

/**
 * The real enum has many more codes than these two.
 */
public enum MoPubErrorCode {
    NO_FILL,
    ADAPTER_CONFIGURATION_ERROR
}
