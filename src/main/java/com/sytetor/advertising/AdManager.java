package com.sytetor.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Encapsulates all advertising functionality.
 * This takes care of loading the full-screen ad and deciding when to show it.
 *
 * Currently uses MoPub as the ad delivery mechanism.
 */
public class AdManager
{
    /**
     * Preference key for the persisted counter, shared through the app's default
     * SharedPreferences, so the count survives restarts.
     */
    private final String AD_COUNTER = "ad_counter";
    private int mFailureCount = 0;
    /**
     * Number of automatic retries after a failed load. With 2, the first load plus two retries
     * gives three attempts before retrying stops.
     */
    private int FAILURE_THRESHOLD = 2;

    private Activity mActivity;
    private MoPubInterstitial mInterstitial;
    private int mInterstitialFrequency;


    // region Lifecycle

    public AdManager(Activity activity, String adUnitId, int interstitialFrequency) {
        mActivity = activity;
        mInterstitialFrequency = interstitialFrequency;
        mInterstitial = new MoPubInterstitial(activity, adUnitId);

        mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial){
                mFailureCount = 0;
            }
            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // Once retrying stops, the count stays above the threshold until a load succeeds
                // or showFullScreenAd resets it. Example with 2: failures 1 and 2 retry, and
                // failure 3 leaves the count at 3.
                mFailureCount++;
                if (mFailureCount <= FAILURE_THRESHOLD) {
                    Log.w("SNAP", String.format("Interstitial ad failed to load.  Retrying %d/%d", mFailureCount, FAILURE_THRESHOLD));
                    loadInterstitialAd();
                }
            }
            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial){}
            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial){}
            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Reloading right after dismissal means the next ad can already be ready when its
                // turn comes.
                loadInterstitialAd();
            }
        });

        loadInterstitialAd();
    }

    /**
     * Loads the interstitial ad. The InterstitialAdListener set in the constructor resets the
     * failure count when the ad loads, retries on failure and reloads after the ad is dismissed.
     * The ad is only displayed once it is loaded *and* show() is called.
     */
    public void loadInterstitialAd() {
        mInterstitial.load();
    }

    /**
     * Determines whether to show the full-screen ad based on the interstitial frequency and then shows it
     * (if it happens to be loaded).
     */
    public void showFullScreenAd() {
        int adCounter = getAdCounter(mActivity);
        adCounter++;
        setAdCounter(mActivity, adCounter);
        // With a frequency of 3, the third call shows the ad. If no ad is ready, the counter keeps
        // growing, so the first later call that finds one ready shows it.
        if (adCounter >= mInterstitialFrequency)
        {
            if (mInterstitial.isReady()) {
                mInterstitial.show();
                // The counter resets only when an ad is actually shown.
                setAdCounter(mActivity, 0);
            } else if (mFailureCount > FAILURE_THRESHOLD) {
                mFailureCount = 0;
                loadInterstitialAd();
            }
        }
    }

    public void destroy() {
        if (mInterstitial != null)
            mInterstitial.destroy();
    }

    // endregion Lifecycle

    // region Ad counter management

    public int getAdCounter(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getInt(AD_COUNTER, 0);
    }

    public void setAdCounter(Context context, int counter) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(AD_COUNTER, counter);
        // commit() writes synchronously, so the next getAdCounter reads the new value.
        editor.commit();
    }

    // endregion Ad counter management

    public static int getShortestWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;
        // This is the smaller side in dp, so it does not depend on orientation. Example: 1080x1920
        // px at density 3.0 gives min(360, 640) = 360.
        return (int)Math.min(width / density, height / density);
    }
}
