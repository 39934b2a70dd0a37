/*
 * Checks the raise, call and fold advice PokerModel gives for the cards dealt. advice() starts a
 * new game, deals the cards into slots from 0, waits with settle() and reads getRecommendations().
 * assertAdvice() then compares that list with the expected confidences and message strings. The
 * tests work through the hole-card rules before the flop, the choice among matching rules on the
 * flop, paired and low-straight boards, and river boards that are straight flushes.
 */
package com.sytetor.pokerboss.model;

import static com.sytetor.pokerboss.R.string.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sytetor.pokerboss.PokerBossTestCase;
import com.sytetor.pokerboss.model.PokerRecommendation.Confidence;
import com.sytetor.pokerboss.model.PokerRecommendation.Recommendation;

import org.junit.Test;

import java.util.List;

public class PokerTrainingModelTest extends PokerBossTestCase {

    /**
     * Deals the cards ("As", "Td") from the first slot of a new hand and waits for the advice.
     */
    private List<PokerRecommendation> advice(PokerModel model, String... cards) {
        // Starting a new game first lets one model be reused for several hands with no cards left
        // over from the last hand.
        model.newGame();
        for (int i = 0; i < cards.length; i++) {
            // Slots are filled from 0, so the first two cards are the hole cards and the rest form
            // the board in deal order.
            model.setSelection(i);
            model.editSelection(new Card(Card.Suit.values()["hdcs".indexOf(cards[i].charAt(1))],
                    Card.Rank.values()["23456789TJQKA".indexOf(cards[i].charAt(0))]));
        }
        settle();
        return model.getRecommendations();
    }

    /**
     * Raise, call and fold in that order, with the confidences ("HIGH LOW LOW") and messages
     * given (0: either message).
     */
    private void assertAdvice(List<PokerRecommendation> advice, String confidences, int... messages) {
        assertEquals(3, advice.size());
        for (int i = 0; i < 3; i++) {
            // The order is checked through Recommendation.values(), so this holds only while that
            // enum declares raise, call and fold in that order.
            assertEquals(Recommendation.values()[i], advice.get(i).getRecommendation());
            assertEquals(Confidence.valueOf(confidences.split(" ")[i]), advice.get(i).getConfidence());
            // 0 can stand for "any message" because Android resource ids are never 0. Every call
            // must still pass three entries, or messages[i] runs past the end of the array.
            if (messages[i] != 0) {
                assertEquals(mContext.getString(messages[i]), advice.get(i).getMessage());
            }
        }
    }

    @Test
    public void aNewGameHasNoAdvice() {
        PokerModel model = new PokerModel(mContext);
        settle();
        assertTrue(model.getRecommendations().isEmpty());
        advice(model, "As", "Ad");
        model.newGame();
        settle();
        // newGame must also clear the advice given for the previous hand.
        assertTrue(model.getRecommendations().isEmpty());
    }

    @Test
    public void preFlopAdviceFollowsTheHoleCards() {
        PokerModel model = new PokerModel(mContext);
        // The ace comes second here, so ace-king must be recognised in either order.
        assertAdvice(advice(model, "Kd", "Ac"), "HIGH LOW LOW",
                ace_king_pre_flop_raise, check_raise_generic_call, out_of_your_mind_generic_fold);
        assertAdvice(advice(model, "9s", "9d"), "HIGH MEDIUM LOW",
                pair_strong_pre_flop_raise, tight_player_pre_flop_call, a_little_crazy_generic_fold);
        // For suited connectors the call, not the raise, has HIGH confidence.
        assertAdvice(advice(model, "6h", "7h"), "MEDIUM HIGH LOW",
                suited_connectors_pre_flop_raise, suited_connectors_pre_flop_call, not_recommended_generic_fold);
        // Connected and suited, but below a five: nothing to play.
        assertAdvice(advice(model, "4h", "3h"), "LOW LOW HIGH", nuts_to_raise, calling_station_generic_call, 0);
    }

