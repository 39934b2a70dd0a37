package com.sytetor.pokerboss.ui;

import android.view.View;
import android.widget.TextView;

import com.sytetor.pokerboss.Constants;
import com.sytetor.pokerboss.R;
import com.sytetor.pokerboss.model.OnPokerModelEventListener;
import com.sytetor.pokerboss.model.PokerModel;
import com.sytetor.pokerboss.model.PokerRecommendation;

import java.util.List;

/**
 * Drives the trainer page, which displays bet recommendations for the user.
 * Implements the {@link OnPokerModelEventListener} interface. Therefore,
 * the delegate needs to be registered to receive notifications as the
 * {@link PokerModel} is updated.
 */
public class TrainerDelegate implements OnPokerModelEventListener {
	
	private View mView;
	private PokerModel mPokerModel;
	
    public TrainerDelegate(View view, PokerModel pokerModel) {
        mView = view;
        mPokerModel = pokerModel;
    }
	
	public void onResume() {
		if (mPokerModel != null) {
			mPokerModel.registerPokerModelListener(this);
			// Refresh at once on resume, because recommendations calculated while unregistered
			// were never delivered.
			this.onRecommendationCalculated();
		} else {
			Constants.debugLog("TrainerFragment:onPause Poker Model is null");
		}
	}
	
	public void onPause() {
		if (mPokerModel != null) {
			mPokerModel.unregisterPokerModelListener(this);
		} else {
			Constants.debugLog("TrainerFragment:onPause Poker Model is null");
		}
	}

	// OnPokerModelEventListener - Method called once the model has been populated with new stats.
	@Override
	public void onStatsCalculated() {
	}

	// OnPokerModelEventListener - Method called once the model has been populated with new recommendations.
	@Override
	public void onRecommendationCalculated() {
		updateFragmentUi();
	}
	
    // OnPokerModelEventListener - Called when a new round is started.
	@Override
	public void onRoundStarted(PokerModel.Round round) {	
	}
	
	/**
	 * Update the raise, call and fold views with the new recommendations.
	 */
	private void updateFragmentUi() {
		List<PokerRecommendation> recommendations = mPokerModel.getRecommendations();
		
		TextView raiseRec = (TextView)mView.findViewById(R.id.raise_recommendation);
		TextView raiseMessage = (TextView)mView.findViewById(R.id.raise_recommendation_text);
		TextView callRec = (TextView)mView.findViewById(R.id.call_recommendation);
		TextView callMessage = (TextView)mView.findViewById(R.id.call_recommendation_text);
		TextView foldRec = (TextView)mView.findViewById(R.id.fold_recommendation);
		TextView foldMessage = (TextView)mView.findViewById(R.id.fold_recommendation_text);
				
		// Exactly three recommendations are required; any other count falls through to the
		// placeholders. If two recommendations share a kind, the later one overwrites the earlier
		// one's views.
		if ((recommendations != null) && (mPokerModel.getRound() != PokerModel.Round.GAME_STARTED) && (recommendations.size() == 3)) {
			for (PokerRecommendation rec : recommendations) {
				switch(rec.getRecommendation()) {
					case RAISE: 
						addRecommendation(rec, raiseRec, raiseMessage);
						break;
					case CALL: 
						addRecommendation(rec, callRec, callMessage);
						break;
					case FOLD:
						addRecommendation(rec, foldRec, foldMessage); 
						break;
					default:
						// Shouldn't happen
						break;
				}
			}
		}
		else {
			if (recommendations != null) {
				// Empties the list returned by getRecommendations, so that list holds nothing
				// after placeholders are shown.
				recommendations.clear();
			}
					
			// The placeholders use UNKNOWN confidence, which falls through to the default style in
			// addRecommendation: a black background with white text.
			addRecommendation(new PokerRecommendation(PokerRecommendation.Recommendation.RAISE, PokerRecommendation.Confidence.UNKNOWN, mView.getContext().getString(R.string.waiting_on_cards)), 
					raiseRec, raiseMessage);
			
			addRecommendation(new PokerRecommendation(PokerRecommendation.Recommendation.CALL, PokerRecommendation.Confidence.UNKNOWN, mView.getContext().getString(R.string.waiting_on_cards)), 
					callRec, callMessage);
			
			addRecommendation(new PokerRecommendation(PokerRecommendation.Recommendation.FOLD, PokerRecommendation.Confidence.UNKNOWN, mView.getContext().getString(R.string.waiting_on_cards)), 
					foldRec, foldMessage);
		}
	}

	/**
	 * Show a recommendation in the given TextViews. The background of the rank TextView is highlighted to represent the confidence.
	 * 
	 * @param rec   - Recommendation to show (RAISE, CALL, FOLD)
	 * @param rank  - TextView for the recommendation name, colored by confidence (High, Medium, Low)
	 * @param body  - TextView for the recommendation message
	 */
	private void addRecommendation(PokerRecommendation rec, TextView rank, TextView body) {
		String recStr;
		
		switch(rec.getRecommendation()) {
			case RAISE:
				recStr = mView.getContext().getString(R.string.raise);
				break;
			case CALL:
				recStr = mView.getContext().getString(R.string.call);
				break;
			case FOLD:
				recStr = mView.getContext().getString(R.string.fold);
				break;
			default:
				// Reached only for a recommendation kind other than RAISE, CALL or FOLD.
				recStr = mView.getContext().getString(R.string.unknown);
				break;
		}
		
		rank.setText(recStr);
		body.setText(rec.getMessage());
		
		switch (rec.getConfidence()) {
			case HIGH:		
				rank.setBackgroundResource(R.drawable.green_bg_round_corners);
				rank.setTextColor(mView.getContext().getResources().getColor(R.color.White));
				break;
			case MEDIUM:
				// MEDIUM is the only confidence shown with black text.
				rank.setBackgroundResource(R.drawable.yellow_bg_round_corners);
				rank.setTextColor(mView.getContext().getResources().getColor(R.color.Black));
				break;
			case LOW: 
				rank.setBackgroundResource(R.drawable.red_bg_round_corners);
				rank.setTextColor(mView.getContext().getResources().getColor(R.color.White));
				break;
			default:
				rank.setBackgroundResource(R.drawable.black_bg_round_corners);
				rank.setTextColor(mView.getContext().getResources().getColor(R.color.White));
				break;
		}
	}
}
