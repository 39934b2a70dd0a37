/*
 * Holds seven card slots, the slot being edited, the current round and the latest stats and
 * recommendations, and notifies registered listeners of each change. editSelection writes a card
 * into the selected slot. It then derives the round from how many slots are filled from the start
 * without a gap. The protected event methods store a result before notifying, so listeners can
 * read it through the getters. The stats and training models are built with a reference to this
 * model.
 */
package com.sytetor.pokerboss.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PokerModel
{
    /**
     * Indices into the card array: two hand slots, three flop slots, turn and river; TOTAL_CARDS
     * is the array length.
     */
    public static final int HAND_1 = 0;
    public static final int HAND_2 = 1;
    public static final int FLOP_1 = 2;
    public static final int FLOP_2 = 3;
    public static final int FLOP_3 = 4;
    public static final int TURN = 5;
    public static final int RIVER = 6;
    public static final int TOTAL_CARDS = 7;

    private Card[] mCards = null;
    /**
     * Slot that editSelection writes; setSelection turns any value of TOTAL_CARDS or more into
     * RIVER, so 9 becomes 6.
     */
    private int mSelection = 0;
    private PokerModel.Round mRound = Round.GAME_STARTED;

    // Data models
    private PokerStatsModel mPokerStatsModel;
    private PokerTrainingModel mPokerTrainingModel;

    // Results
    private PokerStats mPokerStats = null;
    private long mStatsTime = 0;
    private List<PokerRecommendation> mRecommendations;

    // Listeners list
    private List<OnPokerModelEventListener> mListeners = null;

    public enum Round
    {
        GAME_STARTED, PRE_FLOP, FLOP, TURN, RIVER
    }

    /**
     * Ordered from weakest to strongest; TOTAL_HANDS is a count, ordinal 9, which PokerStats uses
     * to size its per-hand array.
     */
    public enum Hands
    {
        HIGH_CARD, PAIR, TWO_PAIR, THREE_OF_A_KIND, STRAIGHT, FLUSH, FULL_HOUSE, FOUR_OF_A_KIND, STRAIGHT_FLUSH, TOTAL_HANDS
    }

    /**
     * The listener list is created first because newGame, called last, notifies every listener.
     */
    public PokerModel(Context context)
    {
        mListeners = new ArrayList<OnPokerModelEventListener>();
        mPokerStatsModel = new PokerStatsModel(this, context);
        mPokerTrainingModel = new PokerTrainingModel(this, context);

        newGame();
    }

    /**
     * pos is a slot index from 0 to RIVER.
     */
    public Card getCard(int pos)
    {
        if (mCards == null)
        {
            newGame();
        }

        return mCards[pos];
    }

    public void setSelection(int selection)
    {
        if (selection >= TOTAL_CARDS)
        {
            selection = RIVER;
        }

        mSelection = selection;
    }

    /**
     * Rejects the card if any slot, the selected one included, already holds the same rank and
     * suit; it then returns false and changes nothing. Unset parts count too, so a blank card is
     * refused while any slot is blank.
     */
    public boolean editSelection(Card card)
    {
        for (int j = 0; j < mCards.length; j++)
        {
            if (card.getRank() == mCards[j].getRank()
                    && card.getSuit() == mCards[j].getSuit())
                return false;
        }

        mCards[mSelection] = card;

        // Count the leading valid cards to determine the current round
        int k;
        // k stops at the first slot without a whole card. Example: hand and flop filled with the
        // turn empty gives k = 5, which equals TURN and starts Round.FLOP. Counts of 0, 1, 3 or 4
        // leave the round unchanged and fire no event.
        for (k = 0; k < PokerModel.TOTAL_CARDS && mCards[k].isValid(); k++)
        {

        }

        if (k == PokerModel.TOTAL_CARDS)
        {
            onRoundStartEvent(Round.RIVER);
        }
        else if (k == PokerModel.RIVER)
        {
            onRoundStartEvent(Round.TURN);
        }
        else if (k == PokerModel.TURN)
        {
            onRoundStartEvent(Round.FLOP);
        }
        else if (k == PokerModel.FLOP_1)
        {
            onRoundStartEvent(Round.PRE_FLOP);
        }

        return true;
    }

    /**
     * Replaces every slot with a blank card and fires GAME_STARTED; the selection index keeps its
     * value.
     */
    public void newGame()
    {
        mCards = new Card[TOTAL_CARDS];
        for (int i = 0; i < TOTAL_CARDS; i++)
        {
            mCards[i] = new Card();
        }

        onRoundStartEvent(Round.GAME_STARTED);
    }

    public Round getRound()
    {
        return mRound;
    }

    public PokerStats getPokerStats()
    {
        return mPokerStats;
    }

    public List<PokerRecommendation> getRecommendations()
    {
        return mRecommendations;
    }

    public long getStatsTime()
    {
        return mStatsTime;
    }

    /**
     * Register new model Event listener
     * 
     * @param listener
     *            - Event listener
     */
    public void registerPokerModelListener(final OnPokerModelEventListener listener)
    {
        // A listener already registered is not added twice, so it is called once per event.
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    /**
     * Unregister an existing Event listener
     * 
     * @param listener
     *            - Event listener
     */
    public void unregisterPokerModelListener(final OnPokerModelEventListener listener)
    {
        if (mListeners.contains(listener))
            mListeners.remove(listener);
    }

    /**
     * The round is stored before listeners run, so getRound inside onRoundStarted sees the new
     * value.
     */
    protected void onRoundStartEvent(PokerModel.Round round)
    {
        mRound = round;

        for (OnPokerModelEventListener listener : mListeners)
        {
            listener.onRoundStarted(round);
        }
    }

    protected void onStatsCalculatedEvent(PokerStats stats, long statsTime)
    {
        mPokerStats = stats;
        mStatsTime = statsTime;

        for (OnPokerModelEventListener listener : mListeners)
        {
            listener.onStatsCalculated();
        }
    }

    protected void onRecommendationCalculatedEvent(
            List<PokerRecommendation> recommendations)
    {
        mRecommendations = recommendations;

        for (OnPokerModelEventListener listener : mListeners)
        {
            listener.onRecommendationCalculated();
        }
    }
}
