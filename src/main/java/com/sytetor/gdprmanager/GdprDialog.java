/*
 * Builds a consent dialog that cannot be cancelled from cards added before it is shown, collects
 * an accept or decline for each permission key, and hands all the answers to GdprManager at once.
 * addCard must be called before onCreateDialog, which inflates one view per card. Each card's
 * buttons lead through setUpAnswer to onAnswer, which records the answer in mAnswers. Once the
 * number of answers matches the number of cards, onAnswer stores them, marks the dialog seen, runs
 * the queued tasks and dismisses. onStart and onDismiss share one rule: a dialog with no cards
 * closes silently.
 */
package com.sytetor.gdprmanager;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytetor.pokerboss.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks for consent with one card per permission. Each card is a string array holding the
 * permission key, the card's title and its explanation. Once every card is answered, the answers
 * are stored with GdprManager, the dialog is marked seen, the queued tasks run and the dialog
 * closes. A dialog without cards closes at once without telling its dismiss listener.
 */
public class GdprDialog extends DialogFragment {
    /**
     * Positions within each card array. A card with fewer than three entries throws
     * ArrayIndexOutOfBoundsException in onCreateDialog.
     */
    private static final int PERMISSION_KEY = 0;
    private static final int TITLE = 1;
    private static final int EXPLANATION = 2;

    /**
     * Kept in insertion order, which is the order the cards appear in the list.
     */
    private ArrayList<String[]> mCards = new ArrayList<>();
    /**
     * Keyed by permission key, so answering a card again replaces its earlier answer instead of
     * adding one.
     */
    private HashMap<String, Boolean> mAnswers = new HashMap<>();
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Returns this so cards can be chained before the dialog is shown.
     */
    public GdprDialog addCard(String[] card) {
        mCards.add(card);
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Consent must be answered, so back and outside touches don't close the dialog.
        setCancelable(false);
        Dialog dialog = new Dialog(getActivity(), R.style.PokerBossDialog);
        dialog.setContentView(R.layout.gdpr_dialog);
        // The dialog fills the screen's width while its height wraps the cards.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup cardList = (ViewGroup) dialog.findViewById(R.id.gdpr_card_list);
        for (String[] card : mCards) {
            // Inflated against the list only for its layout parameters, then attached by hand with
            // addView below.
            View cardView = inflater.inflate(R.layout.gdpr_card, cardList, false);
            ((TextView) cardView.findViewById(R.id.gdpr_card_title)).setText(card[TITLE]);
            ((TextView) cardView.findViewById(R.id.gdpr_card_text)).setText(card[EXPLANATION]);
            // Each card's buttons capture that card's view and key, so onAnswer knows which state
            // label to show and which key to record.
            setUpAnswer(cardView, card[PERMISSION_KEY]);
            cardList.addView(cardView);
        }
        return dialog;
    }

    private void setUpAnswer(final View cardView, final String permissionKey) {
        cardView.findViewById(R.id.gdpr_card_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnswer(cardView, permissionKey, true);
            }
        });
        cardView.findViewById(R.id.gdpr_card_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnswer(cardView, permissionKey, false);
            }
        });
    }

    private void onAnswer(View cardView, String permissionKey, boolean consentGiven) {
        mAnswers.put(permissionKey, consentGiven);
        TextView state = (TextView) cardView.findViewById(R.id.gdpr_card_state);
        state.setText(consentGiven ? R.string.accepted : R.string.declined);
        state.setVisibility(View.VISIBLE);

        // Compares distinct keys with cards. With three cards, the third distinct answer triggers
        // storing, while pressing accept twice on one card keeps the count at one.
        if (mAnswers.size() == mCards.size()) {
            for (HashMap.Entry<String, Boolean> answer : mAnswers.entrySet()) {
                GdprManager.setConsentGiven(answer.getKey(), answer.getValue());
            }
            // The answers are stored before runQueuedTasks, so the queued tasks are judged against
            // the new consent.
            GdprManager.setHasNotSeenDialog(false);
            GdprManager.runQueuedTasks();
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no card (none given, or restored by the platform without them) there is nothing to
        // answer, so the dialog closes at once and changes nothing.
        if (mCards.isEmpty()) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is skipped for a dialog with no cards, matching the silent close in
        // onStart.
        if (mOnDismissListener != null && !mCards.isEmpty()) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
