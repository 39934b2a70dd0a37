/* Stand-in for Google Play services' GoogleAnalytics: one instance per application, holding the
 * app-wide opt-out flag and making trackers. Nothing is sent anywhere. */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class GoogleAnalytics {

    private static final Map<Context, GoogleAnalytics> sInstances = new WeakHashMap<>();

    private volatile boolean mAppOptOut = false;

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        synchronized (sInstances) {
            GoogleAnalytics instance = sInstances.get(application);
            if (instance == null) {
                instance = new GoogleAnalytics();
                sInstances.put(application, instance);
            }
            return instance;
        }
    }

    public void setAppOptOut(boolean optOut) {
        mAppOptOut = optOut;
    }

    public boolean getAppOptOut() {
        return mAppOptOut;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }
}
