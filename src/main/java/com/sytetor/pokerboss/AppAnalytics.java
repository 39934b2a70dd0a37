/*
 * Sends one analytics event per new hand. Its category says whether the overlay or the app dealt
 * the hand, and its label names the page on screen.
 */
package com.sytetor.pokerboss;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Analytics events sent through the application's tracker.
 */
public class AppAnalytics {
    private static final String CATEGORY_APP = "App";
    private static final String CATEGORY_OVERLAY = "Overlay";
    private static final String ACTION_NEW_HAND = "New Hand";

    /**
     * @param page The page that was showing: the pager position in the app, the one-based page in
     *             the overlay. Both count the trainer as TrainerFragment.PAGE_INDEX and the stats
     *             as StatsFragment.PAGE_INDEX.
     */
    public static void onNewHand(Context context, boolean fromOverlay, int page) {
        // Any page that is neither the trainer index nor the stats index is labelled Options,
        // including values outside the page range.
        String label;
        if (page == TrainerFragment.PAGE_INDEX) {
            label = "Trainer";
        } else if (page == StatsFragment.PAGE_INDEX) {
            label = "Stats";
        } else {
            label = "Options";
        }

        // The tracker comes from the application, so every event goes through the single tracker
        // that the application creates lazily.
        PokerBossApplication application = (PokerBossApplication) context.getApplicationContext();
        application.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(fromOverlay ? CATEGORY_OVERLAY : CATEGORY_APP)
                .setAction(ACTION_NEW_HAND)
                .setLabel(label)
                .build());
    }
}
