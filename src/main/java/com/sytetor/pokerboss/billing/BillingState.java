/*
 * Stores purchase flags, prices and an init marker in the app's default SharedPreferences through
 * static methods. initialize must run before anything else, because every other method reads
 * mPrefs or the key map it fills. Purchase flags are saved under keys built by the encrypt helper
 * from each SKU, while prices use the plain SKU plus "_price".
 */
package com.sytetor.pokerboss.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;

import com.sytetor.pokerboss.R;
import com.sytetor.pokerboss.util.SimpleObfuscation;

import java.util.HashMap;

public class BillingState {

    private static SharedPreferences mPrefs;
    /**
     * Maps each Feature to the preference key for its ownership flag. It is built once in
     * initialize, so the key transform runs once per feature rather than on every lookup.
     */
    private static HashMap<Feature, String> sEnrcyptedKeys = new HashMap<Feature, String>();
    private static String sDefaultPrice;

    public static void initialize(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sDefaultPrice = context.getString(R.string.default_price);

        for (Feature feature : Feature.values()) {
            sEnrcyptedKeys.put(feature, getEncryptedKey(feature.getSku()));
        }
    }

    public static void setInitialized() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("init", true);
        editor.commit();
    }

    public static boolean isInitialized() {
        return mPrefs.getBoolean("init", false);
    }

    public static void setFeaturePurchased(Feature feature, boolean is) {
        SharedPreferences.Editor editor = mPrefs.edit();
        // Clearing removes the key instead of storing false. Reads default to false, so
        // isFeaturePurchased sees both the same way.
        if(is) {
            editor.putBoolean(sEnrcyptedKeys.get(feature), is);
        }
        else {
            editor.remove(sEnrcyptedKeys.get(feature));
        }
        editor.commit();
    }

    public static boolean isFeaturePurchased(Feature feature) {
        return mPrefs.getBoolean(sEnrcyptedKeys.get(feature), false);
    }

    public static boolean isFullVersion() {
        // Either SKU counts, so ownership recorded under the Google feature or the Amazon feature
        // unlocks the full version.
        return isFeaturePurchased(Feature.FULL_VERSION) || isFeaturePurchased(Feature.FULL_VERSION_AMAZON);
    }

    public static void setFeaturePrice(Feature feature, String price) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(feature.getSku() + "_price", price);
        editor.commit();
    }

    public static String getFeaturePrice(Feature feature) {
        // Falls back to the default_price resource until a store has reported a price for the
        // feature.
        return mPrefs.getString(feature.getSku() + "_price", sDefaultPrice);
    }

    // private methods

    private static String getEncryptedKey(String key) {
        try {
            return SimpleObfuscation.encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AndroidRuntimeException("Could not encrypt preference key");
        }
    }

}
