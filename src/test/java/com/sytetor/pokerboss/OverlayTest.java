/*
 * Tests OverlayService's floating window. Creating the service adds one OverlayView to the window
 * manager, and the tests drive it with clicks and synthetic touches while reading the
 * application's PokerModel. Tapping a card slot swaps the main content for a rank-and-suit picker;
 * choosing both puts the card in the model and the slot, and a duplicate card is refused with a
 * toast. The overlay also has a new-hand panel, which in the free version sends the app back with
 * an ad extra, and a two-page trainer and stats pager moved by flings or radio buttons. A hide
 * toggle and switch and exit buttons complete it.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.sytetor.pokerboss.billing.BillingState;
import com.sytetor.pokerboss.billing.Feature;
import com.sytetor.pokerboss.model.Card;
import com.sytetor.pokerboss.model.PokerModel;
import com.sytetor.pokerboss.ui.OverlayView;
import com.sytetor.pokerboss.ui.OverlayViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class OverlayTest extends PokerBossTestCase {
    /**
     * The overlay's own slot ids in model order, so index i matches model.getCard(i): two hand
     * cards, three flop cards, turn and river.
     */
    private static final int[] SLOTS = { R.id.hand1Button_ovr, R.id.hand2Button_ovr, R.id.flop1Button_ovr,
            R.id.flop2Button_ovr, R.id.flop3Button_ovr, R.id.turnButton_ovr, R.id.riverButton_ovr };

    private ServiceController<OverlayService> mController;
    private OverlayView mOverlay;
    private PokerModel mModel;

    @Before
    public void startOverlay() {
        // Only create() is run; the single window must already exist at that point, before any
        // start command.
        mController = Robolectric.buildService(OverlayService.class).create();
        List<View> windows = windows();
        assertEquals(1, windows.size());
        mOverlay = (OverlayView) windows.get(0);
        // The model comes from the application, the same source the main activity's tests read.
        mModel = ((PokerBossApplication) mContext).getPokerModel();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) mController.get().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private void click(int id) {
        mOverlay.findViewById(id).performClick();
        settle();
    }

    private int visibility(int id) {
        return mOverlay.findViewById(id).getVisibility();
    }

    /**
     * Each pick first checks that the picker replaced the main content, then clicks the two given
     * buttons in the order passed.
     */
    private void pickCard(int slot, int rank, int suit) {
        click(slot);
        assertEquals(View.VISIBLE, visibility(R.id.overlay_select_cards));
        assertEquals(View.GONE, visibility(R.id.main_content_ovr));
        click(rank);
        click(suit);
    }

    private static int resourceOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void overlayShowsTheSlotsAndThePickerPutsTheCardInTheSlot() {
        for (int slot : SLOTS) {
            assertNull(((ImageButton) mOverlay.findViewById(slot)).getDrawable());
        }
        pickCard(R.id.hand1Button_ovr, R.id.rA_ovr, R.id.sspades_ovr);
        assertEquals(Card.Rank.ACE, mModel.getCard(0).getRank());
        assertEquals(Card.Suit.SPADES, mModel.getCard(0).getSuit());
        assertEquals(R.drawable.ace_spades,
                resourceOf(((ImageButton) mOverlay.findViewById(R.id.hand1Button_ovr)).getDrawable()));
        assertEquals(View.GONE, visibility(R.id.overlay_select_cards));
        assertEquals(View.VISIBLE, visibility(R.id.main_content_ovr));

        // The same card again is refused and the picker starts over.
        pickCard(R.id.hand2Button_ovr, R.id.sspades_ovr, R.id.rA_ovr);
        assertEquals("Duplicate card!", ShadowToast.getTextOfLatestToast());
        assertFalse(mModel.getCard(1).isValid());
        assertEquals(View.VISIBLE, visibility(R.id.overlay_select_cards));
        assertEquals(R.drawable.a_off, resourceOf(mOverlay.findViewById(R.id.rA_ovr).getBackground()));
        assertEquals(R.drawable.spades_off, resourceOf(mOverlay.findViewById(R.id.sspades_ovr).getBackground()));
        // King of hearts completes the hand; with both hand cards set, the first flop slot becomes
        // enabled.
        click(R.id.rK_ovr);
        click(R.id.shearts_ovr);
        assertEquals(R.drawable.king_hearts,
                resourceOf(((ImageButton) mOverlay.findViewById(R.id.hand2Button_ovr)).getDrawable()));
        assertTrue(mOverlay.findViewById(R.id.flop1Button_ovr).isEnabled());
    }

    @Test
    public void newHandOverlayClearsTheHandAndSwitchesBackWithTheAdInTheFreeVersion() {
        pickCard(R.id.hand1Button_ovr, R.id.rA_ovr, R.id.sspades_ovr);
        View newHand = mOverlay.findViewById(R.id.overlay_new_hand);
        // The new-hand panel is a view inside the overlay window, not a dialog. Its No button
        // hides it and keeps the card.
        click(R.id.new_hand_button_ovr);
        assertEquals(View.VISIBLE, newHand.getVisibility());
        newHand.findViewById(R.id.btn_negative_ovr).performClick();
        assertEquals(View.GONE, newHand.getVisibility());
        assertTrue(mModel.getCard(0).isValid());

        // Switching to the stats page first makes the hit's label Stats.
        click(R.id.stats_button_ovr);
        click(R.id.new_hand_button_ovr);
        newHand.findViewById(R.id.btn_positive_ovr).performClick();
        settle();
        assertEquals(View.GONE, newHand.getVisibility());
        assertFalse(mModel.getCard(0).isValid());
        assertNull(((ImageButton) mOverlay.findViewById(R.id.hand1Button_ovr)).getDrawable());
        List<Map<String, String>> hits = ((PokerBossApplication) mContext).getTracker().getSentHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("Overlay", hit.get("&ec"));
        assertEquals("New Hand", hit.get("&ea"));
        assertEquals("Stats", hit.get("&el"));
        // In the free version Yes also starts the main activity carrying SHOW_AD_ON_SWITCH_EXTRA.
        Intent back = shadowOf((Application) mContext).getNextStartedActivity();
        assertEquals(PokerBossMainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.hasExtra(PokerBossMainActivity.SHOW_AD_ON_SWITCH_EXTRA));

        // Brought back by it, the app counts the new hand toward the interstitial: the 4th shows.
        returningUser("us");
        ActivityController<PokerBossMainActivity> app = Robolectric.buildActivity(PokerBossMainActivity.class)
                .setup();
        settle();
        defaultPrefs().edit().putInt("ad_counter", 3).commit();
        app.newIntent(back);
        assertEquals(0, defaultPrefs().getInt("ad_counter", -1));

        // Once the full version is marked purchased, Yes starts no activity.
        BillingState.setFeaturePurchased(Feature.FULL_VERSION, true);
        click(R.id.new_hand_button_ovr);
        newHand.findViewById(R.id.btn_positive_ovr).performClick();
        assertNull(shadowOf((Application) mContext).getNextStartedActivity());
    }

    /**
     * A fling across the middle of the pages, delivered to the overlay window's root view.
     */
    private void fling(float fromX, float toX) {
        swipe(fromX, 0, toX, 0);
    }

    /**
     * A swipe delivered to the overlay window's root view; y is counted in pager heights from the
     * middle of the pages.
     */
    private void swipe(float fromX, float fromY, float toX, float toY) {
        View pager = mOverlay.findViewById(R.id.view_pager_ovr);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        // Y values are in pager heights from the middle of the pager. Example: the pager at y=100
        // with height 200 has its middle at 200, so fromY 0.4 becomes 280 and toY -0.4 becomes
        // 120.
        float middle = at[1] + pager.getHeight() / 2f;
        fromY = middle + fromY * pager.getHeight();
        toY = middle + toY * pager.getHeight();
        // All three events share the down time t, and the move and up follow within 20 ms, so the
        // gesture is fast and short.
        long t = SystemClock.uptimeMillis();
        mOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        mOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        mOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
        // Idling one second lets any page animation finish before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void assertPage(OverlayViewPager pager, int page) {
        assertEquals(page, pager.getCurrentIndex());
        // On page 0 only the trainer content is visible and its radio is checked; on page 1, only
        // the stats content and its radio.
        assertEquals(page == 0 ? View.VISIBLE : View.GONE, visibility(R.id.trainer_ovr));
        assertEquals(page == 1 ? View.VISIBLE : View.GONE, visibility(R.id.stats_ovr));
        assertEquals(page == 0, ((RadioButton) mOverlay.findViewById(R.id.trainer_button_ovr)).isChecked());
        assertEquals(page == 1, ((RadioButton) mOverlay.findViewById(R.id.stats_button_ovr)).isChecked());
    }

    @Test
    public void flingsAndRadioButtonsPageBetweenTrainerAndStatsWithinTheEnds() {
        OverlayViewPager pager = mOverlay.findViewById(R.id.view_pager_ovr);
        assertPage(pager, 0);
        // A fling from x=280 to 40 would go before page 0, so the pager stays put. A fling from 40
        // to 280 moves to page 1.
        fling(280, 40);
        assertPage(pager, 0);
        fling(40, 280);
        assertPage(pager, 1);
        click(R.id.trainer_button_ovr);
        assertPage(pager, 0);
        click(R.id.stats_button_ovr);
        assertPage(pager, 1);
    }

    @Test
    public void scrollingTheStatsListWithASidewaysDriftStaysOnTheStatsPage() {
        OverlayViewPager pager = mOverlay.findViewById(R.id.view_pager_ovr);
        click(R.id.stats_button_ovr);
        View list = mOverlay.findViewById(R.id.stats_scrollview);
        for (float drift : new float[] { -8, 8 }) {
            // The scroll is reset each pass, so scrollY > 0 can only come from this swipe.
            list.scrollTo(0, 0);
            // A vertical swipe from 0.4 heights below the middle to 0.4 above, drifting 8 px left
            // or right, must scroll the stats list and leave the page unchanged.
            swipe(160, 0.4f, 160 + drift, -0.4f);
            assertPage(pager, 1);
            assertTrue(list.getScrollY() > 0);
        }
    }

    @Test
    public void hideSlidesTheCardsAwayAndShowBringsThemBack() {
        ImageButton hide = mOverlay.findViewById(R.id.hide_button_ovr);
        hide.performClick();
        // Hiding animates, so the looper is idled before the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, visibility(R.id.card_layout_ovr));
        assertEquals(View.GONE, visibility(R.id.stats_trainer_ovr));
        assertEquals(R.drawable.button_show, resourceOf(hide.getDrawable()));

        // A second press reverses it and restores the hide icon.
        hide.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, visibility(R.id.card_layout_ovr));
        assertEquals(View.VISIBLE, visibility(R.id.stats_trainer_ovr));
        assertEquals(R.drawable.button_hide, resourceOf(hide.getDrawable()));
    }

    @Test
    public void switchGoesBackToTheAppWithoutAdAndExitStopsTheOverlay() {
        click(R.id.switch_button_ovr);
        Intent back = shadowOf((Application) mContext).getNextStartedActivity();
        assertEquals(PokerBossMainActivity.class.getName(), back.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and REORDER_TO_FRONT, and a plain switch carries no
        // ad extra.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
        assertFalse(back.hasExtra(PokerBossMainActivity.SHOW_AD_ON_SWITCH_EXTRA));

        click(R.id.exit_button_ovr);
        // Exit makes the service stop itself; destroying it then removes the overlay window.
        assertTrue(shadowOf(mController.get()).isStoppedBySelf());
        mController.destroy();
        assertTrue(windows().isEmpty());
    }
}
