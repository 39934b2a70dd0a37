/* Stand-in for the MoPub SDK's MoPubInterstitial: a full-screen ad that "loads" whenever it has an
 * ad unit id and fails with NO_FILL otherwise. Nothing is fetched or displayed. */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String mAdUnitId;
    private InterstitialAdListener mInterstitialAdListener;
    private boolean mReady = false;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mInterstitialAdListener = listener;
    }

    /**
     * Reports the load result on the main thread: loaded with an ad unit id, NO_FILL without one.
     */
    public void load() {
        // No request is made here, unlike the real SDK: any non-empty id loads successfully, and
        // onInterstitialClicked is never called.
        final boolean hasAdUnitId = !TextUtils.isEmpty(mAdUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (hasAdUnitId) {
                    mReady = true;
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onInterstitialLoaded(MoPubInterstitial.this);
                    }
                } else if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    /**
     * True after a successful load until the ad is shown.
     */
    public boolean isReady() {
        return mReady;
    }

    /**
     * Reports the loaded ad as shown and then dismissed. Returns false when no ad is loaded.
     */
    public boolean show() {
        if (!mReady) {
            return false;
        }
        // The real ad reports dismissal only when the user closes it; here onInterstitialShown and
        // onInterstitialDismissed both run synchronously inside show().
        mReady = false;
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialShown(this);
        }
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialDismissed(this);
        }
        return true;
    }

    public void destroy() {
        mInterstitialAdListener = null;
    }
}
