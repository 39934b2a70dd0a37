/* Stand-in for the MoPub SDK's SdkConfiguration: only holds the ad unit id it was built with. */
package com.mopub.common;

public class SdkConfiguration {

    private final String mAdUnitId;

    private SdkConfiguration(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static class Builder {

        private final String mAdUnitId;

        public Builder(String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(mAdUnitId);
        }
    }
}
