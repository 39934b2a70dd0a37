/*
 * Callbacks that PokerModel calls on every registered listener when a round starts or new stats or
 * recommendations are stored.
 */
package com.sytetor.pokerboss.model;

public interface OnPokerModelEventListener
{
    public void onRoundStarted(PokerModel.Round round);
    public void onStatsCalculated();
    public void onRecommendationCalculated();
}
