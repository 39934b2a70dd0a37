/*
 * Compile-time switches shared across the app, plus a logging helper that obeys the DEBUG switch.
 */
package com.sytetor.pokerboss;

import android.util.Log;

/**
 * Build-wide settings. VERSION picks the store this build is made for: billing, the feedback
 * store link and the ad setup switch on it.
 */
public class Constants {
    public enum Version {
        GOOGLE, AMAZON
    }

    public static final Version VERSION = Version.GOOGLE;

    /**
     * Debug logging is off in release builds.
     */
    public static final boolean DEBUG = false;
    private static final String LOG_TAG = "PokerBoss";

    /**
     * While DEBUG is the compile-time constant false, Log.d is never called, whatever message is
     * passed.
     */
    public static void debugLog(String message) {
        if (DEBUG) {
            Log.d(LOG_TAG, message);
        }
    }
}
