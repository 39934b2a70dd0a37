/*
 * Models a playing card whose rank and suit may each be unset, marked by NO_RANK and NO_SUIT, so a
 * partly chosen card can be held. equals and compareTo compare only the parts both cards have set.
 * getResourceId maps a whole card to a drawable. The Parcelable members write and restore the two
 * enum names in a fixed order.
 */
package com.sytetor.pokerboss.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Comparable<Card>, Parcelable
{

    public static enum Suit
    {
        HEARTS, DIAMONDS, CLUBS, SPADES, NO_SUIT
    };

    /**
     * Declared from TWO to ACE, so ordinal order is card value with ACE highest; NO_RANK comes
     * last.
     */
    public static enum Rank
    {
        TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING, ACE, NO_RANK
    };

    private Card.Suit mSuit;
    private Card.Rank mRank;

    /**
     * Returned by getResourceId for a card missing its rank or suit.
     */
    public static final int INVALID_CARD = -1;

    /**
     * A blank card, for which isValid is false.
     */
    public Card()
    {
        mSuit = Card.Suit.NO_SUIT;
        mRank = Card.Rank.NO_RANK;
    }

    public Card(Card.Suit suit, Card.Rank rank)
    {
        mSuit = suit;
        mRank = rank;
    }

    public void setRank(Card.Rank rank)
    {
        mRank = rank;
    }

    public void setSuit(Card.Suit suit)
    {
        mSuit = suit;
    }

    public Card.Rank getRank()
    {
        return mRank;
    }

    public Card.Suit getSuit()
    {
        return mSuit;
    }

    /**
     * Ranks are compared whenever both are set, and suits are then ignored, since both inner
     * branches do the same. If either rank is unset, suits are compared when both are set, and the
     * result is 0 otherwise. Example: ACE of HEARTS against TWO of SPADES is positive; an unset
     * rank with HEARTS against an unset rank with SPADES is negative, because HEARTS is declared
     * first.
     */
    @Override
    public int compareTo(Card card)
    {
        if (mRank != Card.Rank.NO_RANK
                && card.mRank != Card.Rank.NO_RANK)
        {
            if (mSuit != Card.Suit.NO_SUIT
                    && card.mSuit != Card.Suit.NO_SUIT)
            {
                return mRank.compareTo(card.mRank);
            }
            else
            {
                return mRank.compareTo(card.mRank);
            }
        }
        else
        {
            if (mSuit != Card.Suit.NO_SUIT
                    && card.mSuit != Card.Suit.NO_SUIT)
            {
                return mSuit.compareTo(card.mSuit);
            }
            else
            {
                return 0;
            }
        }
    }

    /**
     * With both ranks set, the ranks must match, and the suits must also match when both are set.
     * With either rank unset, both suits must be set and match. So KING with no suit equals KING
     * of CLUBS, but two blank cards are not equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof Card)
        {
            Card card = (Card) o;

            if (mRank != Card.Rank.NO_RANK
                    && card.mRank != Card.Rank.NO_RANK)
            {
                if (mSuit != Card.Suit.NO_SUIT
                        && card.mSuit != Card.Suit.NO_SUIT)
                {
                    return mRank.equals(card.mRank) && mSuit
                            .equals(card.mSuit);
                }
                else
                {
                    return (mRank.equals(card.mRank));
                }
            }
            else
            {
                if (mSuit != Card.Suit.NO_SUIT
                        && card.mSuit != Card.Suit.NO_SUIT)
                {
                    return (mSuit.equals(card.mSuit));
                }
                else
                {
                    return false;
                }
            }
        }
        else
            return false;
    }

    /**
     * Cards with the same rank and suit hash alike. A card with an unset part equals cards of any
     * rank or suit there, which no hash follows, so only whole cards suit a hash set.
     */
    @Override
    public int hashCode()
    {
        // Suit.values() has five entries counting NO_SUIT, so each rank and suit pair, unset parts
        // included, gets its own code: QUEEN (ordinal 10) of CLUBS (ordinal 2) gives 10 * 5 + 2 =
        // 52.
        return mRank.ordinal() * Suit.values().length + mSuit.ordinal();
    }

    public boolean isValid()
    {
        if (mRank == Rank.NO_RANK || mSuit == Suit.NO_SUIT)
            return false;
        else
            return true;
    }

    /**
     * Builds the lowercase name rank_suit, for example ten_hearts for TEN of HEARTS, and looks it
     * up among drawable resources; Android returns 0 when no such resource exists.
     */
    public static int getResourceId(Card card, Context context)
    {
        if (card.mRank == Rank.NO_RANK || card.mSuit == Suit.NO_SUIT)
            return INVALID_CARD;
        else
        {
            return context.getResources().getIdentifier(
                    card.mRank.toString().toLowerCase() + "_"
                            + card.mSuit.toString().toLowerCase(), "drawable",
                    context.getPackageName());
        }
    }

    /** part of the Parcelable implementation */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /** part of the Parcelable implementation */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Rank is written before suit and createFromParcel reads them in that order; valueOf needs
        // the exact enum names that toString gives here.
        dest.writeString(mRank.toString());
        dest.writeString(mSuit.toString());
    }

    /**
     * part of the Parcelable implementation: a public static field named
     * CREATOR which is an instance of Parcelable.Creator
     */
    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>()
    {
        @Override
        public Card createFromParcel(Parcel in)
        {
            Card card = new Card();
            card.mRank = Card.Rank.valueOf(in.readString());
            card.mSuit = Card.Suit.valueOf(in.readString());
            
            return card;
        }

        @Override
        public Card[] newArray(int size)
        {
            return new Card[size];
        }
    };
};
