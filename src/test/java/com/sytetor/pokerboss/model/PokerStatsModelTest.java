/*
 * Checks the PokerStats that PokerModel works out for the cards placed. stats() places the cards
 * in consecutive slots, waits with settle() and reads the stats. Each test compares the hand
 * counts, the current and best possible hand and the chance of each hand with numbers counted by
 * hand.
 */
package com.sytetor.pokerboss.model;

import static org.junit.Assert.assertEquals;

import com.sytetor.pokerboss.PokerBossTestCase;
import com.sytetor.pokerboss.model.PokerModel.Hands;

import org.junit.Test;

public class PokerStatsModelTest extends PokerBossTestCase {
    /**
     * Tolerance for sums of chances; single chances checked against exact fractions use 1e-6f.
     */
    private static final float DELTA = 1e-4f;

    /**
     * Puts the cards ("As", "Td") in the slots in deal order and waits for the stats.
     */
    private PokerStats stats(PokerModel model, int firstSlot, String... cards) {
        for (String card : cards) {
            // firstSlot advances with each card, so a call with slot 5 and one card adds the turn
            // to the cards already placed.
            model.setSelection(firstSlot++);
            model.editSelection(new Card(Card.Suit.values()["hdcs".indexOf(card.charAt(1))],
                    Card.Rank.values()["23456789TJQKA".indexOf(card.charAt(0))]));
        }
        settle();
        return model.getPokerStats();
    }

    private static void assertOddsAddUp(PokerStats stats, int opponentHands) {
        // Opponent hands are all pairs of unseen cards. Before the flop, 50 unseen cards give
        // 50·49/2 = 1225, and 47, 46 and 45 unseen give 1081, 1035 and 990. The extra hand is the
        // player's own.
        assertEquals(opponentHands + 1, stats.getTotalHands());
        assertEquals(1f, stats.getWinPercent() + stats.getLosePercent() + stats.getTiePercent(), DELTA);
    }

    private static float sum(float[] percentages) {
        float sum = 0;
        for (float percentage : percentages) {
            sum += percentage;
        }
        return sum;
    }

    @Test
    public void preFlopCountsEveryFlopAndSuitedCardsMakeFlushes() {
        PokerStats stats = stats(new PokerModel(mContext), 0, "7h", "6h");
        assertOddsAddUp(stats, 1225);
        assertEquals(Hands.HIGH_CARD, stats.getCurrentHand());
        // Before the flop, two cards make at best a pair.
        assertEquals(Hands.PAIR, stats.getMaxHand());
        assertEquals(1f, sum(stats.getPercentages()), DELTA);
        // 165 three-heart flops, 4 of them (3-4-5, 4-5-8, 5-8-9, 8-9-T) straight flushes.
        assertEquals(4f / 19600, stats.getPercentages()[Hands.STRAIGHT_FLUSH.ordinal()], 1e-6f);
        // Of the 19600 = C(50,3) flops, 165 have three hearts; taking away the 4 straight flushes
        // leaves 161 flushes.
        assertEquals(161f / 19600, stats.getPercentages()[Hands.FLUSH.ordinal()], 1e-6f);
    }

    @Test
    public void flopAndTurnCountEveryNextCard() {
        PokerModel model = new PokerModel(mContext);
        PokerStats stats = stats(model, 0, "As", "Ks", "Qs", "Js", "2h");
        assertOddsAddUp(stats, 1081);
        assertEquals(Hands.HIGH_CARD, stats.getCurrentHand());
        // The best any two cards make on this flop is a set.
        assertEquals(Hands.THREE_OF_A_KIND, stats.getMaxHand());
        // Of 47 cards: the ten of spades, 8 more spades, 3 other tens, 14 pairing cards, 21 others.
        float[] percentages = stats.getPercentages();
        assertEquals(1f / 47, percentages[Hands.STRAIGHT_FLUSH.ordinal()], 1e-6f);
        assertEquals(8f / 47, percentages[Hands.FLUSH.ordinal()], 1e-6f);
        assertEquals(3f / 47, percentages[Hands.STRAIGHT.ordinal()], 1e-6f);
        // 14 is three each of aces, kings, queens and jacks plus 2d and 2c; the two of spades
        // counts as a flush.
        assertEquals(14f / 47, percentages[Hands.PAIR.ordinal()], 1e-6f);
        assertEquals(21f / 47, percentages[Hands.HIGH_CARD.ordinal()], 1e-6f);

        stats = stats(model, 5, "Td");
        assertOddsAddUp(stats, 1035);
        assertEquals(Hands.STRAIGHT, stats.getCurrentHand());
        assertEquals(1f, sum(stats.getPercentages()), DELTA);
        // Of the 46 river cards, the 8 spades other than the ten make a flush.
        assertEquals(8f / 46, stats.getPercentages()[Hands.FLUSH.ordinal()], 1e-6f);
    }

    @Test
    public void onTheRiverOpponentsShareTheBoard() {
        PokerStats stats = stats(new PokerModel(mContext), 0, "2c", "3d", "As", "Ks", "Qs", "Js", "Ts");
        assertOddsAddUp(stats, 990);
        // Rank 1 is the top: every hand plays the same royal flush board, so all of them tie.
        assertEquals(1, stats.getHandRank());
        assertEquals(1f, stats.getTiePercent(), DELTA);
        assertEquals(Hands.STRAIGHT_FLUSH, stats.getCurrentHand());
        assertEquals(Hands.STRAIGHT_FLUSH, stats.getMaxHand());
        // No card is left to come, so no hand chances are counted.
        assertEquals(0f, sum(stats.getPercentages()), 0f);

        stats = stats(new PokerModel(mContext), 0, "2c", "3d", "9s", "8s", "7s", "6s", "5s");
        // Only the 44 hands holding the ten of spades beat the board's nine-high straight flush.
        assertEquals(45, stats.getHandRank());
        // The player only plays the board, so no hand is beaten: the 44 hands win and the rest
        // tie.
        assertEquals(0f, stats.getWinPercent(), 0f);
    }
}
