/*
 * Turns each finished statistics pass of a PokerModel into raise, call and fold suggestions for
 * the player. The constructor registers the object as a listener. When the model reports
 * onStatsCalculated, a fresh AsyncTask reads the round, the cards and the PokerStats off the main
 * thread, runs the handler for PRE_FLOP, FLOP, TURN or RIVER, and hands the filled list back
 * through onRecommendationCalculatedEvent in onPostExecute. Each handler is one if/else-if ladder
 * tested from the strongest holding downward, so the first matching test decides the result and
 * later tests only see hands that failed every earlier one. Every leaf adds three entries in
 * RAISE, CALL, FOLD order, each with a confidence and a text resolved through mContext.
 */
package com.sytetor.pokerboss.model;

import android.content.Context;
import android.os.AsyncTask;

import com.sytetor.pokerboss.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Only onStatsCalculated does any work. The ladders read the hand rank and the win and lose
 * percentages from PokerStats, so the work is started by the stats event rather than by a round
 * change.
 */
public class PokerTrainingModel implements OnPokerModelEventListener {
    /**
     * Supplies the round, the hole and board cards and the PokerStats that the ladders read, and
     * also receives the finished list. It is read on the background thread inside doInBackground
     * and again on the main thread in onPostExecute.
     */
    private PokerModel mPokerModel;
    /**
     * Used only to turn R.string ids into the text carried by each PokerRecommendation.
     */
    private Context mContext;
    /**
     * Used only in the catch-all leaf of each round, where it picks one of two fold texts. The
     * recommendation type and confidence do not depend on it.
     */
    private Random mRandom;

    /**
     * The model must not be null, because registerPokerModelListener is called on it with no check
     * and a null model throws at that call.
     */
    public PokerTrainingModel(PokerModel model, Context context) {
        mPokerModel = model;
        mContext = context;
        mRandom = new Random();

        // The fields are assigned before registering, so any callback that arrives after this call
        // finds mPokerModel, mContext and mRandom already set.
        mPokerModel.registerPokerModelListener(this);
    }
    @Override
    public void onRoundStarted(PokerModel.Round round) {
        // ignored event
    }

    /**
     * Starts the background work and returns at once. The model learns of the result only later,
     * through onRecommendationCalculatedEvent.
     */
    @Override
    public void onStatsCalculated() {
        // A new task object is created for every event because an AsyncTask instance can be
        // executed only once; calling execute again on the same instance throws
        // IllegalStateException. If stats arrive again before an earlier task finishes, both tasks
        // run and each one delivers its own list.
        new FormulateRecommendationsTask().execute();
    }

    @Override
    public void onRecommendationCalculated() {
        // ignored event
    }

