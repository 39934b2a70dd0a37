/*
 * Shows a poker model's statistics on a page: hand rank, win/lose/tie odds, and one row per hand
 * with its percentage and highlights. The delegate registers with the model in onResume,
 * unregisters in onPause, and redraws on resume and on each stats notification. Each redraw reads
 * the model's stats and round, and resets every field to placeholder text when there are no stats
 * or the round is GAME_STARTED. Each hand's views are found by reflection on R.id, by joining the
 * hand's lowercase enum name with fixed suffixes.
 */
package com.sytetor.pokerboss.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytetor.pokerboss.Constants;
import com.sytetor.pokerboss.R;
import com.sytetor.pokerboss.model.OnPokerModelEventListener;
import com.sytetor.pokerboss.model.PokerModel;
import com.sytetor.pokerboss.model.PokerStats;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

/**
 * Drives the stats page, which displays various statistical information.
 * Implements the {@link OnPokerModelEventListener} interface. Therefore,
 * the delegate needs to be registered to receive notifications as the
 * {@link PokerModel} is updated.
 */
public class StatsDelegate implements OnPokerModelEventListener {
	
	/**
	 * Root view holding all stats widgets; every lookup in updateFragmentUi goes through it.
	 */
	private View mView;
	/**
	 * onResume and onPause check this for null and only log in that case.
	 */
	private PokerModel mPokerModel;
	
    public StatsDelegate(View view, PokerModel pokerModel) {
        mView = view;
        mPokerModel = pokerModel;
    }

	public void onResume() {
		if (mPokerModel != null) {
			mPokerModel.registerPokerModelListener(this);
			// Redraws at once, so the page shows stats computed while it was paused instead of
			// waiting for the next notification.
			this.onStatsCalculated();
		} else {
			Constants.debugLog("StatsFragment:onPause Poker Model is null");
		}
	}
	
	public void onPause() {
		if (mPokerModel != null) {
			// Pairs with the registration in onResume so the model stops calling into a paused
			// page.
			mPokerModel.unregisterPokerModelListener(this);
		} else {
			Constants.debugLog("StatsFragment:onPause Poker Model is null");
		}
	}

	// OnPokerModelEventListener - Method called once the model has been populated with new stats.
	@Override
	public void onStatsCalculated() {
		updateFragmentUi();
	}

	// OnPokerModelEventListener - Method called once the model has been populated with new recommendations.
	@Override
	public void onRecommendationCalculated() {
	}
	
    // OnPokerModelEventListener - Called when a new round is started.
	@Override
	public void onRoundStarted(PokerModel.Round round) {	
	}
	
