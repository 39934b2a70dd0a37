/*
 * Computes poker statistics for the player whenever the shared PokerModel reports a new round,
 * doing the work off the main thread in an AsyncTask. For each round the task ranks the player's
 * hand against every possible opponent holding, records the current hand type and the best hand
 * type the board still allows, and, before the turn or river, tallies how often each hand type
 * results from the cards still to come. All methods read the cards and round directly from the
 * model while they run. The finished PokerStats and the elapsed time go back to the model through
 * onStatsCalculatedEvent.
 */
package com.sytetor.pokerboss.model;

import android.content.Context;
import android.os.AsyncTask;

import com.sytetor.pokerboss.Constants;

import java.util.ArrayList;

/**
 * Calculates the poker stats for the player's hand each round
 */
public class PokerStatsModel implements OnPokerModelEventListener {

    /**
     * Shared model that supplies the hole cards, board cards and current round, and that receives
     * the finished stats.
     */
    private PokerModel mPokerModel;

    public PokerStatsModel( PokerModel pokerModel, Context context ) {
        mPokerModel = pokerModel;
        // Registering here is what makes onRoundStarted fire; without it no calculation would ever
        // start.
        mPokerModel.registerPokerModelListener(this);
    }


    @Override
    public void onRoundStarted(PokerModel.Round newRound) {

        // A new task is started for every round event, and nothing here cancels a task that is
        // still running. The round passed in only picks the distribution calculation; the helper
        // methods read the round from the model again.
        new CalculateStatsTask().execute( newRound );
    }

    @Override
    public void onStatsCalculated() {
        // Do nothing
    }

    @Override
    public void onRecommendationCalculated() {
        // Do nothing
    }

