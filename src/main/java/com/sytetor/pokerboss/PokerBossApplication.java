/*
 * Initializes billing at process start and lazily creates the shared PokerModel and the analytics
 * tracker on first request.
 */
package com.sytetor.pokerboss;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sytetor.pokerboss.billing.BillingState;
import com.sytetor.pokerboss.model.PokerModel;

/**
 * Holds what the activity and the overlay share: the one PokerModel of the process and the
 * analytics tracker.
 */
public class PokerBossApplication extends Application {
    private static final String ANALYTICS_TRACKING_ID = "YOUR_ANALYTICS_TRACKING_ID";

    private PokerModel mPokerModel;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        // Activities ask BillingState for the full version, so it is ready before any of them.
        BillingState.initialize(this);
    }

    /**
     * Synchronized so that concurrent first calls still make only one model. The model is built
     * from the application context, so it holds no activity.
     */
    public synchronized PokerModel getPokerModel() {
        if (mPokerModel == null) {
            mPokerModel = new PokerModel(getApplicationContext());
        }
        return mPokerModel;
    }

    /**
     * Follows the same lazy, synchronized pattern as getPokerModel, so at most one tracker is
     * made.
     */
    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(ANALYTICS_TRACKING_ID);
        }
        return mTracker;
    }
}