	/**
	 * Update the UI with the hand rank, the win/lose/tie odds and the per-hand percentages.
	 */
	private void updateFragmentUi() {
		PokerStats pokerStats = mPokerModel.getPokerStats();
		ScrollView scrollView = (ScrollView)mView.findViewById(R.id.stats_scrollview);
		TextView rankText = (TextView)mView.findViewById(R.id.rank_place_text);
		TextView winOddsText = (TextView)mView.findViewById(R.id.win_odds_text);
		TextView loseOddsText = (TextView)mView.findViewById(R.id.lose_odds_text);
		TextView tieOddsText = (TextView)mView.findViewById(R.id.tie_odds_text);
		
		// Stats are drawn only when present and the round has moved past GAME_STARTED; otherwise
		// the else branch resets every view.
		if ((null != pokerStats) && (mPokerModel.getRound() != PokerModel.Round.GAME_STARTED)) {
			
			rankText.setText(String.format("%d out of %d total hands", pokerStats.getHandRank(), pokerStats.getTotalHands()));
			// The model gives fractions, so 0.4567 becomes 45.67 and prints "45.67%"; "###.##"
			// drops trailing zeros, so 0.5 prints "50%".
			winOddsText.setText(new DecimalFormat("###.##").format(pokerStats.getWinPercent() * 100f) + "%");
			loseOddsText.setText(new DecimalFormat("###.##").format(pokerStats.getLosePercent() * 100f) + "%");
			tieOddsText.setText(new DecimalFormat("###.##").format(pokerStats.getTiePercent() * 100f) + "%");
			
	        PokerModel.Hands maxHand = pokerStats.getMaxHand();
	        PokerModel.Hands currentHand = pokerStats.getCurrentHand();
	        float[] percentages = pokerStats.getPercentages();
	    	// Every constant declared before TOTAL_HANDS gets a row, so percentages must hold at
	    	// least that many entries.
	    	for (int i = 0; i < PokerModel.Hands.TOTAL_HANDS.ordinal(); i++) {
				try {
						
					// The row views are looked up by name from the hand's enum name.
					String handStr = PokerModel.Hands.values()[i].toString().toLowerCase();
					// A constant named X_Y resolves to the fields x_y_row, x_y_max, x_y_label and
					// x_y_percent, so layout ids must follow this pattern exactly.
					Field rowIdField = R.id.class.getDeclaredField(handStr + "_row");
					
					Field maxIdField = R.id.class.getDeclaredField(handStr + "_max");
					
					Field labelIdField = R.id.class.getDeclaredField(handStr + "_label");
					
					// If any of the four ids is absent from R.id, NoSuchFieldException skips this
					// hand and its widgets keep their previous state.
					Field percentageIdField = R.id.class.getDeclaredField(handStr + "_percent");

					try {
						// getInt(null) reads the static int id, since R.id fields are static.
						LinearLayout row   = (LinearLayout)mView.findViewById(rowIdField.getInt(null));
						ImageView maxImg   = (ImageView)mView.findViewById(maxIdField.getInt(null));
						TextView label     = (TextView)mView.findViewById(labelIdField.getInt(null));
						TextView percentage = (TextView)mView.findViewById(percentageIdField.getInt(null));
						
						// Mark the max hand with the selected image and background.
						if (maxHand == PokerModel.Hands.values()[i]) {
							maxImg.setImageResource(R.drawable.stats_max_selected);
							maxImg.setBackgroundResource(R.drawable.stats_bg_selected);
						} else {
							maxImg.setImageResource(0);
							maxImg.setBackgroundResource(R.drawable.black_bg_round_corners);
						}
						if (currentHand == PokerModel.Hands.values()[i]) {
							// Scrolls the page so the current hand's row sits at the top.
							scrollView.scrollTo(0, row.getTop());
							label.setBackgroundResource(R.drawable.stats_bg_selected);
						} else {
							label.setBackgroundResource(R.drawable.black_bg_round_corners);
						}

						// Show the percentage for this particular hand. Every hand
						// with a lower ordinal than the current hand shows "-----".
						// On the river the current hand always shows 100%.
						if (currentHand.ordinal() > i) {
							percentage.setText("-----");
						} else if ((mPokerModel.getRound() == PokerModel.Round.RIVER) && (currentHand.ordinal() == i)){
							percentage.setText(new DecimalFormat("###.##").format(100.0) + "%");
						} else {
							// Hands at or above the current one show their own fraction, e.g.
							// 0.125 prints "12.5%".
							percentage.setText(new DecimalFormat("###.##").format(percentages[i] * 100f) + "%");
						}
												
					} catch (IllegalArgumentException e) {
						} catch (IllegalAccessException e) {
					}
				} catch (SecurityException e) {
				} catch (NoSuchFieldException e) {
				}

	    	}

		} else {
			
			// Placeholder state for when no cards have produced stats yet.
			rankText.setText(mView.getContext().getString(R.string.waiting_on_cards));
			winOddsText.setText(mView.getContext().getString(R.string.na));
			loseOddsText.setText(mView.getContext().getString(R.string.na));
			tieOddsText.setText(mView.getContext().getString(R.string.na));

	    	// Same reflective lookup as above, but without the row, because no scrolling happens
	    	// in this state.
	    	for (int i = 0; i < PokerModel.Hands.TOTAL_HANDS.ordinal(); i++) {
				try {
					String handStr = PokerModel.Hands.values()[i].toString().toLowerCase();
					Field maxIdField = R.id.class.getDeclaredField(handStr + "_max");
					
					Field labelIdField = R.id.class.getDeclaredField(handStr + "_label");
					
					Field percentageIdField = R.id.class.getDeclaredField(handStr + "_percent");
					
					try {
						ImageView maxImg = (ImageView)mView.findViewById(maxIdField.getInt(null));
						TextView label = (TextView)mView.findViewById(labelIdField.getInt(null));
						TextView percentage = (TextView)mView.findViewById(percentageIdField.getInt(null));

						percentage.setText(mView.getContext().getString(R.string.na));
						maxImg.setImageResource(0);
						maxImg.setBackgroundResource(R.drawable.black_bg_round_corners);
						label.setBackgroundResource(R.drawable.black_bg_round_corners);
						// The percentage background is reset here, although the stats branch never
						// changes it.
						percentage.setBackgroundResource(R.drawable.black_bg_round_corners);
						
					} catch (IllegalArgumentException e) {
						} catch (IllegalAccessException e) {
					}
				} catch (SecurityException e) {
				} catch (NoSuchFieldException e) {
				}
			}
		}
	}
}