    /**
     * Calculates the current hand ranks
     */
    private void calculateHandRankStats( PokerStats stats ) {

        // Allocate cards that are in use
        Card card1 = mPokerModel.getCard(PokerModel.HAND_1);
        // All seven slots are read up front, but the turn, river and flop cards are only compared
        // once the round flags below show they have been dealt, so whatever an undealt slot holds
        // does not affect the deck.
        Card card2 = mPokerModel.getCard(PokerModel.HAND_2);
        Card card3 = mPokerModel.getCard(PokerModel.FLOP_1);
        Card card4 = mPokerModel.getCard(PokerModel.FLOP_2);
        Card card5 = mPokerModel.getCard(PokerModel.FLOP_3);
        Card card6 = mPokerModel.getCard(PokerModel.TURN);
        Card card7 = mPokerModel.getCard(PokerModel.RIVER);

        // These flags compare enum ordinals, so they rely on Round declaring its values in dealing
        // order (pre-flop, flop, turn, river).
        boolean postFlop = (mPokerModel.getRound().ordinal() >= PokerModel.Round.FLOP.ordinal());
        boolean postTurn = (mPokerModel.getRound().ordinal() >= PokerModel.Round.TURN.ordinal());
        boolean postRiver = (mPokerModel.getRound().ordinal() >= PokerModel.Round.RIVER.ordinal());

        // Get list of available cards
        ArrayList<Card> availableCards = new ArrayList<Card>(50);
        // The nested loop rebuilds the unseen deck: every real rank and suit pair that is not
        // already a hole or board card. With a 52-card deck this leaves 50 cards pre-flop, 47 at
        // the flop, 46 at the turn and 45 at the river.
        Card newCard;

        // Brute force over all ranks and suits
        for (Card.Rank rank : Card.Rank.values()) {
            for (Card.Suit suit : Card.Suit.values()) {

                // Exclude No Ranks and Suits, and cards currently played on the table
                if ((rank != Card.Rank.NO_RANK) &&
                        (suit != Card.Suit.NO_SUIT) &&
                        ((rank != card1.getRank()) || (suit != card1.getSuit())) &&
                        ((rank != card2.getRank()) || (suit != card2.getSuit())) &&
                        ( !postFlop || ( ((rank != card3.getRank()) || (suit != card3.getSuit())) &&
                                        ((rank != card4.getRank()) || (suit != card4.getSuit())) &&
                                        ((rank != card5.getRank()) || (suit != card5.getSuit()))) ) &&
                        ( !postTurn || (postTurn && ((rank != card6.getRank()) || (suit != card6.getSuit())))) &&
                        ( !postRiver || (postRiver && ((rank != card7.getRank()) || (suit != card7.getSuit())))) ) {
                    // Each unseen card gets its own new Card instance holding just the rank and
                    // suit from the loop.
                    newCard = new Card();
                    newCard.setRank(rank);
                    newCard.setSuit(suit);
                    availableCards.add(newCard);
                }
            }
        }

        Constants.debugLog(String.format( "Hand Ranks - Num cards is %d", availableCards.size() ));

        // Calculate all possible opponent hands
        Hand mainHand = new Hand();
        // mainHand is filled once and reused for every comparison, while oppHand is refilled for
        // each candidate opponent holding.
        Hand oppHand = new Hand();

        // Add the player's cards and the board cards dealt so far (cases fall through)
        switch( mPokerModel.getRound() ) {
            // The cases fall through on purpose. RIVER adds all seven cards, TURN adds six, FLOP
            // five and PRE_FLOP only the two hole cards. Any other round leaves mainHand empty.
            case RIVER:
                mainHand.insertCard( mPokerModel.getCard(PokerModel.RIVER) );
            case TURN:
                mainHand.insertCard( mPokerModel.getCard(PokerModel.TURN) );
            case FLOP:
                mainHand.insertCard( mPokerModel.getCard(PokerModel.FLOP_1) );
                mainHand.insertCard( mPokerModel.getCard(PokerModel.FLOP_2) );
                mainHand.insertCard( mPokerModel.getCard(PokerModel.FLOP_3) );
            case PRE_FLOP:
                mainHand.insertCard( mPokerModel.getCard(PokerModel.HAND_1) );
                mainHand.insertCard( mPokerModel.getCard(PokerModel.HAND_2) );
                break;
            default:
                break;
        }

        // Brute force the hand rankings
        int wins = 0;
        int losses = 0;
        int ties = 0;
        int result = 0;

        // Every unordered pair i < j of unseen cards is one possible opponent holding, so each
        // holding is counted once. At the flop, 47 unseen cards give 47 × 46 / 2 = 1081 holdings.
        for( int i = 0; i < availableCards.size(); i++ ) {
            for( int j = i+1; j < availableCards.size(); j++ ) {
                // The opponent gets the same dealt board cards as the player, so only the hole
                // cards differ between the two hands being compared.
                oppHand.insertCard(availableCards.get(i));
                oppHand.insertCard(availableCards.get(j));

                // If we are past the flop
                if( postFlop ) {
                    oppHand.insertCard(mPokerModel.getCard(PokerModel.FLOP_1));
                    oppHand.insertCard(mPokerModel.getCard(PokerModel.FLOP_2));
                    oppHand.insertCard(mPokerModel.getCard(PokerModel.FLOP_3));
                }

                // If we are past the turn
                if( postTurn ) {
                    oppHand.insertCard(mPokerModel.getCard(PokerModel.TURN));
                }

                // If we are past the river
                if( postRiver ) {
                    oppHand.insertCard(mPokerModel.getCard(PokerModel.RIVER));
                }

                // A positive compareTo result means the player's hand beats this holding, a
                // negative one means it loses, and zero is a tie.
                result = mainHand.compareTo(oppHand);
                if( result > 0 ) {
                    wins++;
                }
                else if( result < 0 ) {
                    losses++;
                }
                else {
                    ties++;
                }

                // Clearing is required before the next pair. Without it, cards from earlier
                // holdings would pile up in oppHand.
                oppHand.clear();
            }
        }

        // Set the win lose tie percentages
        stats.setTotalHands( wins + losses + ties + 1 );
        stats.setHandRank(losses + 1);
        // The three fractions share the denominator of holdings compared, so win, lose and tie add
        // up to 1.
        stats.setWinPercent( ((float)wins) / ((float)(wins+losses+ties)) );
        stats.setLosePercent( ((float)losses) / ((float)(wins+losses+ties)) );
        stats.setTiePercent( ((float)ties) / ((float)(wins+losses+ties)) );
    }


