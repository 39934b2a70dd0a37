/* Stand-in for the Amazon mobile ads SDK's InterstitialAd: "loads" when an app key has been set
 * with AdRegistration.setAppKey and fails otherwise. Nothing is fetched or displayed; callbacks
 * are synchronous. */
package com.amazon.device.ads;

import android.app.Activity;
import android.text.TextUtils;

public class InterstitialAd implements Ad {

    private AdListener mAdListener;
    private boolean mLoaded = false;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Reports the ad as loaded when an app key is set, else as failed to load.
     */
    public boolean loadAd() {
        mLoaded = !TextUtils.isEmpty(AdRegistration.getAppKey());
        if (mAdListener != null) {
            if (mLoaded) {
                mAdListener.onAdLoaded(this, new AdProperties());
            } else {
                mAdListener.onAdFailedToLoad(this, new AdError());
            }
        }
        return true;
    }

    /**
     * Reports the loaded ad as dismissed. Returns false when no ad is loaded.
     */
    public boolean showAd() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        if (mAdListener != null) {
            mAdListener.onAdDismissed(this);
        }
        return true;
    }
}
