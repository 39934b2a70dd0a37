/*
 * Plugs Amazon's interstitial ad into MoPub's custom-event interstitial flow. loadInterstitial
 * stores MoPub's listener, sets the Amazon app key from the server extras, creates the Amazon ad
 * and forwards its load, failure, collapse and dismiss events to MoPub. showInterstitial shows
 * that ad, and onInvalidate detaches its listener. loadInterstitial must run first, because
 * showInterstitial uses the ad and listener it stores.
 */
package com.sytetor.advertising;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Hooks Amazon's interstitial ad functionality into MoPub's interstitial workflow.
 */
public class AmazonInterstitial extends CustomEventInterstitial {
    private static final String APP_ID_KEY = "app_id";
    private CustomEventInterstitialListener mCustomEventInterstitialListener;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void loadInterstitial(final Context context, final CustomEventInterstitialListener customEventInterstitialListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        mCustomEventInterstitialListener = customEventInterstitialListener;
        // Without an "app_id" server extra, no Amazon ad is created and mInterstitialAd stays
        // null.
        if (serverExtras.containsKey(APP_ID_KEY)) {
            AdRegistration.setAppKey(serverExtras.get(APP_ID_KEY));
            // The cast needs the context that MoPub passes to be an Activity.
            mInterstitialAd = new InterstitialAd((Activity) context);
            mInterstitialAd.setListener(new AdListener() {
                @Override public void onAdLoaded(Ad ad, AdProperties adProperties) { customEventInterstitialListener.onInterstitialLoaded(); }
                // Every Amazon load error is reported as NO_FILL, whatever its cause.
                @Override public void onAdFailedToLoad(Ad ad, AdError adError) { customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL); }
                @Override public void onAdExpanded(Ad ad) { }
                // A collapse and a dismiss both report a dismissal to MoPub.
                @Override public void onAdCollapsed(Ad ad) { customEventInterstitialListener.onInterstitialDismissed(); }
                @Override public void onAdDismissed(Ad ad) { customEventInterstitialListener.onInterstitialDismissed(); }
            });
            mInterstitialAd.loadAd();
        } else {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        mInterstitialAd.showAd();
        // The ad is reported as shown as soon as showAd returns, without waiting for an Amazon
        // event.
        mCustomEventInterstitialListener.onInterstitialShown();
    }

    @Override
    protected void onInvalidate() {
        if (mInterstitialAd != null)
            mInterstitialAd.setListener(null);
    }
}
