/*
 * Holds a list of cards and evaluates it as a poker hand: it sorts the cards into a
 * PokerModel.Hands category, orders two hands by category and then by the ranks that break ties,
 * and answers draw and board questions for a PokerModel round. The counting and contains checks
 * read the list sorted from highest to lowest, and most of them call sort() first when mIsSorted
 * is false; getHandRank caches its category in mHandRank until clear(). Static helpers build a
 * Hand from the model, getCurrentHand with hole cards and board and getBoardHand with the board
 * alone, then run the same neighbour scans over it. Methods that take a model read the two hole
 * cards from it to decide whether those cards take part in a made hand or draw.
 */
package com.sytetor.pokerboss.model;

import android.util.Log;

import com.sytetor.pokerboss.model.Card.Rank;
import com.sytetor.pokerboss.model.Card.Suit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Hand implements Comparable<Hand> {
    /**
     * Five cards make a poker hand: the straight, flush and quads checks return false below five
     * cards, and the tie-breakers pass five minus the made cards as the kicker count.
     */
    private static final int POKER_HAND_SIZE = 5;
    /**
     * Cards in insertion order until sort() puts them from highest to lowest; getCards returns
     * this same list object.
     */
    private ArrayList<Card> mCards;
    /**
     * Set by sort() and reset by insertCard and clear, so the next scan sorts again before reading
     * neighbours.
     */
    private boolean mIsSorted = false;
    /**
     * Category cached by getHandRank; HIGH_CARD until the first ranking.
     */
    private PokerModel.Hands mHandRank = PokerModel.Hands.HIGH_CARD;
    /**
     * Only clear() resets this flag, so once a hand is ranked, cards inserted later don't change
     * what getHandRank returns until clear() runs.
     */
    private boolean mIsRanked = false;

    public Hand() {
        mCards = new ArrayList<>();
    }

    public void insertCard(Card card) {
        mCards.add(card);
        // A new card may break the descending order, so the next scan re-sorts.
        mIsSorted = false;
    }

    public int getSize() {
        return mCards.size();
    }

    public void clear() {
        mCards.clear();
        mIsSorted = false;
        mIsRanked = false;
    }

    protected void sort() {
        // Reversing Card's natural order gives descending order; the scans below compare each card
        // with its neighbour and expect equal ranks side by side, with ordinals falling from one
        // rank to the next.
        Collections.sort(mCards, Collections.<Card>reverseOrder());
        mIsSorted = true;
    }

    /**
     * Classifies the hand once and caches it: the checks run from strongest to weakest and the
     * first match wins, so a seven-card hand holding both a full house and a flush ranks
     * FULL_HOUSE.
     */
    public PokerModel.Hands getHandRank() {
        if (!mIsRanked) {
            // Counting pairs sorts the hand first, so every check below reads descending order;
            // both counts feed the full-house test and the trips and pair cases at the bottom.
            int numPairs = getNumberOfPairs();
            int threeOfAKinds = getNumberOfThreeOfAKinds();
            if (containsStraightFlush()) {
                mHandRank = PokerModel.Hands.STRAIGHT_FLUSH;
            } else if (containsFourOfAKind()) {
                mHandRank = PokerModel.Hands.FOUR_OF_A_KIND;
            } else if (containsFullHouse(threeOfAKinds, numPairs)) {
                mHandRank = PokerModel.Hands.FULL_HOUSE;
            } else if (containsFlush()) {
                mHandRank = PokerModel.Hands.FLUSH;
            } else if (containsStraight()) {
                mHandRank = PokerModel.Hands.STRAIGHT;
            } else if (threeOfAKinds == 1) {
                mHandRank = PokerModel.Hands.THREE_OF_A_KIND;
            } else if (numPairs > 1) {
                mHandRank = PokerModel.Hands.TWO_PAIR;
            } else if (numPairs == 1) {
                mHandRank = PokerModel.Hands.PAIR;
            } else {
                mHandRank = PokerModel.Hands.HIGH_CARD;
            }
            // Later calls return mHandRank without rescanning.
            mIsRanked = true;
        }
        return mHandRank;
    }

    @Override
    public int compareTo(Hand another) {
        // Ranking both hands first also sorts each one on its first ranking, so the tie-break
        // helpers walk cards from highest to lowest.
        PokerModel.Hands sourceHand = getHandRank();
        PokerModel.Hands destHand = another.getHandRank();
        int result = 0;
        if (sourceHand.compareTo(destHand) == 0) {
            switch(sourceHand) {
            case STRAIGHT_FLUSH:
                result = compareTwoStraightFlushes(another);
                break;
            case FOUR_OF_A_KIND:
                result = compareTwoFourOfAKinds(another);
                break;
            case FULL_HOUSE:
                result = compareTwoFullHouses(another);
                break;
            case FLUSH:
                result = compareTwoFlushes(another);
                break;
            case STRAIGHT:
                result = compareTwoStraights(another);
                break;
            case THREE_OF_A_KIND:
                result = compareTwoThreeOfAKinds(another);
                break;
            case TWO_PAIR:
                result = compareTwoTwoPairs(another);
                break;
            case PAIR:
                result = compareTwoPairs(another);
                break;
            default:
                result = compareTwoHighCards(another);
                break;
            }
        } else {
            // Different categories are ordered by PokerModel.Hands declaration order, as enum
            // compareTo compares ordinals.
            result = sourceHand.compareTo(destHand);
        }
        return result;
    }

    /**
     * Breaks a straight-flush tie by the top card of each hand's run in one suit.
     */
    private int compareTwoStraightFlushes(Hand another) {
        int result;
        // Picks a suit holding at least three of this hand's cards; the break leaves only the
        // inner loop, so when two suits qualify the one later in Suit.values() wins. The other
        // hand is then read in this same suit.
        Suit sourceSuit = Suit.NO_SUIT;
        for (Suit s : Suit.values()) {
            int count = 0;
            for (Card c : getCards()) {
                if (c.getSuit().equals(s)) {
                    count += 1;
                    if (count >= 3) {
                        sourceSuit = s;
                        break;
                    }
                }
            }
        }
        Rank sourceRank = Rank.NO_RANK;
        Rank destRank = Rank.NO_RANK;
        // Walking from the top, the first card of that suit whose suit-mates one and two ranks
        // below are also held gives the deciding rank; for 9h 8h 7h 6h 5h that is 9h, so
        // sourceRank is NINE.
        for (Card c : mCards) {
            if (c.getSuit() == sourceSuit) {
                Card start = new Card(sourceSuit, Rank.values()[c.getRank().ordinal() - 1]);
                if (containsCard(start)
                        && containsCard(new Card(sourceSuit, Rank.values()[c.getRank().ordinal() - 2]))) {
                    sourceRank = c.getRank();
                    break;
                }
            }
        }
        // Same search in the other hand, in this hand's suit.
        for (Card c : another.getCards()) {
            if (c.getSuit() == sourceSuit) {
                Card start = new Card(sourceSuit, Rank.values()[c.getRank().ordinal() - 1]);
                if (another.containsCard(start)
                        && another.containsCard(new Card(sourceSuit, Rank.values()[c.getRank().ordinal() - 2]))) {
                    destRank = c.getRank();
                    break;
                }
            }
        }
        // A hand where no card qualifies keeps NO_RANK, and Rank's enum order then decides.
        result = sourceRank.compareTo(destRank);
        return result;
    }

    /**
     * Breaks a quads tie by the quad rank, then by one kicker.
     */
    private int compareTwoFourOfAKinds(Hand another) {
        int result;
        Rank sourceRank = Rank.NO_RANK;
        Rank destRank = Rank.NO_RANK;
        // sourceRank trails the previous card's rank and count measures the current run of equal
        // ranks; breaking when the fourth equal card arrives leaves sourceRank on the quad rank,
        // so A 9 9 9 9 gives NINE.
        int count = 1;
        for (Card c : getCards()) {
            if (c.getRank() == sourceRank) {
                count += 1;
                if (count == 4) {
                    break;
                }
            } else {
                count = 1;
            }
            sourceRank = c.getRank();
        }
        // Same run scan on the other hand.
        for (Card c : another.getCards()) {
            if (c.getRank() == destRank) {
                count += 1;
                if (count == 4) {
                    break;
                }
            } else {
                count = 1;
            }
            destRank = c.getRank();
        }
        // Equal quads fall back to the kicker.
        result = sourceRank.compareTo(destRank);
        if (result == 0) {
            result = compareKickers(another, POKER_HAND_SIZE - 4, sourceRank);
        }
        return result;
    }

    /**
     * Compares the highest cards outside the made ranks, up to count of them, by rank: the
     * kickers that fill the best five. The walk is bounded by this hand's kickers only, so the
     * other hand must hold at least as many.
     */
    private int compareKickers(Hand another, int count, Rank... madeRanks) {
        // Kicker lists keep each hand's card order, so index i pairs the i-th best kicker of each
        // hand; trips 9 with K 5 against trips 9 with K 7 ties on KING, then FIVE against SEVEN
        // gives a negative result.
        List<Rank> made = Arrays.asList(madeRanks);
        ArrayList<Rank> sourceKickers = new ArrayList<>();
        ArrayList<Rank> destKickers = new ArrayList<>();
        for (Card c : mCards) {
            if (!made.contains(c.getRank())) {
                sourceKickers.add(c.getRank());
            }
        }
        for (Card c : another.getCards()) {
            if (!made.contains(c.getRank())) {
                destKickers.add(c.getRank());
            }
        }
        int result = 0;
        // No kickers on this side, or all compared kickers equal, gives 0.
        int max = Math.min(sourceKickers.size(), count);
        for (int i = 0; i < max && result == 0; i++) {
            result = sourceKickers.get(i).compareTo(destKickers.get(i));
        }
        return result;
    }

    /**
     * Breaks a full-house tie by the trips rank, then by the pair rank.
     */
    private int compareTwoFullHouses(Hand another) {
        int result;
        Rank sourceThree = Rank.NO_RANK;
        Rank destThree = Rank.NO_RANK;
        // Same run scan as for quads but stopping on the third equal card, so the first trips from
        // the top wins; in K K K 7 7 7 2 that is KING.
        int count = 1;
        for (Card c : getCards()) {
            if (c.getRank() == sourceThree) {
                count += 1;
                if (count == 3) {
                    break;
                }
            } else {
                count = 1;
            }
            sourceThree = c.getRank();
        }
        for (Card c : another.getCards()) {
            if (c.getRank() == destThree) {
                count += 1;
                if (count == 3) {
                    break;
                }
            } else {
                count = 1;
            }
            destThree = c.getRank();
        }
        result = sourceThree.compareTo(destThree);
        if (result == 0) {
            Rank sourcePair = Rank.NO_RANK;
            Rank destPair = Rank.NO_RANK;
            // The pair scan skips its equality test while the previous card has the trips rank, so
            // the trips never read as the pair. In K K K 7 7 2 the test runs again once the
            // previous card is a SEVEN, and the second SEVEN sets sourcePair; in A A K K K the
            // aces pair before the trips are reached.
            count = 1;
            for (Card c : getCards()) {
                if (sourcePair != sourceThree) {
                    if (c.getRank() == sourcePair) {
                        count += 1;
                        if (count == 2) {
                            break;
                        }
                    } else {
                        count = 1;
                    }
                }
                sourcePair = c.getRank();
            }
            for (Card c : another.getCards()) {
                if (destPair != destThree) {
                    if (c.getRank() == destPair) {
                        count += 1;
                        if (count == 2) {
                            break;
                        }
                    } else {
                        count = 1;
                    }
                }
                destPair = c.getRank();
            }
            result = sourcePair.compareTo(destPair);
        }
        return result;
    }
    /**
     * Breaks a flush tie by comparing the top five cards of the flush suit in each hand.
     */
    private int compareTwoFlushes(Hand another) {
        int result;
        // Finds the suit holding five or more of this hand's cards; the other hand is filtered by
        // this same suit, so both lists hold cards of one suit only.
        Suit sSuit = Suit.NO_SUIT;
        ArrayList<Card> sourceCards = new ArrayList<>();
        ArrayList<Card> destCards = new ArrayList<>();
        for (Suit s : Suit.values()) {
            int count = 0;
            for (Card c : getCards()) {
                if (c.getSuit().equals(s)) {
                    count += 1;
                    if (count >= 5) {
                        sSuit = s;
                    }
                }
            }
        }
        for (Card c : getCards()) {
            if (c.getSuit().equals(sSuit)) {
                sourceCards.add(c);
            }
        }
        for (Card c : another.getCards()) {
            if (c.getSuit().equals(sSuit)) {
                destCards.add(c);
            }
        }
        //compare the top 5 cards
        result = 0;
        int i;
        // Reads the first five cards of each list in descending order and compares them with
        // Card's own compareTo; the first difference decides.
        for (i = 0; i < POKER_HAND_SIZE && result == 0; i++) {
            result = sourceCards.get(i).compareTo(destCards.get(i));
        }
        return result;
    }

    /**
     * Breaks a straight tie by the top card of each hand's run.
     */
    private int compareTwoStraights(Hand another) {
        int result = 0;
        //cycle thru looking for a straight
        Rank sourceRank = Rank.NO_RANK;
        Rank destRank = Rank.NO_RANK;
        int consecutive = 0;
        Rank current = Rank.NO_RANK;
        // sourceRank records the rank that opens each new run, and equal ranks neither extend nor
        // break a run. The walk stops once a run reaches five, or four ending on TWO when the
        // first card is an ACE, so sourceRank is the straight's top card: in A K 5 4 3 2 the run
        // opened by FIVE stops at TWO, giving FIVE.
        for (Card c : getCards()) {
            //see if current is one less than
            if (c.getRank().ordinal() - current.ordinal() == -1) {
                consecutive += 1;
                if (consecutive >= POKER_HAND_SIZE || (consecutive == (POKER_HAND_SIZE - 1)
                        && c.getRank() == Rank.TWO
                        && mCards.get(0).getRank() == Rank.ACE)) {
                    break;
                }
            } else if (c.getRank() != current) {
                sourceRank = c.getRank();
                consecutive = 1;
            }

            current = c.getRank();
        }
        current = Rank.NO_RANK;
        consecutive = 0;
        // Same walk over the other hand, checking its own first card for the ace.
        for (Card c : another.getCards()) {
            if (c.getRank().ordinal() - current.ordinal() == -1) {
                consecutive += 1;
                if (consecutive >= POKER_HAND_SIZE
                    || (consecutive == (POKER_HAND_SIZE - 1)
                        && c.getRank() == Rank.TWO
                        && another.getCards().get(0).getRank() == Rank.ACE)) {
                    break;
                }
            } else if (c.getRank() != current) {
                destRank = c.getRank();
                consecutive = 1;
            }
            current = c.getRank();
        }
        result = sourceRank.compareTo(destRank);
        return result;
    }

    /**
     * The highest trips are compared first; ties fall to the two best kickers.
     */
    private int compareTwoThreeOfAKinds(Hand another) {
        int result;
        Rank sourceRank = Rank.NO_RANK;
        Rank destRank = Rank.NO_RANK;
        // Same run scan as for quads, stopping on the third equal card; in Q Q Q 8 5 sourceRank
        // ends on QUEEN.
        int count = 1;
        for (Card c : getCards()) {
            if (c.getRank() == sourceRank) {
                count += 1;
                if (count == 3) {
                    break;
                }
            } else {
                count = 1;
            }
            sourceRank = c.getRank();
        }
        for (Card c : another.getCards()) {
            if (c.getRank() == destRank) {
                count += 1;
                if (count == 3) {
                    break;
                }
            } else {
                count = 1;
            }
            destRank = c.getRank();
        }
        result = sourceRank.compareTo(destRank);
        if (result == 0) {
            result = compareKickers(another, POKER_HAND_SIZE - 3, sourceRank);
        }
        return result;
    }

    /**
     * Breaks a two-pair tie by top pair, then low pair, then one kicker.
     */
    private int compareTwoTwoPairs(Hand another) {
        int result;
        Rank sTopPair = Rank.NO_RANK;
        Rank sLowPair = Rank.NO_RANK;
        Rank dTopPair = Rank.NO_RANK;
        Rank dLowPair = Rank.NO_RANK;
        //start with source hand
        Rank current = Rank.NO_RANK;
        // Every second equal card in a row records a pair, first into the top slot and then the
        // low slot, so after sorting the top slot holds the higher pair; any further pair is
        // ignored once both are filled.
        int count = 1;
        for (Card c : getCards()) {
            if (c.getRank() == current) {
                count += 1;
                if (count == 2) {
                    if (sTopPair == Rank.NO_RANK) {
                        sTopPair = current;
                    } else if (sLowPair == Rank.NO_RANK) {
                        sLowPair = current;
                    }
                    // Resetting to zero means a third card of the rank only brings count back to
                    // one, so trips don't record a second pair; a fourth card of the rank would.
                    count = 0;
                }
            } else {
                count = 1;
            }
            current = c.getRank();
        }
        current = Rank.NO_RANK;
        count = 1;
        for (Card c : another.getCards()) {
            if (c.getRank() == current) {
                count += 1;
                if (count == 2) {
                    if (dTopPair == Rank.NO_RANK) {
                        dTopPair = current;
                    } else if (dLowPair == Rank.NO_RANK) {
                        dLowPair = current;
                    }
                    count = 0;
                }
            } else {
                count = 1;
            }
            current = c.getRank();
        }
        // The top pair is compared first, then the low pair, then the best kicker.
        result = sTopPair.compareTo(dTopPair);
        if (result != 0) {
            return result;
        }
        result = sLowPair.compareTo(dLowPair);
        if (result != 0) {
            return result;
        }
        // Both pair ranks are excluded, leaving one kicker; in A Q Q 9 9 4 4 the pairs are QUEEN
        // and NINE and the kicker is the ACE.
        return compareKickers(another, POKER_HAND_SIZE - 4, sTopPair, sLowPair);
    }

    /**
     * The first two adjacent equal ranks give the highest pair. Ties go to the three best
     * kickers.
     */
    private int compareTwoPairs(Hand another) {
        int result;
        Rank sourcePair = Rank.NO_RANK;
        Rank destPair = Rank.NO_RANK;
        //start with source hand
        Rank current = Rank.NO_RANK;
        int count = 1;
        for (Card c : getCards()) {
            if (c.getRank() == current) {
                count += 1;
                sourcePair = current;
                break;
            }
            current = c.getRank();
        }
        current = Rank.NO_RANK;
        count = 1;
        for (Card c : another.getCards()) {
            if (c.getRank() == current) {
                count += 1;
                if (count == 2) {
                    destPair = current;
                    break;
                }
            } else {
                count = 1;
            }
            current = c.getRank();
        }
        result = sourcePair.compareTo(destPair);
        if (result != 0) {
            return result;
        }
        // Only the pair rank is excluded, so in A J J 9 5 3 2 the pair is JACK and the kickers
        // compared are ACE, NINE and FIVE.
        return compareKickers(another, POKER_HAND_SIZE - 2, sourcePair);
    }

    /**
     * Compares two high card hands
     * @param another An instance of another Hand
     * @return an int corresponding to the standard compare to contract
     */
    private int compareTwoHighCards(Hand another) {
        int result;
        // An empty hand loses at once, even against another empty hand; otherwise up to five ranks
        // are compared position by position, reading the other hand at the same indexes.
        if (mCards.size() == 0) {
            return -1;
        } else if (another.getCards().size() == 0) {
            return 1;
        }
        result = 0;
        int i;
        int count = Math.min(mCards.size(), POKER_HAND_SIZE);
        for (i = 0; i < count && result == 0; i++) {
            result = mCards.get(i).getRank().compareTo(another.getCards().get(i).getRank());
        }
        return result;
    }

    /**
     * Counts pairs from runs of equal ranks: a run's second card adds a pair and its third takes
     * it back, so trips and quads count as no pair; K K K 7 7 2 gives one pair.
     */
    public int getNumberOfPairs() {
        //start by sorting the cards
        if (!mIsSorted) {
            sort();
        }
        Card lastCard = null;
        int numPairs = 0;
        int count = 0;
        for (Card c : mCards) {
            if (lastCard != null) {
                if (lastCard.getRank() == c.getRank()) {
                    count += 1;
                    if (count == 1) {
                        numPairs += 1;
                    } else if (count == 2) {
                        numPairs -= 1;
                    }
                } else {
                    count = 0;
                }
            }
            lastCard = c;
        }
        return numPairs;
    }

    /**
     * A run's third card and each one after it add one, so trips count once and quads twice; under
     * three cards the result is 0 without sorting.
     */
    public int getNumberOfThreeOfAKinds() {
        int numThreeOfAKinds = 0;
        if (mCards.size() < 3) {
            return numThreeOfAKinds;
        }
        if (!mIsSorted) {
            sort();
        }
        Card previousCard = null;
        int count = 0;
        for (Card c : mCards) {
            if (previousCard != null) {
                //same value
                if (previousCard.getRank() == c.getRank()) {
                    count += 1;
                    if (count >= 2) {
                    //triples or quads
                        numThreeOfAKinds += 1;
                    }
                } else {
                    count = 0;
                }
            }
            previousCard = c;
        }
        return numThreeOfAKinds;
    }

    /**
     * Returns true once four cards in a row share a rank, which after sorting means four of a
     * kind; hands under five cards return false.
     */
    public boolean containsFourOfAKind() {
        if (mCards.size() < POKER_HAND_SIZE) {
            return false;
        }
        //start by sorting the cards
        if (!mIsSorted) {
            sort();
        }
        Card lastCard = null;
        int count = 0;
        for (Card c : mCards) {
            if (lastCard != null) {
                //same value
                if (lastCard.getRank() == c.getRank()) {
                    count += 1;
                    if (count >= 3) {
                    //quads
                        return true;
                    }
                } else {
                    count = 0;
                }
            }
            lastCard = c;
        }
        return false;
    }


    public boolean containsFlush() {
        if (mCards.size() < POKER_HAND_SIZE) {
            return false;
        }
        if (!mIsSorted) {
            sort();
        }
        // One counter per suit whose ordinal lies below NO_SUIT's; any count of five or more is a
        // flush.
        int[] array = new int[Suit.NO_SUIT.ordinal()];
        for (Card c : mCards) {
            array[c.getSuit().ordinal()] += 1;
        }
        for (int count : array) {
            if (count >= POKER_HAND_SIZE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts a run of falling ranks, passing over equal ranks so pairs don't break it; five in a
     * run, or four ending on TWO while the top card is an ACE, is a straight. For A K 5 4 3 2 the
     * run 5 4 3 2 reaches four at TWO under the ace and returns true.
     */
    public boolean containsStraight() {
        Card lastCard = null;
        int count = 1;
        if (mCards.size() < POKER_HAND_SIZE) {
            return false;
        }
        if (!mIsSorted) {
            sort();
        }
        for (Card c : mCards) {
            if (lastCard != null) {
                //see if current is one less than
                if (c.getRank().ordinal() - lastCard.getRank().ordinal() == -1) {
                    count += 1;
                    if (count >= POKER_HAND_SIZE) {
                        return true;
                    } else  if (count == (POKER_HAND_SIZE - 1)
                            && c.getRank() == Rank.TWO
                            && mCards.get(0).getRank() == Rank.ACE) {
                        return true;
                    }
                } else if (c.getRank() != lastCard.getRank()) {
                    count = 1;
                }
            }
            lastCard = c;
        }
        return false;
    }

    /**
     * Finds the first suit with five or more cards, then walks the sorted hand counting a run of
     * that suit whose ranks fall by one; under five cards, or with no such suit, it returns false.
     */
    public boolean containsStraightFlush() {
        if (mCards.size() < POKER_HAND_SIZE) {
            return false;
        }
        if (!mIsSorted) {
            sort();
        }
        Card lastCard = null;
        Suit flushSuit = Suit.NO_SUIT;
        int[] array = new int[Suit.values().length];
        for (Card c : mCards) {
            array[c.getSuit().ordinal()] += 1;
        }
        for (Suit s : Suit.values()) {
            if (array[s.ordinal()] >= POKER_HAND_SIZE) {
                flushSuit = s;
                break;
            }
        }
        if (flushSuit == Suit.NO_SUIT) {
            return false;
        }
        // The top card only starts the count if the flush suit holds its rank.
        Card test = new Card(flushSuit, mCards.get(0).getRank());
        int count = containsCard(test) ? 1 : 0;
        // With hearts as the flush suit and 9h 8s 8h 7h 6h 5h, the off-suit EIGHT is skipped
        // without moving lastCard, because hearts hold an EIGHT, so 8h extends the run from 9h and
        // the count reaches five at 5h.
        for (Card c : mCards) {
            if (lastCard != null) {
            //see if current is one less than
                if (c.getRank().ordinal() - lastCard.getRank().ordinal() == -1
                    && c.getSuit() == flushSuit) {
                    count += 1;
                    if (count >= POKER_HAND_SIZE) {
                        return true;
                    }
                } else {
                    //skip other suits of a rank that the flush suit also holds, keeping the last card
                    if ((c.getRank().equals(lastCard.getRank())
                            && containsCard(new Card(flushSuit, c.getRank())))
                            || (c.getRank().ordinal() - lastCard.getRank().ordinal() == -1
                            && containsCard(new Card(flushSuit, c.getRank())))) {
                        continue;
                    }
                    // A rank the flush suit holds restarts the run at one; any other rank clears
                    // it to zero.
                    if (containsCard(new Card(flushSuit, c.getRank()))) {
                        count = 1;
                    } else {
                        count = 0;
                    }
                }
            }
            lastCard = c;
        }
        //special case for 5 high straight flush
        if (count == (POKER_HAND_SIZE - 1)
                && lastCard.getRank() == Rank.TWO
                && containsCard(new Card(flushSuit, Rank.ACE))) {
            return true;
        }
        return false;
    }


    /**
     * Reads both hole cards, then looks for a suit with four or more cards in this hand. Walking
     * that suit's ranks downward from index values().length - 2, a held card that is a hole card
     * returns true at once, a held board card moves on, and the first rank not held returns false;
     * so a hole card counts only when every rank above it from that index is held. Only the first
     * such suit in ordinal order is examined.
     */
    public boolean containsFourToNutFlush(PokerModel model) {
        Card card1 = model.getCard(PokerModel.HAND_1);
        Card card2 = model.getCard(PokerModel.HAND_2);
        if (mCards.size() < POKER_HAND_SIZE - 1) {
            return false;
        }
        if (!mIsSorted) {
            sort();
        }
        int[] array = new int[Suit.NO_SUIT.ordinal()];
        for (Card c : mCards) {
            array[c.getSuit().ordinal()] += 1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] >= POKER_HAND_SIZE - 1) {
                for (int j = Rank.values().length - 2; j >= 0; j--) {
                    Card test = new Card(Suit.values()[i], Rank.values()[j]);
                    if (containsCard(test)) {
                        if (test.equals(card1) || test.equals(card2)) {
                            if (test.equals(card1)) {
                                Log.e("STOCK", "Card 1 is equal");
                            }
                            if (test.equals(card2)) {
                                Log.e("STOCK", "Card 2 is equal");
                            }
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Reads both hole cards and walks runs of falling ranks, passing over equal ranks. When a run
     * reaches four, the window is the ranks from the current card c up to c plus three; it is
     * passed over if its top is ACE, and a longer run is rechecked at each further card with the
     * window moved down. The first window checked returns, so lower runs are never examined.
     */
    public boolean containsOpenEndedStraight(PokerModel model) {
        Card card1 = model.getCard(PokerModel.HAND_1);
        Card card2 = model.getCard(PokerModel.HAND_2);
        if (mCards.size() < POKER_HAND_SIZE - 1) {
            return false;
        }
        if (!mIsSorted) {
            sort();
        }
        Card lastCard = null;
        int count = 1;
        for (Card c : mCards) {
            if (lastCard != null) {
                //see if current is one less than
                if (c.getRank().ordinal() - lastCard.getRank().ordinal() == -1) {
                    // For 9 8 7 6 with a hole EIGHT the window is SIX to NINE and the result is
                    // true, unless an EIGHT of another suit is also in the hand, which clears that
                    // hole card's test.
                    count += 1;
                    //check for ace high straight
                    if (count >= POKER_HAND_SIZE - 1
                            && c.getRank().ordinal() + POKER_HAND_SIZE - 2 != Rank.ACE.ordinal()) {
                        //check if at least one card is in this hand
                        boolean testCard1 = (card1.getRank().ordinal() >= c.getRank().ordinal()) &&
                                card1.getRank().ordinal() <= c.getRank().ordinal() + POKER_HAND_SIZE - 2;
                        boolean testCard2 = (card2.getRank().ordinal() >= c.getRank().ordinal()) &&
                                card2.getRank().ordinal() <= c.getRank().ordinal() + POKER_HAND_SIZE - 2;
                        if (testCard1) {
                            //if it is, see if another card of a different suit has the same rank
                            boolean flushCompletes = false;
                            for (Card card : mCards) {
                                if (card.getRank().ordinal() == card1.getRank().ordinal() &&
                                        card.getSuit().ordinal() != card1.getSuit().ordinal()) {
                                    flushCompletes = true;
                                    break;
                                }
                            }
                            if (flushCompletes) {
                                testCard1 = false;
                            }
                        }
                        if (testCard2) {
                            boolean flushCompletes = false;
                            for (Card card : mCards) {
                                if (card.getRank().ordinal() == card2.getRank().ordinal() &&
                                        card.getSuit().ordinal() != card2.getSuit().ordinal()) {
                                    flushCompletes = true;
                                    break;
                                }
                            }
                            if (flushCompletes) {
                                testCard2 = false;
                            }
                        }
                        return (testCard1 || testCard2);
                    }
                } else if (c.getRank() != lastCard.getRank()) {
                    count = 1;
                }
            }
            lastCard = c;
        }
        return false;
    }

    /**
     * Returns false for a pocket pair. Otherwise counts the cards, other than the hole cards
     * themselves, that share a rank with either hole card, and returns true only when that count
     * is exactly two; with hole K 7 and board K 7 2 the count is two.
     */
    public boolean containsTwoPairsFromHand(PokerModel model) {
        Card card1 = model.getCard(PokerModel.HAND_1);
        Card card2 = model.getCard(PokerModel.HAND_2);
        int count = 0;
        if (!mIsSorted) {
            sort();
        }
        //a pocket pair!
        if (card1.getRank() == card2.getRank()) {
            return false;
        }
        for (Card c : mCards) {
            if ((card1.getRank() == c.getRank() && !card1.equals(c))
                    || (card2.getRank() == c.getRank() && !card2.equals(c))) {
                count += 1;
            }
        }
        return count == 2;
    }

    /**
     * Reads the hole cards from the model, the combined ranks from this hand and the board from
     * getBoardHand. With two cards or fewer only a pocket pair returns true.
     */
    public boolean containsTopPair(PokerModel model) {
        Card card1 = model.getCard(PokerModel.HAND_1);
        Card card2 = model.getCard(PokerModel.HAND_2);
        if (!mIsSorted) {
            sort();
        }
        //preflop has no board
        if (mCards.size() > 2) {
            //start by finding top card on board
            Hand board = getBoardHand(model);
            Card topBoard = board.getCards().get(0);
            Rank tripsRank = Rank.NO_RANK;
            // When the three highest cards of the whole hand share a rank and at least four cards
            // are held, that rank is noted and the fourth card of the whole hand replaces the top
            // board card; with hole K K and board K 9 4 the trips are KING and the comparison card
            // is the NINE.
            if (mCards.size() >= 3 && mCards.get(0).getRank() == mCards.get(1).getRank()
                    && mCards.get(0).getRank() == mCards.get(2).getRank()) {
                //three of a kind among the top cards
                if (mCards.size() >= 4) {
                    tripsRank = mCards.get(0).getRank();
                    topBoard = mCards.get(3);
                }
            }
            // A pocket pair above the comparison card returns true unless it is the trips rank, so
            // K K on K 9 4 returns false; otherwise a hole card matching the comparison card's
            // rank returns true.
            if (card1.getRank() == card2.getRank() &&
                    (card1.getRank().ordinal() > topBoard.getRank().ordinal())) {
                //have an overpair!
                //only if you don't have trips yourself in the hand
                if (card1.getRank() == tripsRank) {
                    return false;
                }
                return true;
            } else if (topBoard.getRank() == card1.getRank() ||
                    topBoard.getRank() == card2.getRank()) {
                return true;
            }
        } else {
            //preflop?
            if (card1.getRank() == card2.getRank()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if both hole cards are higher than every card on the board
     */
    public boolean containsTwoOverCards(PokerModel model) {
        Card card1 = model.getCard(PokerModel.HAND_1);
        Card card2 = model.getCard(PokerModel.HAND_2);
        Card flop1 = model.getCard(PokerModel.FLOP_1);
        Card flop2 = model.getCard(PokerModel.FLOP_2);
        Card flop3 = model.getCard(PokerModel.FLOP_3);
        Card turnCard = model.getCard(PokerModel.TURN);
        Card riverCard = model.getCard(PokerModel.RIVER);
        // Each case compares both hole ranks with the board cards dealt so far; any board card of
        // equal or higher rank returns false.
        switch (model.getRound()) {
        case RIVER:
            if (card1.getRank().ordinal() <= flop1.getRank().ordinal() ||
                    card1.getRank().ordinal() <= flop2.getRank().ordinal() ||
                    card1.getRank().ordinal() <= flop3.getRank().ordinal() ||
                    card1.getRank().ordinal() <= turnCard.getRank().ordinal() ||
                    card1.getRank().ordinal() <= riverCard.getRank().ordinal() ||
                    card2.getRank().ordinal() <= flop1.getRank().ordinal() ||
                    card2.getRank().ordinal() <= flop2.getRank().ordinal() ||
                    card2.getRank().ordinal() <= flop3.getRank().ordinal() ||
                    card2.getRank().ordinal() <= turnCard.getRank().ordinal() ||
                    card2.getRank().ordinal() <= riverCard.getRank().ordinal()) {
                return false;
            }
            break;
        case TURN:
            if (card1.getRank().ordinal() <= flop1.getRank().ordinal() ||
                    card1.getRank().ordinal() <= flop2.getRank().ordinal() ||
                    card1.getRank().ordinal() <= flop3.getRank().ordinal() ||
                    card1.getRank().ordinal() <= turnCard.getRank().ordinal() ||
                    card2.getRank().ordinal() <= flop1.getRank().ordinal() ||
                    card2.getRank().ordinal() <= flop2.getRank().ordinal() ||
                    card2.getRank().ordinal() <= flop3.getRank().ordinal() ||
                    card2.getRank().ordinal() <= turnCard.getRank().ordinal()) {
                return false;
            }
            break;
        case FLOP:
            if (card1.getRank().ordinal() <= flop1.getRank().ordinal() ||
                    card1.getRank().ordinal() <= flop2.getRank().ordinal() ||
                    card1.getRank().ordinal() <= flop3.getRank().ordinal() ||
                    card2.getRank().ordinal() <= flop1.getRank().ordinal() ||
                    card2.getRank().ordinal() <= flop2.getRank().ordinal() ||
                    card2.getRank().ordinal() <= flop3.getRank().ordinal()) {
                return false;
            }
            break;
        // Pre-flop, or any round not listed, returns false.
        default:
            return false;
        }
        return true;
    }

    /**
     * Matches with Card.equals and doesn't need the sorted order.
     */
    public boolean containsCard(Card c) {
        boolean result = false;
        for (Card card : mCards) {
            if (card.equals(c)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it don't reset
     * mIsSorted or mIsRanked.
     */
    public ArrayList<Card> getCards() {
        return mCards;
    }


    /**
     * Each case falls through to the ones below, so a RIVER round adds river, turn, three flop
     * cards and both hole cards, and PRE_FLOP only the hole cards; a round not listed gives an
     * empty hand. Cards stay in insertion order until a check sorts them.
     */
    public static Hand getCurrentHand(PokerModel model) {
        Hand hand = new Hand();
        switch (model.getRound()) {
        case RIVER:
            hand.insertCard(model.getCard(PokerModel.RIVER));
        case TURN:
            hand.insertCard(model.getCard(PokerModel.TURN));
        case FLOP:
            hand.insertCard(model.getCard(PokerModel.FLOP_1));
            hand.insertCard(model.getCard(PokerModel.FLOP_2));
            hand.insertCard(model.getCard(PokerModel.FLOP_3));
        case PRE_FLOP:
            hand.insertCard(model.getCard(PokerModel.HAND_1));
            hand.insertCard(model.getCard(PokerModel.HAND_2));
        }
        return hand;
    }

    /**
     * Builds the current hand and runs the same strongest-first ladder as getHandRank, without
     * caching; with no pair, trips or made hand it stays HIGH_CARD.
     */
    public static PokerModel.Hands getCurrentHandType(PokerModel model) {
        PokerModel.Hands currentHandRank = PokerModel.Hands.HIGH_CARD;
        Hand hand = getCurrentHand(model);
        int threes;
        int numPairs = hand.getNumberOfPairs();
        threes = hand.getNumberOfThreeOfAKinds();
        if (hand.containsStraightFlush()) {
            currentHandRank = PokerModel.Hands.STRAIGHT_FLUSH;
        } else if (hand.containsFourOfAKind()) {
            currentHandRank = PokerModel.Hands.FOUR_OF_A_KIND;
        } else if (hand.containsFullHouse(threes, numPairs)) {
            currentHandRank = PokerModel.Hands.FULL_HOUSE;
        } else if (hand.containsFlush()) {
            currentHandRank = PokerModel.Hands.FLUSH;
        } else if (hand.containsStraight()) {
            currentHandRank = PokerModel.Hands.STRAIGHT;
        } else if (threes == 1) {
            currentHandRank = PokerModel.Hands.THREE_OF_A_KIND;
        } else if (numPairs > 1) {
            currentHandRank = PokerModel.Hands.TWO_PAIR;
        } else if (numPairs == 1) {
            currentHandRank = PokerModel.Hands.PAIR;
        }
        return currentHandRank;
    }

    /**
     * Gets the number of cards with the same suit on the board.
     *
     * @return the max number of cards with the same suit
     */
    public static int getMaxSuitedCardsOnBoard(PokerModel model) {
        // Counts per suit over the board; an empty board, as before the flop, returns 0.
        Hand board = getBoardHand(model);
        int[] suitArray = new int[Suit.NO_SUIT.ordinal()];
        for (Card c : board.getCards()) {
            suitArray[c.getSuit().ordinal()] += 1;
        }
        int max = 0;
        for (int i = 0; i < suitArray.length; i++) {
            if (suitArray[i] > max) {
                max = suitArray[i];
            }
        }
        return max;
    }

    /**
     * Finds the max of consecutive cards on the board
     */
    public static int getConsecutiveCardsOnBoard(PokerModel model) {
        // Equal ranks are passed over. A TWO that continues a run under an ace at the top adds one
        // more, treating the ace as ranking below the two, so A 3 2 gives 3. An empty board still
        // returns 1.
        Hand board = getBoardHand(model);
        // For K Q Q J the run grows 1, 2, 2, 3, the second QUEEN being passed over, so the result
        // is 3.
        int maxCards = 1; //start at 1
        int currentCards = 1;
        boolean consecutive = false;
        boolean aceLow = false;
        int lastRank = 0;
        for (Card c : board.getCards()) {
            int thisRank = c.getRank().ordinal();
            consecutive = lastRank - 1 == thisRank;
            aceLow = consecutive && thisRank == Rank.TWO.ordinal()
                    && board.getCards().get(0).getRank() == Rank.ACE;
            if (lastRank != thisRank) {
                //not pairs
                if (!consecutive && !aceLow) {
                    currentCards = 1;
                } else {
                    if (consecutive) {
                        currentCards += 1;
                    }
                    if (aceLow) {
                        currentCards += 1;
                    }
                    if (currentCards > maxCards) {
                        maxCards = currentCards;
                    }
                }
            }
            lastRank = thisRank;
        }
        return maxCards;
    }


    /**
     * Looks for four board cards in falling ranks with at most one single-rank gap, counting only
     * the cards held, so 9 8 6 5 returns true. Equal ranks are passed over, and an ACE at the top
     * adds one when a run continues into TWO, as in getConsecutiveCardsOnBoard.
     */
    public static boolean boardContainsFourCardStraightSingleGapAllowed(PokerModel model) {
        Hand board = getBoardHand(model);
        //number of starting cards to try
        int maxBoard = 2;
        if (board.getCards().size() == 4) {
            maxBoard = 1;
        }
        for (int i = 0; i < maxBoard; i++) {
            int gapsAllowed = 1;
            int consecutiveCardsCount = 1;
            int lastRank = -1;
            for (int j = i; j < board.getCards().size(); j++) {
                int thisRank = board.getCards().get(j).getRank().ordinal();
                boolean consecutive = lastRank - 1 == thisRank;
                boolean gap = lastRank - 2 == thisRank;
                boolean aceLow = consecutive && thisRank == Rank.TWO.ordinal()
                        && board.getCards().get(0).getRank() == Rank.ACE;
                if (lastRank != -1 && lastRank != thisRank) {
                    //not pairs
                    if (!consecutive && !aceLow) {
                        // A gap of exactly one rank uses up the single allowance and counts the
                        // card after it; a wider gap, or a second gap, ends this starting point.
                        if (gapsAllowed > 0 && gap) {
                            gapsAllowed -= 1;
                            consecutiveCardsCount += 1;
                            if (consecutiveCardsCount == (POKER_HAND_SIZE - 1)) {
                                return true;
                            }
                        } else {
                            //gap not available
                            break;
                        }
                    } else {
                        if (consecutive) {
                            consecutiveCardsCount += 1;
                        }
                        if (aceLow) {
                            consecutiveCardsCount += 1;
                        }
                        if (consecutiveCardsCount >= (POKER_HAND_SIZE - 1)) {
                            return true;
                        }
                    }
                }
                lastRank = thisRank;
            }
        }
        return false;
    }

    /**
     * A run's third equal card brings count to two and returns true, so trips or quads on the
     * board both qualify.
     */
    public static boolean boardContainsThreeOfAKind(PokerModel model) {
        Hand board = getBoardHand(model);
        Card lastCard = null;
        int count = 0;
        for (Card c : board.getCards()) {
            if (lastCard != null) {
                if (lastCard.getRank() == c.getRank()) {
                    count += 1;
                    if (count >= 2) {
                        return true;
                    }
                } else {
                    count = 0;
                }
            }
            lastCard = c;
        }
        return false;
    }

    /**
     * True once four board cards in a row share a rank.
     */
    public static boolean boardContainsFourOfAKind(PokerModel model) {
        Hand board = getBoardHand(model);
        Card lastCard = null;
        int count = 0;
        for (Card c : board.getCards()) {
            if (lastCard != null) {
                if (lastCard.getRank() == c.getRank()) {
                    count += 1;
                    if (count >= 3) {
                        return true;
                    }
                } else {
                    count = 0;
                }
            }
            lastCard = c;
        }
        return false;
    }

    /**
     * Same run counting as getNumberOfPairs over the board only, so trips and quads count as no
     * pair.
     */
    public static int getNumberOfBoardPairs(PokerModel model) {
        Hand board = getBoardHand(model);
        Card lastCard = null;
        int numPairs = 0;
        int count = 0;
        for (Card c : board.getCards()) {
            if (lastCard != null) {
                if (lastCard.getRank() == c.getRank()) {
                    count += 1;
                    if (count == 1) {
                        numPairs += 1;
                    } else if (count == 2) {
                        numPairs -= 1;
                    }
                } else {
                    count = 0;
                }
            }
            lastCard = c;
        }
        return numPairs;
    }

    /**
     * Boards under five cards never rank as straight, flush, straight flush or four of a kind,
     * because those checks return false below five cards.
     */
    public static PokerModel.Hands getBoardHandRank(PokerModel model) {
        return getBoardHand(model).getHandRank();
    }

    private static Hand getBoardHand(PokerModel model) {
        Hand hand = new Hand();
        // Cases fall through as in getCurrentHand but leave out the hole cards; pre-flop gives an
        // empty board.
        switch(model.getRound()) {
        case RIVER:
            hand.insertCard(model.getCard(PokerModel.RIVER));
        case TURN:
            hand.insertCard(model.getCard(PokerModel.TURN));
        case FLOP:
            hand.insertCard(model.getCard(PokerModel.FLOP_1));
            hand.insertCard(model.getCard(PokerModel.FLOP_2));
            hand.insertCard(model.getCard(PokerModel.FLOP_3));
        }
        // Sorted here so every board scan reads descending order without its own check.
        hand.sort();
        return hand;
    }

    /**
     * Multiplies then divides step by step, so after step i the result is C(n, i+1); each division
     * is exact because result times (n - i) equals C(n, i+1) times (i + 1). For n 5 and k 2 it
     * goes 5, then 5 times 4 over 2 gives 10. A k of zero or less returns 1, and all arithmetic is
     * int, so a product above Integer.MAX_VALUE wraps.
     */
    public static int binomialCoefficient(int n, int k) {
        int result = 1;
        for (int i = 0; i < k; i++) {
            result *= (n - i);
            result /= (i + 1);
        }
        return result;
    }

    /**
     * Full house when trips meet a pair, or when there are two trips; getNumberOfThreeOfAKinds
     * counts quads twice, so quads alone also pass, and getHandRank tests four of a kind before
     * this.
     */
    public boolean containsFullHouse(int threes, int numPairs) {
        return (threes > 0 && numPairs > 0) || threes > 1;
    }
}
