/*
 * Provides the same rank-and-suit card picker as an in-layout panel rather than a window, so it
 * never hides itself; every outcome goes through one SelectCardOverlayListener callback. Before
 * use, a caller sets the PokerModel and the listener, and may call clear to start a fresh pick.
 * Pressing a rank or suit updates the shared Card and its button drawables. Once both halves are
 * set, the card goes to the model, which either accepts it and triggers the callback, or rejects
 * it and resets the pick with a toast. The back button fires the same callback without submitting
 * anything.
 */
package com.sytetor.pokerboss.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sytetor.pokerboss.R;
import com.sytetor.pokerboss.model.Card;
import com.sytetor.pokerboss.model.PokerModel;

// Overlay with radio selectors for rank and suit, and a back button.
public class SelectCardOverlay extends FrameLayout {
    /**
     * Shared by both click handlers and replaced by clear; onClose hands this exact object to the
     * model.
     */
    private Card mSelection;
    /**
     * Stays null until setPokerModel is called. It must be set before the user completes both
     * halves, since onClose calls it without a check.
     */
    private PokerModel mPokerModel = null;
    private Context mContext;
    private ImageButton[] mRankGroup;
    private ImageButton[] mSuitGroup;
    /**
     * Optional; with no listener set, back presses and accepted cards cause nothing further from
     * this class.
     */
    private SelectCardOverlayListener mListener = null;

    public SelectCardOverlay(Context context) {
        super(context);
        init(context);
    }

    public SelectCardOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectCardOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the group arrays and click handlers exist right after
     * construction, including when the view is inflated from XML.
     */
    private void init(Context context) {
        mContext = context;
        mSelection = new Card();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.overlay_select_cards, this);

