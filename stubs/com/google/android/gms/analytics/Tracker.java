/* Stand-in for Google Play services' analytics Tracker: keeps its fields and, while the app is not
 * opted out, the hits it was asked to send, in memory only. Nothing leaves the device. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Tracker {

    private static final String SCREEN_NAME = "&cd";
    private static final String CLIENT_ID = "&cid";
    private static final String TRACKING_ID = "&tid";

    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mFields = new HashMap<>();
    private final List<Map<String, String>> mSentHits = new ArrayList<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mFields.put(TRACKING_ID, trackingId);
        mFields.put(CLIENT_ID, UUID.randomUUID().toString());
    }

    public synchronized void setScreenName(String screenName) {
        mFields.put(SCREEN_NAME, screenName);
    }


    public synchronized String get(String key) {
        return mFields.get(key);
    }

    /**
     * Keeps a copy of the hit, plus the current screen name, unless the app is opted out.
     */
    public synchronized void send(Map<String, String> params) {
        // Only the screen name is merged into the hit here; the real Tracker also adds its other
        // set fields, such as the tracking and client ids.
        if (mAnalytics.getAppOptOut()) {
            return;
        }
        Map<String, String> hit = new HashMap<>(params);
        String screenName = mFields.get(SCREEN_NAME);
        if (screenName != null && !hit.containsKey(SCREEN_NAME)) {
            hit.put(SCREEN_NAME, screenName);
        }
        mSentHits.add(hit);
    }

    /**
     * The hits kept by send(), oldest first.
     */
    public synchronized List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<>(mSentHits));
    }
}