    @Test
    public void flopAdviceTakesTheStrongestMatchingRule() {
        PokerModel model = new PokerModel(mContext);
        assertAdvice(advice(model, "As", "Ks", "Qs", "Js", "Ts"), "HIGH LOW LOW",
                flopped_nuts_raise, check_raise_generic_call, out_of_your_mind_generic_fold);
        // Ah 5h with Kh 9h on the flop make four hearts, a flush draw, so calling ranks above
        // raising.
        assertAdvice(advice(model, "Ah", "5h", "Kh", "9h", "2c"), "LOW HIGH MEDIUM",
                semi_bluff_draw_raise, four_to_flush_generic_call, not_recommended_generic_fold);
        // 9c pairs the board's 9s, which is below the board's king, so the low-pair raise message
        // applies.
        assertAdvice(advice(model, "9c", "4d", "Kh", "9s", "2c"), "LOW MEDIUM HIGH",
                flopped_low_pair_raise, risky_generic_call, dont_want_to_generic_fold);
        // A pair on the board alone is not the player's pair.
        assertAdvice(advice(model, "9c", "4d", "Kh", "Ks", "2c"), "LOW LOW HIGH",
                nuts_to_raise, calling_station_generic_call, 0);
    }

    @Test
    public void twoPairFromTheHoleCardsOnAPairedBoardIsRaised() {
        PokerModel model = new PokerModel(mContext);
        // Each hole card pairs a board card, giving kings and sevens, while the pair of twos
        // belongs to the board. The advice stays the same after the 9h river.
        assertAdvice(advice(model, "Kh", "7c", "Kd", "7d", "2s", "2c"), "HIGH MEDIUM LOW",
                two_pair_in_hand_raise, decent_hand_tight_player_generic_call, a_little_crazy_generic_fold);
        assertAdvice(advice(model, "Kh", "7c", "Kd", "7d", "2s", "2c", "9h"), "HIGH MEDIUM LOW",
                two_pair_in_hand_raise, decent_hand_tight_player_generic_call, a_little_crazy_generic_fold);
    }

    @Test
    public void aTwoCountsAboveAnAceOnTheBoardOnlyInALowRun() {
        PokerModel model = new PokerModel(mContext);
        // A K Q 2 is not four to a straight.
        List<PokerRecommendation> advice = advice(model, "7c", "8d", "Ah", "Kd", "Qc", "2s");
        assertAdvice(advice, "LOW LOW HIGH", nuts_to_raise, calling_station_generic_call, 0);
        // The fold message is passed as 0 above, so this check pins down the one message it must
        // not be.
        assertNotEquals(mContext.getString(four_to_straight_on_board_fold), advice.get(2).getMessage());
        // Nor is an A K 2 flop a straight board.
        assertAdvice(advice(model, "2s", "2d", "Ah", "Kd", "2c"), "HIGH LOW LOW",
                flopped_three_oak_board_raise, check_raise_generic_call, a_little_crazy_generic_fold);
        // A 5 4 3 2 is a straight on the board, played like any other.
        assertAdvice(advice(model, "Kc", "8d", "Ah", "5d", "4c", "3s", "2h"), "LOW LOW HIGH",
                nuts_to_raise, calling_station_generic_call, consecutive_on_board_fold);
    }

    @Test
    public void onTheRiverPlayingAStraightFlushBoardIsACall() {
        PokerModel model = new PokerModel(mContext);
        // The hole cards 2c 3d add nothing to the nine-high straight flush board, so calling gets
        // HIGH confidence and raising gets LOW.
        assertAdvice(advice(model, "2c", "3d", "9s", "8s", "7s", "6s", "5s"), "LOW HIGH MEDIUM",
                too_aggressive_generic_raise, straight_flush_board_call, playing_board_generic_fold);
        // Nobody beats a royal flush board, so it counts as the best hand.
        assertAdvice(advice(model, "2c", "3d", "As", "Ks", "Qs", "Js", "Ts"), "HIGH LOW LOW",
                best_hand_raise, check_raise_generic_call, out_of_your_mind_generic_fold);
    }
}
