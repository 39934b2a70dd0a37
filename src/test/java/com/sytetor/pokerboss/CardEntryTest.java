/*
 * Robolectric tests of card entry on the main screen. Tapping a slot opens SelectCardDialog, where
 * a rank and a suit picked in either order fill the slot. A card already dealt is refused, and
 * board slots unlock as earlier ones are dealt. Results are read as drawable resource ids and from
 * the application's poker model.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;

import com.sytetor.pokerboss.model.Card;
import com.sytetor.pokerboss.ui.SelectCardDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CardEntryTest extends PokerBossTestCase {

    /**
     * Robolectric records the resource a drawable was built from, which lets these tests compare
     * images by id.
     */
    private static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void pickingRankAndSuitInEitherOrderPutsTheCardInTheSlot() {
        PokerBossMainActivity activity = startReturningUser();
        ImageButton hand1 = activity.findViewById(R.id.hand1Button);

        hand1.performClick();
        Dialog picker = latestDialog();
        assertTrue(picker instanceof SelectCardDialog && picker.isShowing());
        picker.findViewById(R.id.rA).performClick();
        // The chosen rank lights up, and the picker stays open until a suit is chosen too.
        assertEquals(R.drawable.a_on, resId(picker.findViewById(R.id.rA).getBackground()));
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.sspades).performClick();
        settle();
        assertFalse(picker.isShowing());
        assertEquals(R.drawable.ace_spades, resId(hand1.getDrawable()));
        assertEquals(R.drawable.card_background, resId(hand1.getBackground()));

        activity.findViewById(R.id.hand2Button).performClick();
        picker = latestDialog();
        picker.findViewById(R.id.shearts).performClick();
        assertEquals(R.drawable.hearts_on, resId(picker.findViewById(R.id.shearts).getBackground()));
        picker.findViewById(R.id.rK).performClick();
        settle();
        assertFalse(picker.isShowing());
        assertEquals(R.drawable.king_hearts,
                resId(((ImageButton) activity.findViewById(R.id.hand2Button)).getDrawable()));
        // hand2Button is model slot 1 and hand1Button is slot 0.
        assertEquals(Card.Rank.KING,
                ((PokerBossApplication) activity.getApplication()).getPokerModel().getCard(1).getRank());
    }

    @Test
    public void aCardAlreadyOnTheTableIsRefusedAndThePickerResets() {
        PokerBossMainActivity activity = startReturningUser();
        // Slot 0 now holds the ace of spades, so choosing that same card for slot 1 must be
        // refused.
        deal(activity, 0, "As");

        activity.findViewById(R.id.hand2Button).performClick();
        Dialog picker = latestDialog();
        picker.findViewById(R.id.rA).performClick();
        picker.findViewById(R.id.sspades).performClick();
        settle();

        // The refusal shows a toast, keeps the picker open, turns both choices off and leaves
        // model slot 1 invalid.
        assertEquals("Duplicate card!", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        assertEquals(R.drawable.a_off, resId(picker.findViewById(R.id.rA).getBackground()));
        assertEquals(R.drawable.spades_off, resId(picker.findViewById(R.id.sspades).getBackground()));
        assertFalse(((PokerBossApplication) activity.getApplication()).getPokerModel().getCard(1).isValid());

        // The reset picker takes a fresh choice.
        picker.findViewById(R.id.sspades).performClick();
        picker.findViewById(R.id.rK).performClick();
        settle();
        assertFalse(picker.isShowing());
        assertEquals(R.drawable.king_spades,
                resId(((ImageButton) activity.findViewById(R.id.hand2Button)).getDrawable()));
    }

    @Test
    public void boardSlotsEnableRoundByRound() {
        PokerBossMainActivity activity = startReturningUser();
        // Traced: one hand card opens no board slot and both open the three flop slots; two flop
        // cards still give 3, and the third flop card opens the turn (4). The turn then opens the
        // river (5), and dealing the river adds nothing.
        assertEnabled(activity, 0);
        deal(activity, 0, "As");
        assertEnabled(activity, 0);
        deal(activity, 1, "Kd");
        assertEnabled(activity, 3);
        deal(activity, 2, "2c", "7h");
        assertEnabled(activity, 3);
        deal(activity, 4, "9s");
        assertEnabled(activity, 4);
        deal(activity, 5, "Jc");
        assertEnabled(activity, 5);
        deal(activity, 6, "3d");
        assertEnabled(activity, 5);
    }

    /**
     * The board slots (flop, turn, river) are enabled up to the given count.
     */
    private static void assertEnabled(PokerBossMainActivity activity, int boardSlots) {
        // Indexes 0 and 1 are skipped as hand slots, and slot i must be enabled exactly when i - 2
        // < boardSlots; with a count of 3, indexes 2 to 4 are enabled and any later ones are not.
        for (int i = 2; i < SLOTS.length; i++) {
            View slot = activity.findViewById(SLOTS[i]);
            assertEquals("slot " + i, i - 2 < boardSlots, slot.isEnabled());
        }
        // The first hand slot must stay enabled at every stage.
        assertTrue(activity.findViewById(R.id.hand1Button).isEnabled());
    }
}