    /**
     * Calculates the max winning hand from the available cards, or player's hand
     * if they have achieved something greater
     * @return the best hand type that can be reached
     */
    private PokerModel.Hands getMaxHand() {
        // The result only ever moves upward from its starting value. Comparisons use Hands
        // ordinals, so this relies on Hands listing weaker types before stronger ones.
        PokerModel.Hands maxHand;

        // Get the current hand, as this could be the max
        maxHand = Hand.getCurrentHandType( mPokerModel );

        // If still pre flop, then at least a pair
        if( mPokerModel.getRound() == PokerModel.Round.PRE_FLOP ) {
            // Before the flop the answer is fixed at PAIR, replacing whatever the current hand
            // type was.
            maxHand = PokerModel.Hands.PAIR;
        }

        // If the game has just started, then just the high card
        else if( mPokerModel.getRound() == PokerModel.Round.GAME_STARTED  ) {
            // Once the game has started but before cards are dealt, the answer is fixed at
            // HIGH_CARD.
            maxHand = PokerModel.Hands.HIGH_CARD;
        }

        else {

            // Allocate cards that are in use
            Card card1 = mPokerModel.getCard(PokerModel.HAND_1);
            // This branch handles every other round and treats the three flop slots as dealt: it
            // always excludes them from the deck and always adds them to each candidate.
            Card card2 = mPokerModel.getCard(PokerModel.HAND_2);
            Card card3 = mPokerModel.getCard(PokerModel.FLOP_1);
            Card card4 = mPokerModel.getCard(PokerModel.FLOP_2);
            Card card5 = mPokerModel.getCard(PokerModel.FLOP_3);
            Card card6 = mPokerModel.getCard(PokerModel.TURN);
            Card card7 = mPokerModel.getCard(PokerModel.RIVER);

            boolean postTurn = (mPokerModel.getRound().ordinal() >= PokerModel.Round.TURN.ordinal());
            boolean postRiver = (mPokerModel.getRound().ordinal() >= PokerModel.Round.RIVER.ordinal());

            // Get list of available cards
            ArrayList<Card> availableCards = new ArrayList<Card>(50);
            Card newCard;

            // Brute force over all ranks and suits
            for (Card.Rank rank : Card.Rank.values()) {
                for (Card.Suit suit : Card.Suit.values()) {

                    // Exclude No Ranks and Suits, and cards currently played on the table
                    if ((rank != Card.Rank.NO_RANK) &&
                            (suit != Card.Suit.NO_SUIT) &&
                            ((rank != card1.getRank()) || (suit != card1.getSuit())) &&
                            ((rank != card2.getRank()) || (suit != card2.getSuit())) &&
                            ((rank != card3.getRank()) || (suit != card3.getSuit())) &&
                            ((rank != card4.getRank()) || (suit != card4.getSuit())) &&
                            ((rank != card5.getRank()) || (suit != card5.getSuit())) &&
                            ( !postTurn || (postTurn && ((rank != card6.getRank()) || (suit != card6.getSuit())))) &&
                            ( !postRiver || (postRiver && ((rank != card7.getRank()) || (suit != card7.getSuit())))) ) {
                        newCard = new Card();
                        newCard.setRank(rank);
                        newCard.setSuit(suit);
                        availableCards.add(newCard);
                    }
                }
            }

            // Each candidate built below combines two unseen cards with the board only, leaving
            // out the player's hole cards. The result is therefore the strongest type any unseen
            // holding could make on this board, starting from the player's current type.
            Constants.debugLog(String.format( "Max Hand - Num cards is %d", availableCards.size() ));

            // Calculate all possible hands with the board
            Hand maxHandObj = new Hand();

            // Get all possible max hands on the board
            for (int i = 0; i < availableCards.size(); i++) {
                // At the turn, 46 unseen cards give 1035 candidate pairs, each combined with the
                // four board cards.
                for (int j = i + 1; j < availableCards.size(); j++) {

                    // Two candidate cards plus the flop
                    maxHandObj.insertCard(availableCards.get(i));
                    maxHandObj.insertCard(availableCards.get(j));
                    maxHandObj.insertCard(mPokerModel.getCard(PokerModel.FLOP_1));
                    maxHandObj.insertCard(mPokerModel.getCard(PokerModel.FLOP_2));
                    maxHandObj.insertCard(mPokerModel.getCard(PokerModel.FLOP_3));

                    // If we are past the turn
                    if (postTurn) {
                        maxHandObj.insertCard(mPokerModel.getCard(PokerModel.TURN));
                    }

                    // If we are past the river
                    if (postRiver) {
                        maxHandObj.insertCard(mPokerModel.getCard(PokerModel.RIVER));
                    }

                    // The pair and trip counts are worked out once per candidate and reused by the
                    // three-of-a-kind, two-pair and full-house checks.
                    int maxPairs = maxHandObj.getNumberOfPairs();
                    int maxThreeOfAKinds = maxHandObj.getNumberOfThreeOfAKinds();

                    // Straight Flush
                    if ((maxHandObj.containsStraightFlush()) &&
                            (maxHand.ordinal() < PokerModel.Hands.STRAIGHT_FLUSH.ordinal()) ) {

                        maxHand = PokerModel.Hands.STRAIGHT_FLUSH;
                    }

                    // Four of a Kind
                    else if ((maxHandObj.containsFourOfAKind()) &&
                            (maxHand.ordinal() < PokerModel.Hands.FOUR_OF_A_KIND.ordinal())) {

                        maxHand = PokerModel.Hands.FOUR_OF_A_KIND;
                    }

                    // Full house
                    else if ((maxHandObj.containsFullHouse(maxThreeOfAKinds, maxPairs)) &&
                            (maxHand.ordinal() < PokerModel.Hands.FULL_HOUSE.ordinal())) {

                        maxHand = PokerModel.Hands.FULL_HOUSE;
                    }

                    // Flush
                    else if ((maxHandObj.containsFlush()) &&
                            (maxHand.ordinal() < PokerModel.Hands.FLUSH.ordinal())) {

                        maxHand = PokerModel.Hands.FLUSH;
                    }

                    // Straight
                    else if ((maxHandObj.containsStraight()) &&
                            (maxHand.ordinal() < PokerModel.Hands.STRAIGHT.ordinal())) {

                        maxHand = PokerModel.Hands.STRAIGHT;
                    }

                    // Three of a Kind
                    else if ((maxThreeOfAKinds > 0) &&
                            (maxHand.ordinal() < PokerModel.Hands.THREE_OF_A_KIND.ordinal())) {

                        maxHand = PokerModel.Hands.THREE_OF_A_KIND;
                    }

                    // Two Pair
                    else if ((maxPairs > 1) && (maxHand.ordinal() < PokerModel.Hands.TWO_PAIR.ordinal())) {

                        maxHand = PokerModel.Hands.TWO_PAIR;
                    }

                    // Pair
                    else if ((maxPairs == 1) && (maxHand.ordinal() < PokerModel.Hands.PAIR.ordinal())) {

                        maxHand = PokerModel.Hands.PAIR;
                    }

                    // The candidate hand must be emptied before the next pair, or cards from
                    // earlier candidates would accumulate.
                    maxHandObj.clear();
                }
            }
        }


        return maxHand;
    }

