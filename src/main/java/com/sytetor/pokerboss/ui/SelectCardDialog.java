/*
 * Lets the user pick one card in a titleless popup window. Rank and suit each form a group of
 * image buttons that act like radio buttons, and the pick is held in one shared Card. As soon as
 * both a rank and a suit are set, the card is handed to the PokerModel. If the model accepts it
 * the window closes; otherwise the pick and all buttons are reset and a toast appears. The back
 * button closes the window without submitting anything.
 */
package com.sytetor.pokerboss.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sytetor.pokerboss.R;
import com.sytetor.pokerboss.model.Card;
import com.sytetor.pokerboss.model.PokerModel;

// Popup dialog with radio selectors for rank and suit, and a back button.
public class SelectCardDialog extends Dialog {
    /**
     * Shared by both click handlers: each press fills one half, and onClose reads both halves.
     */
    private Card mSelection = new Card();
    private PokerModel mPokerModel = null;
    private Context mContext;
    private ImageButton[] mRankGroup;
    private ImageButton[] mSuitGroup;
    public static final String RETURNED_CARD = "RETURNED_CARD";

    /**
     * The model must not be null, because onClose calls it without a check once a full card is
     * picked.
     */
    public SelectCardDialog(Context context, PokerModel pm) {
        super(context);
        mContext = context;
        mPokerModel = pm;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_cards);

        ImageButton backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // handle all rank buttons with one handler
        mRankGroup = new ImageButton[Card.Rank.NO_RANK.ordinal()];
        // Slots are indexed by rank ordinal, and the array is as long as NO_RANK's ordinal.
        // onRankPress later turns a slot index i back into Card.Rank.values()[i].
        mRankGroup[Card.Rank.TWO.ordinal()] = (ImageButton) findViewById(R.id.r2);
        mRankGroup[Card.Rank.THREE.ordinal()] = (ImageButton) findViewById(R.id.r3);
        mRankGroup[Card.Rank.FOUR.ordinal()] = (ImageButton) findViewById(R.id.r4);
        mRankGroup[Card.Rank.FIVE.ordinal()] = (ImageButton) findViewById(R.id.r5);
        mRankGroup[Card.Rank.SIX.ordinal()] = (ImageButton) findViewById(R.id.r6);
        mRankGroup[Card.Rank.SEVEN.ordinal()] = (ImageButton) findViewById(R.id.r7);
        mRankGroup[Card.Rank.EIGHT.ordinal()] = (ImageButton) findViewById(R.id.r8);
        mRankGroup[Card.Rank.NINE.ordinal()] = (ImageButton) findViewById(R.id.r9);
        mRankGroup[Card.Rank.TEN.ordinal()] = (ImageButton) findViewById(R.id.r10);
        mRankGroup[Card.Rank.JACK.ordinal()] = (ImageButton) findViewById(R.id.rJ);
        mRankGroup[Card.Rank.QUEEN.ordinal()] = (ImageButton) findViewById(R.id.rQ);
        mRankGroup[Card.Rank.KING.ordinal()] = (ImageButton) findViewById(R.id.rK);
        mRankGroup[Card.Rank.ACE.ordinal()] = (ImageButton) findViewById(R.id.rA);
        for (ImageButton rankButton : mRankGroup) {
            rankButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRankPress(v);
                }
            });
        }

        // handle all suit buttons with one handler
        mSuitGroup = new ImageButton[Card.Suit.NO_SUIT.ordinal()];
        // Slots follow suit ordinals, not the on-screen order, and onSuitPress maps slot i back
        // with Card.Suit.values()[i].
        mSuitGroup[Card.Suit.SPADES.ordinal()] = (ImageButton) findViewById(R.id.sspades);
        mSuitGroup[Card.Suit.HEARTS.ordinal()] = (ImageButton) findViewById(R.id.shearts);
        mSuitGroup[Card.Suit.DIAMONDS.ordinal()] = (ImageButton) findViewById(R.id.sdiamonds);
        mSuitGroup[Card.Suit.CLUBS.ordinal()] = (ImageButton) findViewById(R.id.sclubs);
        for (ImageButton suitButton : mSuitGroup) {
            suitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSuitPress(v);
                }
            });
        }
    }

    // click handler
    public void onRankPress(View v) {
        // Views that are not image buttons are ignored; the pressed button is then found by
        // reference against the group slots, not by id.
        if (! (v instanceof ImageButton)) {
            return;
        }

        // Radio behaviour: the pressed button gets its _on drawable and sets the rank, and every
        // other rank button gets its _off drawable. Pressing the same rank twice just keeps it
        // selected.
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
            // Either order works: picking hearts then ace submits on the ace press, and ace then
            // hearts submits on the hearts press.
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
    public void onClose() {
        // A false result from editSelection keeps the window open. Clearing both halves means the
        // next single press cannot resubmit the rejected card.
        if (mPokerModel.editSelection(mSelection)) {
            dismiss();
        } else {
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
     * Drawables are found by name at run time as prefix plus _on or _off; for example, the ace
     * button switched on looks up a_on. getIdentifier returns 0 if the package has no drawable of
     * that name.
     */
    private void radioResponse(ImageButton button, boolean on) {
        String resourceName = getPrefix(button) + "_" + (on ? "on" : "off");
        button.setBackgroundResource(
                mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName()));
    }

    /**
     * Maps a button back to its drawable prefix by comparing it by identity against the group
     * slots. A button from neither group gets an empty prefix, which gives names like _on.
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
}
