/*
 * Tests the trainer advice on the main screen. Picking two hole cards through the card-picker
 * dialog first shows a progress dialog, then raise, call and fold advice, each with a label, a
 * message and a background drawable that reflects confidence. pick opens the picker for a card
 * slot and clicks a rank, then a suit, in the newest dialog. assertAdvice checks the label, the
 * message and the drawable resource the label's background came from. The second test checks that
 * dealt cards still reach the trainer after the activity is recreated.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.sytetor.pokerboss.ui.PokerBossDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TrainerPageTest extends PokerBossTestCase {

    private static void pick(PokerBossMainActivity activity, int slot, int rank, int suit) {
        // Clicking the slot must open the picker as the newest dialog, because latestDialog is
        // read right after the click.
        activity.findViewById(slot).performClick();
        Dialog picker = latestDialog();
        picker.findViewById(rank).performClick();
        picker.findViewById(suit).performClick();
    }

    private static void assertAdvice(PokerBossMainActivity activity, int labelId, int textId,
            String label, String message, int colour) {
        TextView labelView = activity.findViewById(labelId);
        assertEquals(label, labelView.getText().toString());
        assertEquals(message, ((TextView) activity.findViewById(textId)).getText().toString());
        // getCreatedFromResId compares the resource id the background was inflated from, so
        // colours are checked by drawable resource, not by pixels.
        assertEquals(colour, shadowOf(labelView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void holeCardsGiveAdviceColouredByConfidenceAfterAProgressDialog() {
        PokerBossMainActivity activity = startReturningUser();
        // Before any cards are picked, the raise row shows the waiting message on the black
        // background.
        assertAdvice(activity, R.id.raise_recommendation, R.id.raise_recommendation_text,
                activity.getString(R.string.raise), activity.getString(R.string.waiting_on_cards),
                R.drawable.black_bg_round_corners);

        pick(activity, R.id.hand1Button, R.id.r5, R.id.sclubs);
        // Lets the first pick finish before the second slot is opened, so latestDialog then
        // returns the second picker.
        settle();
        pick(activity, R.id.hand2Button, R.id.r5, R.id.sdiamonds);
        // The progress dialog is checked right after the second pick, before settle lets the
        // advice computation finish.
        Dialog progress = latestDialog();
        assertTrue(progress instanceof PokerBossDialog);
        assertTrue(progress.isShowing());
        assertEquals(activity.getString(R.string.progress_message),
                ((TextView) progress.findViewById(R.id.tv_message)).getText().toString());

        settle();
        // Once the work has run, the progress dialog is dismissed and the advice rows are filled
        // in.
        assertFalse(progress.isShowing());
        // A pair below nines: raise at medium, call at high, fold at low confidence.
        assertAdvice(activity, R.id.raise_recommendation, R.id.raise_recommendation_text,
                activity.getString(R.string.raise), activity.getString(R.string.pair_weak_pre_flop_raise),
                R.drawable.yellow_bg_round_corners);
        assertAdvice(activity, R.id.call_recommendation, R.id.call_recommendation_text,
                activity.getString(R.string.call), activity.getString(R.string.pair_weak_pre_flop_call),
                R.drawable.green_bg_round_corners);
        assertAdvice(activity, R.id.fold_recommendation, R.id.fold_recommendation_text,
                activity.getString(R.string.fold), activity.getString(R.string.not_recommended_generic_fold),
                R.drawable.red_bg_round_corners);
    }

    @Test
    public void trainerFollowsTheCardsAfterTheMainScreenIsRecreated() {
        returningUser("us");
        // The activity is built directly rather than through startReturningUser, so the test keeps
        // the controller it needs to recreate it.
        ActivityController<PokerBossMainActivity> controller = Robolectric.buildActivity(PokerBossMainActivity.class).setup();
        settle();
        // recreate replaces the activity instance, so every later lookup goes through
        // controller.get() and not a reference saved before.
        controller.recreate();
        settle();
        // Dealing two aces to seat 0 must reach the new instance's trainer and show the aces raise
        // advice.
        deal(controller.get(), 0, "As", "Ad");
        assertEquals(mContext.getString(R.string.aces_pre_flop_raise),
                ((TextView) controller.get().findViewById(R.id.raise_recommendation_text)).getText().toString());
    }
}