    /**
     * Calculates all possible flops for pre-flop round
     */
    private void calculateFlopStats( PokerStats stats ) {

        // Get the player's hand
        Card card1 = mPokerModel.getCard(PokerModel.HAND_1);
        // Only the hole cards are excluded here, since this runs before any board card is known.
        // That leaves 50 unseen cards with a 52-card deck.
        Card card2 = mPokerModel.getCard(PokerModel.HAND_2);

        // Get list of available cards
        ArrayList<Card> availableCards = new ArrayList<Card>(50);
        Card newCard;

        // Brute force over all ranks and suits
        for( Card.Rank rank : Card.Rank.values() ) {
            for( Card.Suit suit : Card.Suit.values() ) {

                // Exclude No Ranks and Suits, and cards currently played on the table
                if( (rank != Card.Rank.NO_RANK) &&
                        (suit != Card.Suit.NO_SUIT) &&
                        ((rank != card1.getRank()) || (suit != card1.getSuit())) &&
                        ((rank != card2.getRank()) || (suit != card2.getSuit())) ) {
                    newCard = new Card();
                    newCard.setRank(rank);
                    newCard.setSuit(suit);
                    availableCards.add(newCard);
                }
            }
        }

        Constants.debugLog(String.format( "Num cards is %d", availableCards.size() ));

        // See if the cards are suited, to calculate flushes
        boolean areCardsSuited = (card1.getSuit() == card2.getSuit());

        // Calculate all possible flops
        Hand flopHand = new Hand();
        // handCounter ends up as the number of three-card flops examined, for example 50 × 49 × 48
        // / 6 = 19600 for 50 unseen cards.
        int handCounter = 0;
        int straightFlushCounter = 0;
        int fourOfAKindCounter = 0;
        int fullHouseCounter = 0;
        int flushCounter = 0;
        int straightCounter = 0;
        int threeOfAKindCounter = 0;
        int twoPairCounter = 0;
        int onePairCounter = 0;
        int highCardCounter = 0;

        // Get all possible flops
        for( int i = 0; i < availableCards.size(); i++ ) {
            for (int j = i + 1; j < availableCards.size(); j++) {
                // k > j > i visits each unordered three-card flop exactly once.
                for (int k = j + 1; k < availableCards.size(); k++) {

                    // Start with player's hand
                    flopHand.insertCard( card1 );
                    flopHand.insertCard( card2 );

                    // Add available cards
                    flopHand.insertCard( availableCards.get(i) );
                    flopHand.insertCard( availableCards.get(j) );
                    flopHand.insertCard( availableCards.get(k) );

                    int numberOfPairs = flopHand.getNumberOfPairs();
                    int numberOfThreeOfAKinds = flopHand.getNumberOfThreeOfAKinds();

                    // Quick elimination check for pairs
                    if( numberOfPairs == 1 ) {
                        if( numberOfThreeOfAKinds == 1 ) {
                            fullHouseCounter++;
                        }
                        else {
                            onePairCounter++;
                        }
                    }
                    else if( numberOfPairs == 2 ) {
                        twoPairCounter++;
                    }
                    else {

                        // No pairs found, so check the remaining hand types
                        // A flush is only possible with suited hole cards
                        boolean foundFlush = areCardsSuited;
                        // containsFlush is only called when the hole cards are suited, so
                        // foundFlush stays false otherwise.
                        if( foundFlush ) {
                            foundFlush = flopHand.containsFlush();
                        }

                        // Straight Flush
                        if( foundFlush && (flopHand.containsStraightFlush()) ) {
                            straightFlushCounter++;
                        }

                        // Four of a Kind
                        else if( flopHand.containsFourOfAKind() ) {
                            fourOfAKindCounter++;
                        }

                        // Flush
                        else if( foundFlush ) {
                            flushCounter++;
                        }

                        // Straight
                        else if( flopHand.containsStraight() ) {
                            straightCounter++;
                        }

                        // Three of a Kind
                        else if( numberOfThreeOfAKinds == 1 ) {
                            threeOfAKindCounter++;
                        }

                        // High card
                        else {
                            highCardCounter++;
                        }
                    }

                    // Clear the hand
                    flopHand.clear();

                    // Increment the counter
                    handCounter++;
                }
            }
        }

        Constants.debugLog(String.format( "Hand Counter is %d", handCounter ));
        Constants.debugLog(String.format( "Straight Flush Counter is %d", straightFlushCounter ));
        Constants.debugLog(String.format( "Four of a Kind Counter is %d", fourOfAKindCounter ));
        Constants.debugLog(String.format( "Full House Counter is %d", fullHouseCounter ));
        Constants.debugLog(String.format( "Flush Counter is %d", flushCounter ));
        Constants.debugLog(String.format( "Straight Counter is %d", straightCounter ));
        Constants.debugLog(String.format( "Three of a Kind Counter is %d", threeOfAKindCounter ));
        Constants.debugLog(String.format( "Two Pair Counter is %d", twoPairCounter ));
        Constants.debugLog(String.format( "One Pair Counter is %d", onePairCounter ));
        Constants.debugLog(String.format( "High Card Counter is %d", highCardCounter ));

        // Calculate percentages
        stats.setPercentages( handCounter, straightFlushCounter, fourOfAKindCounter, fullHouseCounter,
                flushCounter, straightCounter, threeOfAKindCounter, twoPairCounter, onePairCounter, highCardCounter );
    }