        ImageButton backButton = (ImageButton) findViewById(R.id.button_back_ovr);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button reports through the same callback as a successful pick, so this
                // call alone does not tell the listener which one happened.
                if (mListener != null) {
                    mListener.onCardSelected();
                }
            }
        });

        // handle all rank buttons with one handler
        mRankGroup = new ImageButton[Card.Rank.NO_RANK.ordinal()];
        // Slots are indexed by rank ordinal, and the array is as long as NO_RANK's ordinal.
        // onRankPress turns slot i back into Card.Rank.values()[i].
        mRankGroup[Card.Rank.TWO.ordinal()] = (ImageButton) findViewById(R.id.r2_ovr);
        mRankGroup[Card.Rank.THREE.ordinal()] = (ImageButton) findViewById(R.id.r3_ovr);
        mRankGroup[Card.Rank.FOUR.ordinal()] = (ImageButton) findViewById(R.id.r4_ovr);
        mRankGroup[Card.Rank.FIVE.ordinal()] = (ImageButton) findViewById(R.id.r5_ovr);
        mRankGroup[Card.Rank.SIX.ordinal()] = (ImageButton) findViewById(R.id.r6_ovr);
        mRankGroup[Card.Rank.SEVEN.ordinal()] = (ImageButton) findViewById(R.id.r7_ovr);
        mRankGroup[Card.Rank.EIGHT.ordinal()] = (ImageButton) findViewById(R.id.r8_ovr);
        mRankGroup[Card.Rank.NINE.ordinal()] = (ImageButton) findViewById(R.id.r9_ovr);
        mRankGroup[Card.Rank.TEN.ordinal()] = (ImageButton) findViewById(R.id.r10_ovr);
        mRankGroup[Card.Rank.JACK.ordinal()] = (ImageButton) findViewById(R.id.rJ_ovr);
        mRankGroup[Card.Rank.QUEEN.ordinal()] = (ImageButton) findViewById(R.id.rQ_ovr);
        mRankGroup[Card.Rank.KING.ordinal()] = (ImageButton) findViewById(R.id.rK_ovr);
        mRankGroup[Card.Rank.ACE.ordinal()] = (ImageButton) findViewById(R.id.rA_ovr);
        for (ImageButton rankButton : mRankGroup) {
            rankButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRankPress(v);
                }
            });
        }

        // handle all suit buttons with one handler
        mSuitGroup = new ImageButton[Card.Suit.NO_SUIT.ordinal()];
        // Suit slots follow ordinals, not screen order, and onSuitPress reads slot i back as
        // Card.Suit.values()[i].
        mSuitGroup[Card.Suit.SPADES.ordinal()] = (ImageButton) findViewById(R.id.sspades_ovr);
        mSuitGroup[Card.Suit.HEARTS.ordinal()] = (ImageButton) findViewById(R.id.shearts_ovr);
        mSuitGroup[Card.Suit.DIAMONDS.ordinal()] = (ImageButton) findViewById(R.id.sdiamonds_ovr);
        mSuitGroup[Card.Suit.CLUBS.ordinal()] = (ImageButton) findViewById(R.id.sclubs_ovr);
        for (ImageButton suitButton : mSuitGroup) {
            suitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSuitPress(v);
                }
            });
        }
    }

    /**
     * Starts a new pick by replacing the old Card with a new object, so the instance already
     * passed to the model is not changed by later presses. Every rank and suit button then returns
     * to its _off drawable.
     */
    public void clear() {
        mSelection = new Card();
        mSelection.setRank(Card.Rank.NO_RANK);
        mSelection.setSuit(Card.Suit.NO_SUIT);
        for (ImageButton rankSuitButton : mRankGroup) {
            radioResponse(rankSuitButton, false);
        }
        for (ImageButton rankSuitButton : mSuitGroup) {
            radioResponse(rankSuitButton, false);
        }
    }

    public void setPokerModel(PokerModel pm) {
        this.mPokerModel = pm;
    }

    public void setOnSelectCardOverlayListener(SelectCardOverlayListener listener) {
        this.mListener = listener;
    }

    // click handler
    public void onRankPress(View v) {
        if (! (v instanceof ImageButton)) {
            return;
        }

        // Radio behaviour: only the pressed button shows _on and sets the rank, and all others in
        // the group show _off. Re-pressing the same rank keeps it selected.
        for (int i = 0; i < mRankGroup.length; i++) {
            ImageButton rank = mRankGroup[i];
            if (rank == v) {
                radioResponse(rank, true);
                mSelection.setRank(Card.Rank.values()[i]);
            } else {
                radioResponse(rank, false);
            }
        }

        // Once both suit and rank are chosen, submit the selection
        if (mSelection.getSuit() != Card.Suit.NO_SUIT && mSelection.getRank() != Card.Rank.NO_RANK) {
            // Either order works: picking spades then king submits on the king press, and king
            // then spades submits on the spades press.
            onClose();
        }
    }

    // click handler
    public void onSuitPress(View v) {
        if (! (v instanceof ImageButton)) {
            return;
        }

        // The same radio pass as for ranks, run over the suit group.
        for (int i = 0; i < mSuitGroup.length; i++) {
            ImageButton suit = mSuitGroup[i];
            if (suit == v) {
                radioResponse(suit, true);
                mSelection.setSuit(Card.Suit.values()[i]);
            } else {
                radioResponse(suit, false);
            }
        }

        // Once both suit and rank are chosen, submit the selection
        if (mSelection.getSuit() != Card.Suit.NO_SUIT && mSelection.getRank() != Card.Rank.NO_RANK) {
            onClose();
        }
    }

    // Commits the selection, or resets it if the card is a duplicate
    private void onClose() {
        // Acceptance only notifies the listener: the panel stays as it is, and mSelection keeps
        // both halves until clear is called. One more rank or suit press therefore submits a card
        // again.
        if (mPokerModel.editSelection(mSelection)) {
            if (mListener != null) {
                mListener.onCardSelected();
            }
        } else {
            // On rejection, both halves and all buttons reset, so the next single press cannot
            // resubmit the rejected card.
            Toast duplicateToast = Toast.makeText(mContext, "Duplicate card!", Toast.LENGTH_SHORT);
            mSelection.setRank(Card.Rank.NO_RANK);
            mSelection.setSuit(Card.Suit.NO_SUIT);
            for (ImageButton rankSuitButton : mRankGroup) {
                radioResponse(rankSuitButton, false);
            }
            for (ImageButton rankSuitButton : mSuitGroup) {
                radioResponse(rankSuitButton, false);
            }
            duplicateToast.show();
        }
    }

    /**
     * Drawables are found by name at run time; for example, the queen button switched off looks up
     * q_off. getIdentifier returns 0 when no drawable of that name exists.
     */
    private void radioResponse(ImageButton button, boolean on) {
        String resourceName = getPrefix(button) + "_" + (on ? "on" : "off");
        button.setBackgroundResource(
                mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName()));
    }

    /**
     * Identifies a button by reference against the group slots. Anything else gets an empty
     * prefix, which gives names such as _on.
     */
    private String getPrefix(ImageButton button) {
        if (button == mRankGroup[Card.Rank.TWO.ordinal()]) {
            return "r2";
        } else if (button == mRankGroup[Card.Rank.THREE.ordinal()]) {
            return "r3";
        } else if (button == mRankGroup[Card.Rank.FOUR.ordinal()]) {
            return "r4";
        } else if (button == mRankGroup[Card.Rank.FIVE.ordinal()]) {
            return "r5";
        } else if (button == mRankGroup[Card.Rank.SIX.ordinal()]) {
            return "r6";
        } else if (button == mRankGroup[Card.Rank.SEVEN.ordinal()]) {
            return "r7";
        } else if (button == mRankGroup[Card.Rank.EIGHT.ordinal()]) {
            return "r8";
        } else if (button == mRankGroup[Card.Rank.NINE.ordinal()]) {
            return "r9";
        } else if (button == mRankGroup[Card.Rank.TEN.ordinal()]) {
            return "r10";
        } else if (button == mRankGroup[Card.Rank.JACK.ordinal()]) {
            return "j";
        } else if (button == mRankGroup[Card.Rank.QUEEN.ordinal()]) {
            return "q";
        } else if (button == mRankGroup[Card.Rank.KING.ordinal()]) {
            return "k";
        } else if (button == mRankGroup[Card.Rank.ACE.ordinal()]) {
            return "a";
        } else if (button == mSuitGroup[Card.Suit.CLUBS.ordinal()]) {
            return "clubs";
        } else if (button == mSuitGroup[Card.Suit.DIAMONDS.ordinal()]) {
            return "diamonds";
        } else if (button == mSuitGroup[Card.Suit.HEARTS.ordinal()]) {
            return "hearts";
        } else if (button == mSuitGroup[Card.Suit.SPADES.ordinal()]) {
            return "spades";
        }
        return "";
    }

    /**
     * Implemented by the host to learn that the panel is done, either after an accepted card or
     * after a back press.
     */
    public interface SelectCardOverlayListener {
        public void onCardSelected();
    }
}
