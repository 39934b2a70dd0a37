/*
 * Hosts the trainer page: it inflates the trainer layout and gives the view and the PokerModel to
 * a TrainerDelegate, then forwards resume and pause to it. setPokerModel has to run before
 * onCreateView, since the model is passed only when the delegate is constructed.
 */
package com.sytetor.pokerboss;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytetor.pokerboss.model.PokerModel;
import com.sytetor.pokerboss.ui.TrainerDelegate;

public class TrainerFragment extends Fragment {
    /**
     * Public page indices for callers; this class does not read them.
     */
    public static final int PAGE_INDEX = 1;
    public static final int OVERLAY_PAGE_INDEX = 0;
    private PokerModel mPokerModel;
    private TrainerDelegate mTrainerDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trainer, container, false);
        mTrainerDelegate = new TrainerDelegate(view, mPokerModel);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegate exists only after onCreateView, so earlier lifecycle calls are skipped.
        if (mTrainerDelegate != null) {
            mTrainerDelegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTrainerDelegate != null) {
            mTrainerDelegate.onPause();
        }
    }

    public void setPokerModel(PokerModel model) {
        mPokerModel = model;
    }
}