    /**
     * Splits the work across threads: doInBackground builds the list off the main thread, and
     * onPostExecute publishes it on the main thread. As an inner class it reads the outer fields
     * directly and calls the outer calculate methods.
     */
    private class FormulateRecommendationsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Carries the result from doInBackground to onPostExecute. The task's result type is Void,
         * so the list travels through this field rather than through the return value.
         */
        ArrayList<PokerRecommendation> mRecommendations;
        @Override
        protected Void doInBackground(Void... params) {
            // A fresh list is made on every run, so entries from an earlier round or an earlier
            // stats pass never leak into this one.
            mRecommendations = new ArrayList<>();
            if(mPokerModel != null) {
                PokerModel.Round pokerRound = mPokerModel.getRound();
                // The Hand is obtained from the model's current state. The ladders ask it for pair
                // counts and made hands, and query the board through the static Hand helpers.
                Hand currentHand = Hand.getCurrentHand(mPokerModel);

                // sort hand, we use over cards a lot when processing this information
                currentHand.sort();

                // The switch has no default, so a round value outside these four cases adds
                // nothing and leaves the list empty. onPostExecute still posts that empty list.
                switch (pokerRound) {
                    case PRE_FLOP:
                        calculatePreFlopRecommendation(currentHand, mRecommendations);
                        break;

                    case FLOP:
                        calculateFlopRecommendation(currentHand, mRecommendations);
                        break;

                    case TURN:
                        calculateTurnRecommendation(currentHand, mRecommendations);
                        break;

                    case RIVER:
                        calculateRiverRecommendation(currentHand, mRecommendations);
                        break;
                }
            }

            // Nothing is returned here because the output lives in mRecommendations.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground returns. The list passed here can be
            // empty if the round matched no case.
            mPokerModel.onRecommendationCalculatedEvent(mRecommendations);
        }
    }

    /**
     * Pre-flop ladder, which uses only the two hole cards. Pocket pairs are split by rank into
     * aces, kings, queens, nine or better, and the rest. Unpaired hands are first put in
     * high-then-low order and then tested as ace-king, ace-queen, the ace-jack/ace-ten/king-queen
     * group, suited connectors, any other suited ace, and finally everything else. Strong holdings
     * get RAISE at HIGH with a LOW fold, while the catch-all puts the HIGH confidence on FOLD.
     */
    private void calculatePreFlopRecommendation(Hand hand, List<PokerRecommendation> recommendations) {
        // A count of exactly one pair is treated as the hole-card pair; any other count goes to
        // the unpaired ladder.
        if(hand.getNumberOfPairs() == 1) {
            // this is our hole card pair
            Card.Rank pairRank = hand.getCards().get(0).getRank();
            // Both paired cards share a rank, so index 0 gives the pair's rank whichever way sort
            // ordered them. Aces, kings and queens each get their own raise text, with the same
            // HIGH/LOW/LOW confidences.
            if(pairRank == Card.Rank.ACE) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.aces_pre_flop_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
            else if(pairRank == Card.Rank.KING) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.kings_pre_flop_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
            else if(pairRank == Card.Rank.QUEEN) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.queens_pre_flop_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
            else if(pairRank.ordinal() >= Card.Rank.NINE.ordinal()) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.pair_strong_pre_flop_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.tight_player_pre_flop_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
            }
            else {
                // Pairs below nine, for example a pair of fives. Here the HIGH confidence moves
                // from RAISE to CALL, and RAISE falls to MEDIUM.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.pair_weak_pre_flop_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.pair_weak_pre_flop_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.not_recommended_generic_fold)));
            }

        }
        else {
            // check for non-pair conditions such as suited connectors, over cards, etc.
            Card.Rank firstCardRank = mPokerModel.getCard(PokerModel.HAND_1).getRank();
            // The unpaired path reads the hole cards straight from the model, not from the sorted
            // Hand, so their order is set by the swap below rather than by sort().
            Card.Rank secondCardRank = mPokerModel.getCard(PokerModel.HAND_2).getRank();
            Card.Suit firstCardSuit = mPokerModel.getCard(PokerModel.HAND_1).getSuit();
            Card.Suit secondCardSuit = mPokerModel.getCard(PokerModel.HAND_2).getSuit();

            // order the variables so first Is highest, second is lowest
            if(secondCardRank.ordinal() > firstCardRank.ordinal()) {
                Card.Rank saveRank = firstCardRank;
                firstCardRank = secondCardRank;
                secondCardRank = saveRank;

                Card.Suit saveSuit = firstCardSuit;
                firstCardSuit = secondCardSuit;
                secondCardSuit = saveSuit;
            }

            // check for ace king
            if(firstCardRank == Card.Rank.ACE && secondCardRank == Card.Rank.KING) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.ace_king_pre_flop_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
            // check for ace queen
            else if(firstCardRank == Card.Rank.ACE && secondCardRank == Card.Rank.QUEEN) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.ace_queen_pre_flop_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
            }
            // weaker ace cards
            else if(firstCardRank == Card.Rank.ACE && secondCardRank == Card.Rank.JACK
                    || firstCardRank == Card.Rank.ACE && secondCardRank == Card.Rank.TEN
                    || firstCardRank == Card.Rank.KING && secondCardRank == Card.Rank.QUEEN) {
                // && binds tighter than ||, so the condition reads as three separate rank pairs:
                // ace-jack, ace-ten and king-queen, each in high-low order and in any suits. These
                // hands make CALL the HIGH entry and move RAISE down to MEDIUM.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.over_play_generic_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.tight_player_pre_flop_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.not_recommended_generic_fold)));
            }
            // check for suited connectors
            else if(firstCardSuit == secondCardSuit
                    && firstCardRank.ordinal() >= Card.Rank.FIVE.ordinal()
                    && (firstCardRank.ordinal() == secondCardRank.ordinal() + 1 || firstCardRank.ordinal() == secondCardRank.ordinal() - 1 )) {

                // Suited connectors need the same suit, a higher card of FIVE or above by ordinal,
                // and ranks one apart. Example: eight and seven of diamonds match because the
                // eight's ordinal equals the seven's plus one. Four-three suited fails the FIVE
                // floor. Nine-seven suited fails the one-apart test and, holding no ace, drops to
                // the catch-all.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.suited_connectors_pre_flop_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.suited_connectors_pre_flop_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.not_recommended_generic_fold)));
            }
            // check for any ace suited
            else if(firstCardRank == Card.Rank.ACE
                    && firstCardSuit == secondCardSuit) {
                // Catches any suited ace that is left, for example ace-six of spades. Suited
                // ace-king, ace-queen, ace-jack and ace-ten were already taken above, so only the
                // smaller kickers reach this leaf.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.ace_suited_pre_flop_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.ace_suited_pre_flop_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.not_recommended_generic_fold)));
            }
            else {
                // Catch-all for every unpaired hand that failed the tests above, for example
                // queen-six offsuit. RAISE and CALL are both LOW, and FOLD carries the HIGH
                // confidence.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
                // nextInt(2) returns 0 or 1 with equal odds, so each fold text shows about half
                // the time. The entry is FOLD at HIGH either way.
                if(mRandom.nextInt(2) == 0) {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.james_bond_bluff_generic_fold)));
                }
                else {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.know_when_to_foldem_generic_fold)));
                }
            }
        }
    }

    /**
     * Flop ladder over the two hole cards and three flop cards. Tests run in this order: best-hand
     * rank, straight flush, full house, trips on the board, flush, straight, trips, two pair, top
     * pair, a lower pair, then the draws (four to the nut flush, open-ended straight, two
     * overcards) and a catch-all. A hand with trips on the board that matched no earlier test ends
     * at the fold-leaning board-trips leaf and never reaches the flush or straight tests.
     */
    private void calculateFlopRecommendation(Hand hand, List<PokerRecommendation> recommendations) {
        // The stats are read once. getHandRank() reflects the stats pass that triggered this task.
        PokerStats pokerStats = mPokerModel.getPokerStats();
        // The flop cards are read one by one only to compare their ranks with each other, to spot
        // a board of trips or a paired board.
        Card flopCard1 = mPokerModel.getCard(PokerModel.FLOP_1);
        Card flopCard2 = mPokerModel.getCard(PokerModel.FLOP_2);
        Card flopCard3 = mPokerModel.getCard(PokerModel.FLOP_3);
        // The counts are taken once and reused by containsFullHouse and by the pair branches, so
        // every test in this call sees the same numbers.
        int numberOfPairs = hand.getNumberOfPairs();
        int numberOfThreeOfKinds = hand.getNumberOfThreeOfAKinds();
        // On the flop this flag needs the helper to return 3. The turn and river handlers compare
        // the same helper with 4.
        boolean hasStraightOnboard = Hand.getConsecutiveCardsOnBoard(mPokerModel) == 3;

        // best possible hand
        if(pokerStats.getHandRank() == 1) {
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_nuts_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
        }
        else if(hand.containsStraightFlush()) {
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_straight_flush_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
        }
        // full house
        else if(hand.containsFullHouse(numberOfThreeOfKinds, numberOfPairs)) {
            // check to see if all three board cards are the same
            if(flopCard1.getRank() == flopCard2.getRank() && flopCard1.getRank() == flopCard3.getRank()) {
                // All three flop ranks equal means the trips are on the board and the hand adds
                // only a pair, for example flop 9-9-9 with hole 4-4; that case gets the careful
                // raise text. Any other full house, such as flop 9-9-4 with hole 9-4, takes the
                // other leaf. Both leaves use the same confidences.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_full_house_careful_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_full_house_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }

        }
        // three of a kind on the board
        else if(Hand.boardContainsThreeOfAKind(mPokerModel)) {
            // The board's trips are shared by every player. Hands that land here failed every
            // stronger test above, for example flop K-K-K with hole 8-3, so RAISE and CALL drop to
            // LOW and FOLD is HIGH.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.board_three_of_a_kind_generic_fold)));
        }
        // flush on flop
        else if(hand.containsFlush()) {
            // Both conditions must hold: the run-on-board flag and a hand rank of 4 or more. If
            // either one fails, the plain flush leaf is used, which has a MEDIUM call.
            if(hasStraightOnboard && pokerStats.getHandRank() >= 4) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_flush_sf_possible_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_flush_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
        }
        // no flush, but a straight
        else if(hand.containsStraight()) {
            // see if most of the board is suited (straight flush possible)
            if(Hand.getMaxSuitedCardsOnBoard(mPokerModel) == 3) {
                // A count of 3 from getMaxSuitedCardsOnBoard picks the more guarded straight text
                // and raises CALL to MEDIUM. Any other count uses the plain straight leaf.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_straight_flush_possible_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_straight_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
        }
        // three of a kind
        else if(numberOfThreeOfKinds > 0) {
            // Trips cannot reach this point from the board alone, because
            // boardContainsThreeOfAKind was tested above and would have ended the ladder; at least
            // one hole card is part of the set. The two flags give four leaves.
            boolean hasFlushOnBoard = Hand.getMaxSuitedCardsOnBoard(mPokerModel) == 3;

            // Both-true must be tested first; otherwise a board with both features would stop at
            // the flush-only leaf.
            if(hasFlushOnBoard && hasStraightOnboard) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.flopped_three_oak_flush_straight_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_three_oak_weak_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else if(hasFlushOnBoard) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.flopped_three_oak_flush_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_three_oak_weak_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else if(hasStraightOnboard) {
                // A run on the board alone keeps RAISE at HIGH. A matching suit count, in either
                // leaf above, lowers RAISE to MEDIUM and makes CALL the HIGH entry.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_three_oak_straight_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.over_play_generic_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else {
                // Trips with neither board feature get the most aggressive trips leaf.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_three_oak_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
            }
        }
        // two pair - two pair in hand plays best but we could be looking at pocket rockets or something like that
        else if(numberOfPairs == 2) {
            // Exactly two pairs on the flop. containsTwoPairsFromHand is tried first and
            // containsTopPair second, so top pair together with a board pair reaches the second
            // leaf only when the first test fails. Anything else gets the weak leaf, with FOLD at
            // HIGH.
            if(hand.containsTwoPairsFromHand(mPokerModel)) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_two_pair_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.decent_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
            }
            // check for top pair with board pair
            else if(hand.containsTopPair(mPokerModel)) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_top_pair_board_paired_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.decent_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.flopped_low_pair_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.risky_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.dont_want_to_generic_fold)));
            }
        }
        // single pair with top pair
        else if(numberOfPairs == 1 && hand.containsTopPair(mPokerModel)) {
            // A single pair that containsTopPair accepts. It is checked before the lower-pair
            // test, so top pair never lands in that leaf.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flopped_top_pair_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.decent_hand_tight_player_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
        }
        // single pair, but no top pair
        else if(numberOfPairs == 1
                && flopCard1.getRank() != flopCard2.getRank()
                && flopCard1.getRank() != flopCard3.getRank()
                && flopCard2.getRank() != flopCard3.getRank()) {
            // All three flop ranks differ, so the board holds no pair and the single pair must use
            // a hole card, for example hole 6-6 or hole 9-4 on flop K-9-2. A pair that sits only
            // on the board, such as flop 8-8-3 with hole A-K, fails this test and moves on to the
            // draws.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.flopped_low_pair_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.risky_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.dont_want_to_generic_fold)));
        }
        // four to flush
        else if(hand.containsFourToNutFlush(mPokerModel)) {
            // Draws are tried only after every made-hand test failed. The nut-flush draw is
            // checked before the open-ended straight draw, so a hand with both gets the flush
            // text. Both draw leaves make CALL the HIGH entry and FOLD MEDIUM.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.semi_bluff_draw_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_flush_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.not_recommended_generic_fold)));
        }
        // open ended straight
        else if(hand.containsOpenEndedStraight(mPokerModel)) {
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.semi_bluff_draw_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.open_ended_straight_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.not_recommended_generic_fold)));
        }
        // two over cards
        else if(hand.containsTwoOverCards(mPokerModel)) {
            // The last named test before the catch-all. FOLD stays HIGH, but CALL rises to MEDIUM
            // compared with the catch-all.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.two_over_cards_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.two_over_cards_generic_fold)));
        }
        else {
            // Flop catch-all, with the same three entries and the same random fold text as the
            // pre-flop catch-all.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
            if(mRandom.nextInt(2) == 0) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.james_bond_bluff_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.know_when_to_foldem_generic_fold)));
            }
        }
    }

    /**
     * Turn ladder over two hole cards and four board cards. It follows the flop's order but adds
     * four of a kind, two pairs on the board, four suited board cards and a four-card straight
     * board with one gap allowed. It also uses the win and lose percentages to split the full
     * house, flush and straight cases.
     */
    private void calculateTurnRecommendation(Hand hand, List<PokerRecommendation> recommendations) {
        PokerStats pokerStats = mPokerModel.getPokerStats();
        // card1 and card2 are the hole cards. card3 is only the first flop card, which is enough
        // for the board-quads ace test below.
        Card card1 = mPokerModel.getCard(PokerModel.HAND_1);
        Card card2 = mPokerModel.getCard(PokerModel.HAND_2);
        Card card3 = mPokerModel.getCard(PokerModel.FLOP_1);
        // The percentages are compared with thresholds such as .95, .99 and .05, which treat them
        // as fractions of 1.
        float winOdds = mPokerModel.getPokerStats().getWinPercent();
        float loseOdds = mPokerModel.getPokerStats().getLosePercent();
        int numberOfPairs = hand.getNumberOfPairs();
        int numberOfThreeOfKinds = hand.getNumberOfThreeOfAKinds();
        // Compared with 4 here, one more than on the flop, because the turn board has four cards.
        boolean hasStraightOnboard = Hand.getConsecutiveCardsOnBoard(mPokerModel) == 4;

        // best possible hand
        if(pokerStats.getHandRank() == 1) {
            // Rank 1 again overrides every later test.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.best_hand_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
        }
        else if(hand.containsStraightFlush()) {
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.straight_flush_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
        }
        // four of a kind
        else if(hand.containsFourOfAKind()) {
            // if all four come from the board, re-evaluate hole cards for aces
            if (Hand.boardContainsFourOfAKind(mPokerModel)) {
                // check for aces in the hand
                if (card1.getRank() == Card.Rank.ACE || card2.getRank() == Card.Rank.ACE) {
                    // aces
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_of_a_kind_board_ace_in_hand_raise)));
                    // With four of a kind on the board, every player shares the quads and the
                    // kicker decides. A hole ace is the top kicker, for example board 7-7-7-7 with
                    // hole A-3, so this leaf keeps RAISE at HIGH.
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
                }
                else {
                    // does the third card contain an ace?
                    if(card3.getRank() == Card.Rank.ACE && (card1.getRank() == Card.Rank.KING || card2.getRank() == Card.Rank.KING)) {
                        // aces, kings kicker
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_of_a_kind_board_aces_kind_in_hand_raise)));
                        // On the turn all four board cards make up the quads, so an ace as the
                        // first flop card means the board is four aces. A king in hand is then the
                        // best kicker, for example hole K-5.
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));

                    }
                    else if (card3.getRank() == Card.Rank.ACE) {
                        // Four aces on the board and no king in hand, for example hole Q-J. FOLD
                        // is HIGH, with the no-king text.
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.four_of_a_kind_board_call)));
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_of_a_kind_board_no_king_fold)));
                    }
                    else {
                        // Quads of another rank and no ace in hand, for example board 6-6-6-6 with
                        // hole K-2. FOLD is HIGH, with the no-ace text.
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.four_of_a_kind_board_call)));
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_of_a_kind_board_no_ace_fold)));
                    }
                }

            }
            else {
                // The board does not hold the quads, so at least one hole card is part of them,
                // for example hole 8-8 on board 8-8-K-3.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_of_a_kind_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
        }
        // full house
        else if(hand.containsFullHouse(numberOfThreeOfKinds, numberOfPairs)) {
            // Full house on a board with two pairs, for example board 8-8-5-5 with hole 8-2. A win
            // share of .95 or more gets the HIGH raise. A share such as .93 drops RAISE to MEDIUM
            // and makes CALL the HIGH entry.
            if(Hand.getNumberOfBoardPairs(mPokerModel) == 2) {
                // board is paired
                if(winOdds >= .95f) {
                    // this is the best possible hand (given the board)
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.full_house_top_set_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
                }
                else {
                    // still a good hand but might not be best for these cards so don't get too aggressive
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.test_water_generic_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.full_house_bottom_set_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
                }
            }
            else if(Hand.boardContainsThreeOfAKind(mPokerModel)) {
                // Trips on the board plus a pair from the hand. containsTopPair picks the strong
                // leaf; otherwise CALL is HIGH and FOLD MEDIUM.
                if(hand.containsTopPair(mPokerModel)) {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.full_house_top_pair_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
                }
                else {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.too_aggressive_generic_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.full_house_bottom_pair_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.full_house_bottom_set_fold)));
                }
            }
            else {
                // Full house with neither a two-pair board nor board trips, for example hole 9-9
                // on board 9-4-4-K.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.full_house_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
        }
        // three of a kind on the board
        else if(Hand.boardContainsThreeOfAKind(mPokerModel)) {
            // The same board-trips fold leaf as on the flop, reached by any hand that failed the
            // full-house and stronger tests.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.board_three_of_a_kind_generic_fold)));
        }
        // two pair on board
        else if(Hand.getNumberOfBoardPairs(mPokerModel) == 2) {
            // if player has top pair, play with medium aggressiveness
            if(hand.containsTopPair(mPokerModel)) {
                // Two board pairs, for example 9-9-4-4, are shared by every player. Only a hand
                // that containsTopPair accepts gets the moderate leaf with CALL at HIGH; any other
                // hand gets the two-pair-board fold text at HIGH.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.too_aggressive_generic_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.board_two_pair_hand_top_pair_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.board_two_pair_hand_top_pair_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.board_two_pair_generic_fold)));
            }
        }
        // four cards suited
        else if(Hand.getMaxSuitedCardsOnBoard(mPokerModel) == 4) {
            // does our hole cards contain a flush?
            if(hand.containsFlush()) {
                // Four board cards of one suit. For a made flush the win share sets the tone:
                // above .99 very aggressive, above .95 medium, otherwise weak. Both tests are
                // strict, so exactly .99 goes to the middle leaf and exactly .95 to the weak leaf.
                // For example, .97 gives a MEDIUM raise with CALL at HIGH.
                if(winOdds > .99) {
                    // play very aggressive
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_flush_solid_flush_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
                }
                else if (winOdds > .95) {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.four_to_flush_medium_flush_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_flush_medium_flush_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
                }
                else {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.four_to_flush_weak_flush_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_flush_weak_flush_fold)));
                }
            }
            else {
                // No flush in hand with four of one suit on the board, so FOLD is HIGH, with the
                // four-to-flush-on-board text.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_flush_on_board_fold)));
            }
        }
        // a flush, but not much else going on
        else if(hand.containsFlush()) {
            // A flush that reaches here did not face four suited board cards. The board-pair test
            // comes before the hand-rank test, so a paired board always takes this leaf, even when
            // the rank test would pass.
            if(Hand.getNumberOfBoardPairs(mPokerModel) > 0) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flush_board_pair_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else if(pokerStats.getHandRank() >= 4) {
                // Hand rank of 4 or more on an unpaired board. Unlike the leaves on either side,
                // CALL here is LOW rather than MEDIUM.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.strong_flush_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
            else {
                // The flush leaf for a lower hand rank on an unpaired board.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.weak_flush_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
        }
        // four consecutive cards
        // we could be on a straight draw here, but not probable to win
        else if(Hand.boardContainsFourCardStraightSingleGapAllowed(mPokerModel)) {
            // do we have a straight
            if(hand.containsStraight()) {
                // Reached when boardContainsFourCardStraightSingleGapAllowed holds. A straight in
                // hand is split by the lose share: below .05, such as .03, gets the HIGH raise;
                // .05 or more, such as .12, gets the cautious leaf with CALL at HIGH.
                if(loseOdds < .05) {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_straight_solid_straight_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
                }
                else {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.straight_too_aggressive_generic_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_straight_weak_straight_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.not_recommended_generic_fold)));
                }
            }
            else {
                // No straight in hand against that board, so FOLD is HIGH.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_straight_on_board_fold)));
            }
        }
        // a straight
        else if(hand.containsStraight()) {
            // is there any pairs on board
            if(Hand.getNumberOfBoardPairs(mPokerModel) > 0) {
                // A straight on a board that failed the straight-board test above. Any board pair
                // is checked first, then a suit count of 3.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.straight_board_pair_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else if(Hand.getMaxSuitedCardsOnBoard(mPokerModel) == 3) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.straight_in_hand_flush_possible_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.straight_in_hand_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
        }
        // three of a kind
        else if(numberOfThreeOfKinds > 0) {
            // Same four-way split as on the flop, but hasStraightOnboard now needs 4 from the
            // helper. Board trips ended the ladder earlier, so a hole card is part of the set.
            boolean hasFlushOnBoard = Hand.getMaxSuitedCardsOnBoard(mPokerModel) == 3;

            if(hasFlushOnBoard && hasStraightOnboard) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.three_oak_flush_straight_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.three_oak_weak_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else if(hasFlushOnBoard) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.three_oak_flush_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.three_oak_weak_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else if(hasStraightOnboard) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.three_oak_straight_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.over_play_generic_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.three_oak_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
            }
        }
        // two pair - two pair in hand plays best but we could be looking at pocket rockets or something like that
        else if(numberOfPairs >= 2) {
            // Uses >= 2 because six cards can hold three pairs. For example, hole 9-5 on board
            // 9-5-2-2 counts three pairs; if no earlier test matched, it lands here, because the
            // board has only one pair and the two-board-pair test did not apply.
            if(hand.containsTwoPairsFromHand(mPokerModel)) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.two_pair_in_hand_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.decent_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
            }
            // check for top pair with board pair
            else if(hand.containsTopPair(mPokerModel)) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.top_pair_in_hand_board_paired_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.decent_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.low_pair_in_hand_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.risky_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.dont_want_to_generic_fold)));
            }
        }
        // single pair with top pair
        else if(numberOfPairs == 1 && hand.containsTopPair(mPokerModel)) {
            // Single top pair, with the same confidences as the flop's top-pair leaf.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.top_pair_in_hand_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.decent_hand_tight_player_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
        }
        // single pair, but no board pairs
        else if(numberOfPairs == 1
                && Hand.getNumberOfBoardPairs(mPokerModel) == 0) {
            // Requires no pair on the board, so the single pair must use a hole card. A lone board
            // pair, for example board 8-8-K-3 with hole A-Q, fails this test and moves on to the
            // draw tests.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.low_pair_in_hand_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.risky_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.dont_want_to_generic_fold)));
        }
        // four to flush
        else if(hand.containsFourToNutFlush(mPokerModel)) {
            // Draws are still tested on the turn, with the same order and confidences as on the
            // flop.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.semi_bluff_draw_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_flush_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.not_recommended_generic_fold)));
        }
        // open ended straight
        else if(hand.containsOpenEndedStraight(mPokerModel)) {
            // Reached only when the nut-flush draw test failed.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.semi_bluff_draw_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.open_ended_straight_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.not_recommended_generic_fold)));
        }
        // two over cards
        else if(hand.containsTwoOverCards(mPokerModel)) {
            // Last named test before the turn catch-all; CALL is MEDIUM instead of LOW.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.two_over_cards_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.two_over_cards_generic_fold)));
        }
        else {
            // Turn catch-all, with the same random choice of fold text.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
            if(mRandom.nextInt(2) == 0) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.james_bond_bluff_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.know_when_to_foldem_generic_fold)));
            }
        }
    }

    /**
     * River ladder over two hole cards and five board cards. It extends the turn's order with
     * board-made hands: getBoardHandRank lets the straight flush and full house cases detect when
     * the best hand is the board itself, and the straight-board case also needs a win share above
     * .80. No draw or overcard tests follow the single-pair cases, so any hand that fails them
     * goes straight to the catch-all.
     */
    private void calculateRiverRecommendation(Hand hand, List<PokerRecommendation> recommendations) {
        PokerStats pokerStats = mPokerModel.getPokerStats();
        // card3 to card6 are the three flop cards and the turn card, read for the ace test in the
        // board-quads branch. The river card is never read by position.
        Card card1 = mPokerModel.getCard(PokerModel.HAND_1);
        Card card2 = mPokerModel.getCard(PokerModel.HAND_2);
        Card card3 = mPokerModel.getCard(PokerModel.FLOP_1);
        Card card4 = mPokerModel.getCard(PokerModel.FLOP_2);
        Card card5 = mPokerModel.getCard(PokerModel.FLOP_3);
        Card card6 = mPokerModel.getCard(PokerModel.TURN);
        // The same fraction-of-1 thresholds as on the turn apply to these values.
        float winOdds = mPokerModel.getPokerStats().getWinPercent();
        float loseOdds = mPokerModel.getPokerStats().getLosePercent();
        int numberOfPairs = hand.getNumberOfPairs();
        int numberOfThreeOfKinds = hand.getNumberOfThreeOfAKinds();
        // Compared with 4, as on the turn, even though the river board has five cards.
        boolean hasStraightOnboard = Hand.getConsecutiveCardsOnBoard(mPokerModel) == 4;

        // Rank of the board's own cards, compared below with STRAIGHT_FLUSH and FULL_HOUSE.
        PokerModel.Hands boardHandType = Hand.getBoardHandRank(mPokerModel);
        // best possible hand
        if(pokerStats.getHandRank() == 1) {
            // Rank 1 again overrides every later test.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.best_hand_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
        }
        else if(hand.containsStraightFlush()) {
            // check for straight flush on board
            if(boardHandType == PokerModel.Hands.STRAIGHT_FLUSH && winOdds < .01f ) {
                // The straight flush is the board itself and the win share is under .01, for
                // example .005, so the player is playing the board: CALL is HIGH and RAISE LOW. A
                // board straight flush with a win share of .01 or more takes the strong leaf.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.too_aggressive_generic_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.straight_flush_board_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.playing_board_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.straight_flush_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
        }
        // four of a kind
        else if(hand.containsFourOfAKind()) {
            // if all four come from the board, re-evaluate hole cards for aces
            if (Hand.boardContainsFourOfAKind(mPokerModel)) {
                // check for aces in the hand
                if (card1.getRank() == Card.Rank.ACE || card2.getRank() == Card.Rank.ACE) {
                    // aces
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_of_a_kind_board_ace_in_hand_raise)));
                    // Board quads with a hole ace; as on the turn, the ace is the top kicker.
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
                }
                else {
                    // does the board contain a pair of aces?
                    if((card3.getRank() == Card.Rank.ACE && card4.getRank() == Card.Rank.ACE
                            || card5.getRank() == Card.Rank.ACE && card6.getRank() == Card.Rank.ACE)
                            && (card1.getRank() == Card.Rank.KING || card2.getRank() == Card.Rank.KING)) {
                        // aces, kings kicker
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_of_a_kind_board_aces_kind_in_hand_raise)));
                        // With four of a kind among five board cards, at most one board card lies
                        // outside the quads, so two aces in a checked pair of slots mean the quads
                        // are aces. Four aces always fill at least one of the pairs FLOP_1/FLOP_2
                        // or FLOP_3/TURN, because only one of those four slots can hold the odd
                        // card. A king in hand is then the best kicker.
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));

                    }
                    else if ((card3.getRank() == Card.Rank.ACE && card4.getRank() == Card.Rank.ACE)
                            || (card5.getRank() == Card.Rank.ACE && card6.getRank() == Card.Rank.ACE)) {
                        // Four aces on the board and no king in hand, for example hole Q-J, so
                        // FOLD is HIGH with the no-king text.
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.four_of_a_kind_board_call)));
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_of_a_kind_board_no_king_fold)));
                    }
                    else {
                        // Quads of another rank and no ace in hand, for example board 6-6-6-6-K
                        // with hole Q-2.
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.four_of_a_kind_board_call)));
                        recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_of_a_kind_board_no_ace_fold)));
                    }
                }

            }
            else {
                // The board does not hold the quads, so at least one hole card is part of them.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_of_a_kind_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
        }
        // full house
        else if(hand.containsFullHouse(numberOfThreeOfKinds, numberOfPairs)) {
            // check for board full house
            if(boardHandType == PokerModel.Hands.FULL_HOUSE && winOdds < .01) {
                // play conservatively but don't get discouraged
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.too_aggressive_generic_raise)));
                // The board itself is a full house and the win share is under .01, which gives a
                // conservative leaf with FOLD at HIGH. This test comes before the two-board-pair
                // and board-trips tests, so such boards never reach those leaves.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.full_house_on_board_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.full_house_on_board_fold)));
            }
            else if(Hand.getNumberOfBoardPairs(mPokerModel) == 2) {
                // board is paired
                if (winOdds >= .95f) {
                    // this is the best possible hand (given the board)
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.full_house_top_set_raise)));
                    // Same .95 split as on the turn.
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
                } else {
                    // still a good hand but might not be best for these cards so don't get too aggressive
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.test_water_generic_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.full_house_bottom_set_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
                }
            }
            else if(Hand.boardContainsThreeOfAKind(mPokerModel)) {
                // Board trips plus a pair; containsTopPair picks between the strong and the
                // cautious leaf.
                if(hand.containsTopPair(mPokerModel)) {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.full_house_top_pair_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
                }
                else {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.too_aggressive_generic_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.full_house_bottom_pair_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.full_house_bottom_set_fold)));
                }
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.full_house_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
        }
        // three of a kind on the board
        else if(Hand.boardContainsThreeOfAKind(mPokerModel)) {
            // Board-trips fold leaf, reached by any hand that failed every stronger test above.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.board_three_of_a_kind_generic_fold)));
        }
        // two pair on board
        else if(Hand.getNumberOfBoardPairs(mPokerModel) == 2) {
            // if player has top pair, play with medium aggressiveness
            if(hand.containsTopPair(mPokerModel)) {
                // Five board cards can hold two pairs and a single card, for example 9-9-4-4-J.
                // Only top pair gets the moderate leaf.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.too_aggressive_generic_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.board_two_pair_hand_top_pair_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.board_two_pair_hand_top_pair_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.board_two_pair_generic_fold)));
            }
        }
        // four or more cards suited
        else if(Hand.getMaxSuitedCardsOnBoard(mPokerModel) >= 4) {
            // does our hole cards contain a flush?
            if(hand.containsFlush()) {
                // Uses >= 4 because the river board can show five cards of one suit. The
                // thresholds and strict comparisons match the turn.
                if(winOdds > .99) {
                    // play very aggressive
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_flush_solid_flush_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
                }
                else if (winOdds > .95) {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.four_to_flush_medium_flush_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_flush_medium_flush_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
                }
                else {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.four_to_flush_weak_flush_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_flush_weak_flush_fold)));
                }
            }
            else {
                // No flush in hand while four or more board cards share a suit, so FOLD is HIGH.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.suited_cards_on_board_fold)));
            }
        }
        // a flush, but not much else going on
        else if(hand.containsFlush()) {
            // A flush that did not face four or more suited board cards; a board pair is again
            // checked before the hand rank.
            if(Hand.getNumberOfBoardPairs(mPokerModel) > 0) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.flush_board_pair_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else if(pokerStats.getHandRank() >= 4) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.strong_flush_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.weak_flush_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
        }
        // four + consecutive cards
        else if(Hand.boardContainsFourCardStraightSingleGapAllowed(mPokerModel)) {
            // do we have a strong straight
            if(hand.containsStraight() && winOdds > .80) {
                // A made straight must also have a win share above .80 to use these leaves. For
                // example, a straight with .70 goes to the fold leaf below despite the made hand.
                // After that, a lose share under .05 picks the HIGH raise.
                if(loseOdds < .05) {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_straight_solid_straight_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
                }
                else {
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.straight_too_aggressive_generic_raise)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.four_to_straight_weak_straight_call)));
                    recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.not_recommended_generic_fold)));
                }
            }
            else {
                // Covers both no straight at all and a straight whose win share is .80 or less.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.consecutive_on_board_fold)));
            }
        }
        // a straight
        else if(hand.containsStraight()) {
            // is there any pairs on board
            if(Hand.getNumberOfBoardPairs(mPokerModel) > 0) {
                // Straight leaves as on the turn: a board pair first, then a suit count of 3.
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.straight_board_pair_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else if(Hand.getMaxSuitedCardsOnBoard(mPokerModel) == 3) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.straight_in_hand_flush_possible_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.straight_in_hand_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.out_of_your_mind_generic_fold)));
            }
        }
        // three of a kind
        else if(numberOfThreeOfKinds > 0) {
            // Same four-way trips split as on the turn; board trips ended the ladder earlier, so a
            // hole card is part of the set.
            boolean hasFlushOnBoard = Hand.getMaxSuitedCardsOnBoard(mPokerModel) == 3;

            if(hasFlushOnBoard && hasStraightOnboard) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.three_oak_flush_straight_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.three_oak_weak_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else if(hasFlushOnBoard) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.three_oak_flush_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.three_oak_weak_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else if(hasStraightOnboard) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.three_oak_straight_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.over_play_generic_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.strong_hand_tight_player_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.three_oak_board_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.check_raise_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
            }
        }
        // two pair - two pair in hand plays best but we could be looking at pocket rockets or something like that
        else if(numberOfPairs >= 2) {
            // Seven cards can hold three pairs, hence >= 2; the sub-ladder matches the turn.
            if(hand.containsTwoPairsFromHand(mPokerModel)) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.two_pair_in_hand_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.decent_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
            }
            // check for top pair with board pair
            else if(hand.containsTopPair(mPokerModel)) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.top_pair_in_hand_board_paired_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.decent_hand_tight_player_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.low_pair_in_hand_raise)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.risky_generic_call)));
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.dont_want_to_generic_fold)));
            }
        }
        // single pair with top pair
        else if(numberOfPairs == 1 && hand.containsTopPair(mPokerModel)) {
            // Single top pair.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.top_pair_in_hand_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.decent_hand_tight_player_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.a_little_crazy_generic_fold)));
        }
        // single pair, but no board pairs
        else if(numberOfPairs == 1
                && Hand.getNumberOfBoardPairs(mPokerModel) == 0) {
            // A single pair with no board pair, so the pair uses a hole card; a lone board pair
            // skips to the catch-all.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.low_pair_in_hand_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.MEDIUM, mContext.getString(R.string.risky_generic_call)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.dont_want_to_generic_fold)));
        }
        else {
            // River catch-all. With no draw tests on the river, every hand that failed the pair
            // tests ends here.
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.nuts_to_raise)));
            recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.LOW, mContext.getString(R.string.calling_station_generic_call)));
            // Same coin flip between the two fold texts; the type and HIGH confidence do not
            // change.
            if(mRandom.nextInt(2) == 0) {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.james_bond_bluff_generic_fold)));
            }
            else {
                recommendations.add(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.HIGH, mContext.getString(R.string.know_when_to_foldem_generic_fold)));
            }
        }
    }
}
