/*
 * Robolectric tests that drive AdManager and the main screen. They check how often a full-screen
 * ad is due, how failed loads are retried, and that the pending count persists in default
 * preferences under ad_counter when a new AdManager is built.
 */
package com.sytetor.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.mopub.common.MoPub;
import com.sytetor.pokerboss.PokerBossMainActivity;
import com.sytetor.pokerboss.PokerBossTestCase;
import com.sytetor.pokerboss.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

public class AdManagerTest extends PokerBossTestCase {

    private int counter() {
        return defaultPrefs().getInt("ad_counter", 0);
    }

    /**
     * Runs every task queued on the main looper, so posted loads and retries finish before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeVersionLoadsAdsAndEveryFourthNewHandShowsOne() {
        PokerBossMainActivity main = startReturningUser();
        assertNotNull(main.mAdManager);
        assertTrue(MoPub.isSdkInitialized());

        View newHand = findButton(main, R.string.label_new_hand);
        // Traced over four confirmed hands, the counter reads 1, 2, 3 and then 0, because the
        // fourth hand shows an ad and resets it.
        for (int hand = 1; hand <= 4; hand++) {
            newHand.performClick();
            latestDialog().findViewById(R.id.btn_positive).performClick();
            settle();
            assertEquals(hand % 4, counter());
        }
    }

    /**
     * Returns the first Button whose text matches the string resource, or null; other views with
     * that text, such as labels, are passed over.
     */
    private static View findButton(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId),
                View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void failedLoadIsRetriedTwiceAndReloadedWhenAnAdIsDue() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = new AdManager(host, "", 4);
        idle();
        // Each retry logs once: the first load and two retries, then it stops.
        assertEquals(2, ShadowLog.getLogsForTag("SNAP").size());

        // Three events stay below the threshold of 4, so nothing reloads and the log count stays
        // at 2.
        for (int event = 0; event < 3; event++) {
            ads.showFullScreenAd();
        }
        idle();
        assertEquals(2, ShadowLog.getLogsForTag("SNAP").size());
        // The fourth event makes an ad due; with none loaded it starts a reload, which adds two
        // log entries, and the counter stays at 4 instead of resetting.
        ads.showFullScreenAd();
        idle();
        assertEquals(4, ShadowLog.getLogsForTag("SNAP").size());
        assertEquals(4, counter());
    }

    @Test
    public void dueAdShowsWhenReadyCounterSurvivesRestartAndAdReloadsAfterDismissal() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = new AdManager(host, "unit", 4);
        for (int event = 0; event < 3; event++) {
            ads.showFullScreenAd();
        }
        // The new AdManager reads the count of 3 left by the first one, so its next event is the
        // fourth.
        ads = new AdManager(host, "unit", 4); // a restart
        ads.showFullScreenAd(); // due, but still loading
        assertEquals(4, counter());
        idle();
        // After idling, the ad has loaded, so this call shows it and resets the counter to 0.
        ads.showFullScreenAd();
        assertEquals(0, counter());

        idle();
        // Idling lets the ad reload after it is dismissed; four more events then show it again and
        // leave the counter at 0.
        for (int event = 0; event < 4; event++) {
            ads.showFullScreenAd();
        }
        assertEquals(0, counter());
    }
}
