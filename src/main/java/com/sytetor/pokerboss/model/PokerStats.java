/*
 * Holds the statistics for a hand: a current and a maximum hand, a hand rank, a count of hands,
 * and win, lose and tie percentages. It also keeps one value per hand type, indexed by Hands
 * ordinal. setPercentages fills that per-type array by dividing each given count by a total.
 */
package com.sytetor.pokerboss.model;

public class PokerStats
{
    private PokerModel.Hands mCurrentHand;
    private PokerModel.Hands mMaxHand;
    private int mHandRank;
    private int mTotalHands;
    private float mWinPercent;
    private float mLosePercent;
    private float mTiePercent;
    /**
     * Indexed by Hands ordinal. The default constructor sizes it to TOTAL_HANDS.ordinal(), which
     * is 9, giving one slot per hand type from HIGH_CARD (0) to STRAIGHT_FLUSH (8).
     */
    private float[] mPercentages;
    
    public PokerStats()
    {
        mMaxHand = PokerModel.Hands.HIGH_CARD;
        mCurrentHand = PokerModel.Hands.HIGH_CARD;
        mHandRank = 0;
        mTotalHands = 0;
        mWinPercent = 0.0f;
        mLosePercent = 0.0f;
        mTiePercent = 0.0f;

        mPercentages = new float[PokerModel.Hands.TOTAL_HANDS.ordinal()];
    }

    /**
     * Keeps the given array itself rather than a copy; the hand rank, the hand count and the three
     * percentages keep Java's zero defaults. setPercentages needs the array to have at least 9
     * entries.
     */
    public PokerStats(PokerModel.Hands maxHand, PokerModel.Hands currentHand, float[] percentages)
    {
        mMaxHand = maxHand;
        mCurrentHand = currentHand;
        mPercentages = percentages;
    }
    
    public PokerModel.Hands getMaxHand()
    {
        return mMaxHand;
    }
    
    public PokerModel.Hands getCurrentHand()
    {
        return mCurrentHand;
    }
    
    public int getHandRank()
    {
        return mHandRank;
    }
    
    public int getTotalHands()
    {
        return mTotalHands;
    }
    
    public float getWinPercent()
    {
        return mWinPercent;
    }
    
    public float getLosePercent()
    {
        return mLosePercent;
    }
    
    public float getTiePercent()
    {
        return mTiePercent;
    }
    
    /**
     * Returns the internal array, so changes made by the caller show in these stats.
     */
    public float[] getPercentages()
    {
        return mPercentages;
    }
    
    public void setMaxHand(PokerModel.Hands hand)
    {
        mMaxHand = hand;
    }
    
    public void setCurrentHand(PokerModel.Hands hand)
    {
        mCurrentHand = hand;
    }
    
    public void setHandRank(int rank)
    {
        mHandRank = rank;
    }
    
    public void setTotalHands(int total)
    {
        mTotalHands = total;
    }
    
    public void setWinPercent(float percent)
    {
        mWinPercent = percent;
    }
    
    public void setLosePercent(float percent)
    {
        mLosePercent = percent;
    }
    
    public void setTiePercent(float percent)
    {
        mTiePercent = percent;
    }
    
    /**
     * Counts arrive strongest hand first, the reverse of the enum order. Each is stored as a
     * fraction of total, not scaled to 100: 25 pairs out of 200 hands stores 0.125 at PAIR. Float
     * division means a total of 0 throws nothing but stores NaN for zero counts and Infinity for
     * the rest.
     */
    public void setPercentages(int total, int straightFlush, int fourOfAKind, int fullHouse,
            int flush, int straight, int threeOfAKind, int twoPair, int pair,
            int highCard)
    {
        for (PokerModel.Hands hand : PokerModel.Hands.values())
        {
            switch (hand)
            {
                case STRAIGHT_FLUSH:
                {
                    mPercentages[PokerModel.Hands.STRAIGHT_FLUSH.ordinal()] = (float) straightFlush
                            / (float) total;
                    break;
                }
                case FOUR_OF_A_KIND:
                {
                    mPercentages[PokerModel.Hands.FOUR_OF_A_KIND.ordinal()] = (float) fourOfAKind
                            / (float) total;
                    break;
                }
                case FULL_HOUSE:
                {
                    mPercentages[PokerModel.Hands.FULL_HOUSE.ordinal()] = (float) fullHouse
                            / (float) total;
                    break;
                }
                case FLUSH:
                {
                    mPercentages[PokerModel.Hands.FLUSH.ordinal()] = (float) flush
                            / (float) total;
                    break;
                }
                case STRAIGHT:
                {
                    mPercentages[PokerModel.Hands.STRAIGHT.ordinal()] = (float) straight
                            / (float) total;
                    break;
                }
                case THREE_OF_A_KIND:
                {
                    mPercentages[PokerModel.Hands.THREE_OF_A_KIND.ordinal()] = (float) threeOfAKind
                            / (float) total;
                    break;
                }
                case TWO_PAIR:
                {
                    mPercentages[PokerModel.Hands.TWO_PAIR.ordinal()] = (float) twoPair
                            / (float) total;
                    break;
                }
                case PAIR:
                {
                    mPercentages[PokerModel.Hands.PAIR.ordinal()] = (float) pair
                            / (float) total;
                    break;
                }
                case HIGH_CARD:
                {
                    mPercentages[PokerModel.Hands.HIGH_CARD.ordinal()] = (float) highCard
                            / (float) total;
                    break;
                }
                // TOTAL_HANDS is only a count and has no slot.
                default:
                {
                    break;
                }
            }
        }
    }    
}