    /**
     * Calculates the stats for every possible next card after the flop or turn
     */
    private void calculatePostFlopStats( PokerStats stats ) {

        // Allocate cards that are in use
        Card card1 = mPokerModel.getCard(PokerModel.HAND_1);
        Card card2 = mPokerModel.getCard(PokerModel.HAND_2);
        Card card3 = mPokerModel.getCard(PokerModel.FLOP_1);
        Card card4 = mPokerModel.getCard(PokerModel.FLOP_2);
        Card card5 = mPokerModel.getCard(PokerModel.FLOP_3);
        Card card6 = mPokerModel.getCard(PokerModel.TURN);

        // Using greater than FLOP here is the same test as reaching the TURN. This method is only
        // called at the flop and at the turn.
        boolean postTurn = (mPokerModel.getRound().ordinal() > PokerModel.Round.FLOP.ordinal());

        // Get list of available cards
        ArrayList<Card> availableCards = new ArrayList<Card>(50);
        Card newCard;

        // Brute force over all ranks and suits
        for (Card.Rank rank : Card.Rank.values()) {
            for (Card.Suit suit : Card.Suit.values()) {

                // Exclude No Ranks and Suits, and cards currently played on the table
                if ((rank != Card.Rank.NO_RANK) &&
                        (suit != Card.Suit.NO_SUIT) &&
                        ((rank != card1.getRank()) || (suit != card1.getSuit())) &&
                        ((rank != card2.getRank()) || (suit != card2.getSuit())) &&
                        ((rank != card3.getRank()) || (suit != card3.getSuit())) &&
                        ((rank != card4.getRank()) || (suit != card4.getSuit())) &&
                        ((rank != card5.getRank()) || (suit != card5.getSuit()))
                        && ( !postTurn || (postTurn && ((rank != card6.getRank()) || (suit != card6.getSuit()))) ) ) {
                    newCard = new Card();
                    newCard.setRank(rank);
                    newCard.setSuit(suit);
                    availableCards.add(newCard);
                }
            }
        }

        Constants.debugLog(String.format("Num cards is %d", availableCards.size()));

        // Calculate all possible hands with one more card
        Hand midGameHand = new Hand();
        int handCounter = 0;
        int straightFlushCounter = 0;
        int fourOfAKindCounter = 0;
        int fullHouseCounter = 0;
        int flushCounter = 0;
        int straightCounter = 0;
        int threeOfAKindCounter = 0;
        int twoPairCounter = 0;
        int onePairCounter = 0;
        int highCardCounter = 0;

        // Try every remaining card as the next card
        for (int i = 0; i < availableCards.size(); i++) {

            // Start with player's hand
            midGameHand.insertCard(card1);
            midGameHand.insertCard(card2);

            // Add the flop cards
            midGameHand.insertCard(card3);
            midGameHand.insertCard(card4);
            midGameHand.insertCard(card5);

            // Add the turn card
            if( postTurn ) {
                midGameHand.insertCard(card6);
            }

            // Add available card
            midGameHand.insertCard(availableCards.get(i));

            // The counts are computed once per card and passed to containsFullHouse, so the hand
            // is not scanned twice.
            int numberOfPairs = midGameHand.getNumberOfPairs();
            int numberOfThreeOfAKinds = midGameHand.getNumberOfThreeOfAKinds();

            // Straight Flush
            if( midGameHand.containsStraightFlush() ) {
                straightFlushCounter++;
            }

            // Four of a Kind
            else if( midGameHand.containsFourOfAKind() ) {
                fourOfAKindCounter++;
            }

            // Full House
            else if( midGameHand.containsFullHouse( numberOfThreeOfAKinds, numberOfPairs ) ) {
                fullHouseCounter++;
            }

            // Flush
            else if( midGameHand.containsFlush() ) {
                flushCounter++;
            }

            // Straight
            else if( midGameHand.containsStraight() ) {
                straightCounter++;
            }

            // Three of a Kind
            else if( numberOfThreeOfAKinds > 0 ) {
                threeOfAKindCounter++;
            }
            // Two Pair
            else if( numberOfPairs > 1 ) {
                twoPairCounter++;
            }
            // One Pair
            else if( numberOfPairs == 1 ) {
                onePairCounter++;
            }
            // High card
            else {
                highCardCounter++;
            }

            // Clear the hand
            midGameHand.clear();

            // Increment the counter
            handCounter++;
        }

        Constants.debugLog(String.format("Hand Counter is %d", handCounter));
        Constants.debugLog(String.format("Straight Flush Counter is %d", straightFlushCounter));
        Constants.debugLog(String.format("Four of a Kind Counter is %d", fourOfAKindCounter));
        Constants.debugLog(String.format("Full House Counter is %d", fullHouseCounter));
        Constants.debugLog(String.format("Flush Counter is %d", flushCounter));
        Constants.debugLog(String.format("Straight Counter is %d", straightCounter));
        Constants.debugLog(String.format("Three of a Kind Counter is %d", threeOfAKindCounter));
        Constants.debugLog(String.format("Two Pair Counter is %d", twoPairCounter));
        Constants.debugLog(String.format("One Pair Counter is %d", onePairCounter));
        Constants.debugLog(String.format("High Card Counter is %d", highCardCounter));

        // Calculate percentages
        stats.setPercentages(handCounter, straightFlushCounter, fourOfAKindCounter, fullHouseCounter,
                flushCounter, straightCounter, threeOfAKindCounter, twoPairCounter, onePairCounter, highCardCounter);
    }

