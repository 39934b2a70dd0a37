/*
 * Checks when PokerModel reports a new round as cards go into its seven slots. The listener set up
 * in model() records every round started. put() clears that record, selects a slot, places one
 * card and returns what that single edit started. The tests cover which card counts start each
 * round, how an empty slot holds the round back, the refusal of a duplicate card and the reset
 * done by newGame.
 */
package com.sytetor.pokerboss.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sytetor.pokerboss.PokerBossTestCase;
import com.sytetor.pokerboss.model.PokerModel.Round;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PokerModelTest extends PokerBossTestCase {
    /**
     * put() reads this list straight after editSelection, with no settle() in between, so these
     * tests expect onRoundStarted to be called within that edit.
     */
    private final List<Round> mRounds = new ArrayList<>();

    private PokerModel model() {
        PokerModel model = new PokerModel(mContext);
        model.registerPokerModelListener(new OnPokerModelEventListener() {
            @Override
            public void onRoundStarted(Round round) {
                mRounds.add(round);
            }

            @Override
            public void onStatsCalculated() {
            }

            @Override
            public void onRecommendationCalculated() {
            }
        });
        settle();
        return model;
    }

    /**
     * Rank and suit are found by position in "23456789TJQKA" and "hdcs" and used as indexes into
     * the enums' values() arrays, so "Kd" gives rank 11 and suit 1. This matches only while the
     * enums keep that order, and an unknown letter gives -1 and an ArrayIndexOutOfBoundsException.
     */
    private static Card card(String card) {
        return new Card(Card.Suit.values()["hdcs".indexOf(card.charAt(1))],
                Card.Rank.values()["23456789TJQKA".indexOf(card.charAt(0))]);
    }

    private List<Round> put(PokerModel model, int slot, String card) {
        mRounds.clear();
        model.setSelection(slot);
        assertTrue(model.editSelection(card(card)));
        // Copied because the next put() call clears mRounds.
        return new ArrayList<>(mRounds);
    }

    @Test
    public void roundsStartAtTwoFiveSixAndSevenCardsOnly() {
        PokerModel model = model();
        assertEquals(Round.GAME_STARTED, model.getRound());
        assertEquals(List.of(), put(model, 0, "As"));
        assertEquals(List.of(Round.PRE_FLOP), put(model, 1, "Kd"));
        // Slots 2 and 3 make three and then four cards, short of a flop, so nothing starts until
        // slot 4 completes five.
        assertEquals(List.of(), put(model, 2, "Qc"));
        assertEquals(List.of(), put(model, 3, "Jh"));
        assertEquals(Round.PRE_FLOP, model.getRound());
        assertEquals(List.of(Round.FLOP), put(model, 4, "9s"));
        assertEquals(List.of(Round.TURN), put(model, 5, "5d"));
        assertEquals(List.of(Round.RIVER), put(model, 6, "2c"));
        assertEquals(Round.RIVER, model.getRound());
        // Changing a card starts its round again.
        assertEquals(List.of(Round.RIVER), put(model, 0, "Ah"));
    }

    @Test
    public void theRoundCountsOnlyTheFilledSlotsFromTheFirst() {
        PokerModel model = model();
        // A selection past the last slot goes to the river.
        assertEquals(List.of(), put(model, 9, "2c"));
        assertEquals(Card.Rank.TWO, model.getCard(PokerModel.RIVER).getRank());
        // With slots 0 and 1 empty, the cards in slots 2 to 4 and the river start nothing.
        assertEquals(List.of(), put(model, 2, "Qc"));
        assertEquals(List.of(), put(model, 3, "Jh"));
        assertEquals(List.of(), put(model, 4, "9s"));
        assertEquals(List.of(), put(model, 0, "As"));
        // Slot 1 fills the gap, so five slots now run unbroken from slot 0, and the round goes
        // straight to FLOP with no PRE_FLOP report.
        assertEquals(List.of(Round.FLOP), put(model, 1, "Kd"));
        // Slot 5 meets the river that was filled first, so all seven slots are full and RIVER
        // starts, skipping TURN.
        assertEquals(List.of(Round.RIVER), put(model, 5, "5d"));
    }

    @Test
    public void aDuplicateCardIsRefusedAndLeavesTheModelUnchanged() {
        PokerModel model = model();
        put(model, 0, "As");
        put(model, 1, "Kd");
        mRounds.clear();

        // The card is offered both to an empty slot and back to the slot that already holds it,
        // and both offers must be refused.
        model.setSelection(2);
        assertFalse(model.editSelection(card("As")));
        model.setSelection(0);
        assertFalse(model.editSelection(card("As")));
        assertFalse(model.getCard(2).isValid());
        assertEquals(Card.Suit.SPADES, model.getCard(0).getSuit());
        assertEquals(Round.PRE_FLOP, model.getRound());
        assertTrue(mRounds.isEmpty());
        // The same rank in another suit is a different card.
        assertEquals(List.of(), put(model, 2, "Ad"));
    }

    @Test
    public void newGameBlanksEverySlotAndStartsOver() {
        PokerModel model = model();
        String[] cards = { "As", "Kd", "Qc", "Jh", "9s", "5d", "2c" };
        for (int i = 0; i < cards.length; i++) {
            put(model, i, cards[i]);
        }
        settle();
        mRounds.clear();

        model.newGame();
        assertEquals(List.of(Round.GAME_STARTED), mRounds);
        assertEquals(Round.GAME_STARTED, model.getRound());
        for (int i = 0; i < PokerModel.TOTAL_CARDS; i++) {
            assertFalse(model.getCard(i).isValid());
        }
        assertNotNull(model.getPokerStats());
        put(model, 0, "As");
        assertEquals(List.of(Round.PRE_FLOP), put(model, 1, "Kd"));
    }
}
