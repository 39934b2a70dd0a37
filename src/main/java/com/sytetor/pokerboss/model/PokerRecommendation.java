/*
 * Value holding a suggested action, a confidence level and a message, ordered by confidence.
 */
package com.sytetor.pokerboss.model;

public class PokerRecommendation implements Comparable<PokerRecommendation>
{

    public static enum Recommendation
    {
        RAISE, CALL, FOLD, UNKNOWN
    };

    public static enum Confidence
    {
        HIGH, MEDIUM, LOW, UNKNOWN
    };

    private Recommendation mRecommendation;
    private Confidence mConfidence;
    private String mMessage;

    public PokerRecommendation(Recommendation recommendation,
            Confidence confidence, String message)
    {
        mRecommendation = recommendation;
        mConfidence = confidence;
        mMessage = message;
    }

    public Recommendation getRecommendation()
    {
        return mRecommendation;
    }

    public Confidence getConfidence()
    {
        return mConfidence;
    }

    public String getMessage()
    {
        return mMessage;
    }

    /**
     * Follows the declaration order of Confidence, so an ascending sort puts HIGH first and
     * UNKNOWN last; the action and message play no part.
     */
    @Override
    public int compareTo(PokerRecommendation another)
    {
        return getConfidence().compareTo(another.getConfidence());
    }
}
