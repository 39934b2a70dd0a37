/*
 * Checks the stats page, which is page 2 of the pager, after cards are dealt through the real
 * picker. The helpers read texts and find which drawable resource a view's image or background was
 * created from. The expected odds are exact counts over all card combinations, with the arithmetic
 * given in comments next to them. The last test checks that the help screen opens only on the
 * first visit.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class StatsPageTest extends PokerBossTestCase {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId gives the resource the drawable was loaded from, so tests can compare it
     * with R.drawable ids.
     */
    private static int background(View page, int id) {
        return shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int image(View page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The page is reached by moving the pager, so no help activity is started the way the stats
     * button starts one.
     */
    private static View statsPage(PokerBossMainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.scroll_screen)).setCurrentItem(2);
        return activity.findViewById(R.id.stats_scrollview);
    }

    @Test
    public void holeCardsShowRankOddsAndHandChancesOnTheStatsPage() {
        PokerBossMainActivity activity = startReturningUser();
        View page = statsPage(activity);
        // With no cards dealt, the rank and hand rows show placeholders.
        assertEquals(activity.getString(R.string.waiting_on_cards), text(page, R.id.rank_place_text));
        assertEquals(activity.getString(R.string.na), text(page, R.id.pair_percent));

        deal(activity, 0, "As", "Ah");

        // Only the other two aces tie pocket aces before the flop: 1 tie among 1225 hands.
        assertEquals("1 out of 1226 total hands", text(page, R.id.rank_place_text));
        // With 1 tie and no losses among 1225 hands: 1224/1225 is 99.92% win and 1/1225 is 0.08%
        // tie.
        assertEquals("99.92%", text(page, R.id.win_odds_text));
        assertEquals("0%", text(page, R.id.lose_odds_text));
        assertEquals("0.08%", text(page, R.id.tie_odds_text));

        // Pair is both the current hand (stats_bg_selected label) and the best reachable one
        // (stats_max_selected).
        assertEquals(R.drawable.stats_max_selected, image(page, R.id.pair_max));
        assertNull(((ImageView) page.findViewById(R.id.high_card_max)).getDrawable());
        assertEquals(R.drawable.stats_bg_selected, background(page, R.id.pair_label));
        assertEquals(R.drawable.black_bg_round_corners, background(page, R.id.high_card_label));

        // Of the 19600 flops: 14080 leave one pair, 3168 make two pair, 2112 a set, 192 a full
        // house, 48 quads.
        assertEquals("-----", text(page, R.id.high_card_percent));
        // Each share is its count over 19600: 14080/19600 = 71.84%, 3168 gives 16.16%, 2112 gives
        // 10.78%, 192 gives 0.98% and 48 gives 0.24%; the five counts add up to 19600.
        assertEquals("71.84%", text(page, R.id.pair_percent));
        assertEquals("16.16%", text(page, R.id.two_pair_percent));
        assertEquals("10.78%", text(page, R.id.three_of_a_kind_percent));
        assertEquals("0%", text(page, R.id.straight_percent));
        assertEquals("0%", text(page, R.id.flush_percent));
        assertEquals("0.98%", text(page, R.id.full_house_percent));
        assertEquals("0.24%", text(page, R.id.four_of_a_kind_percent));
        assertEquals("0%", text(page, R.id.straight_flush_percent));
    }

    @Test
    public void onTheRiverTheCurrentHandShowsAHundredPercent() {
        PokerBossMainActivity activity = startReturningUser();
        // This fills all seven slots: 7c and 7d in hand, then the flop, turn and river, so the
        // current hand is a pair of sevens.
        deal(activity, 0, "7c", "7d", "Ks", "9h", "4d", "2c", "Jh");
        View page = statsPage(activity);

        // A queen and a ten make K-Q-J-10-9, the best hand this unpaired, three-suit board allows.
        assertEquals(R.drawable.stats_max_selected, image(page, R.id.straight_max));
        assertNull(((ImageView) page.findViewById(R.id.pair_max)).getDrawable());
        // The label marks the hand already made, and its share is 100% because no cards are left
        // to come.
        assertEquals(R.drawable.stats_bg_selected, background(page, R.id.pair_label));
        assertEquals("-----", text(page, R.id.high_card_percent));
        assertEquals("100%", text(page, R.id.pair_percent));
        assertEquals("0%", text(page, R.id.two_pair_percent));
    }

    @Test
    public void statsHelpShowsOnTheFirstVisitOnly() {
        PokerBossMainActivity activity = startReturningUser();
        ViewPager pager = activity.findViewById(R.id.scroll_screen);

        // The stats button both moves the pager to page 2 and, on this first visit, starts
        // HelpActivity.
        activity.findViewById(R.id.stats_button).performClick();
        assertEquals(2, pager.getCurrentItem());
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the comparison instead of matching ordinal 0.
        assertEquals(HelpActivity.HelpScreens.STATS_HELP.ordinal(),
                help.getIntExtra(HelpActivity.HELP_SCREEN_EXTRA, -1));

        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        // A later return to page 2 starts nothing, so getNextStartedActivity() is null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