    /**
     * Calculates the stats in the background and notifies the poker model
     */
    private class CalculateStatsTask extends AsyncTask<PokerModel.Round, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute, these fields carry the results from
         * the worker thread to the main thread.
         */
        private PokerStats mPokerStats;
        /**
         * Elapsed wall-clock milliseconds for all calculations in one run.
         */
        private long mTotalTime = 0;

        @Override
        protected Void doInBackground(PokerModel.Round... roundParam) {

            // Only the first parameter is used, and onRoundStarted always passes exactly one
            // round.
            PokerModel.Round round = roundParam[0];
            mPokerStats = new PokerStats();

            long startTime = System.currentTimeMillis();

            // Calculate hand rank stats
            calculateHandRankStats(mPokerStats);
            mPokerStats.setCurrentHand( Hand.getCurrentHandType(mPokerModel) );
            mPokerStats.setMaxHand( getMaxHand() );

            // Pre-flop enumerates whole flops. The flop and turn enumerate only the next card.
            // River and any other round set no percentages, so those PokerStats fields stay at
            // whatever a new PokerStats holds.
            switch (round) {
                case PRE_FLOP:
                    calculateFlopStats(mPokerStats);
                    break;

                case FLOP:
                    calculatePostFlopStats(mPokerStats);
                    break;

                case TURN:
                    calculatePostFlopStats(mPokerStats);
                    break;

                default:
                    break;
            }
            // The timing covers every calculation above, including the round-specific
            // distribution.
            mTotalTime = System.currentTimeMillis() - startTime;

            return(null);
        }

        /**
         * AsyncTask runs this on the main thread after doInBackground returns, so the model
         * receives the stats on the main thread.
         */
        @Override
        protected void onPostExecute( Void voidParam ) {

            // Notify poker model
            mPokerModel.onStatsCalculatedEvent(mPokerStats, mTotalTime);
        }
    }
}
