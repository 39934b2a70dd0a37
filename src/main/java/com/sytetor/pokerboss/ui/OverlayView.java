/*
 * Floating overlay content that mirrors the shared PokerModel. Seven card buttons show the model's
 * hand and board cards, and tapping one swaps the main content for a card picker, while a new-hand
 * panel resets the model. The view registers as a model listener when built and unregisters in
 * onDestroy. Round callbacks change which board buttons are enabled and show a progress dialog
 * until a recommendation arrives. A hide button runs slide animations whose shared listener
 * resizes the window between a full-width panel and a strip holding only the buttons, flipping
 * mCheatVisible as each animation ends.
 */
package com.sytetor.pokerboss.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytetor.pokerboss.AppAnalytics;
import com.sytetor.pokerboss.OverlayService;
import com.sytetor.pokerboss.PokerBossApplication;
import com.sytetor.pokerboss.R;
import com.sytetor.pokerboss.StatsFragment;
import com.sytetor.pokerboss.TrainerFragment;
import com.sytetor.pokerboss.billing.BillingState;
import com.sytetor.pokerboss.model.Card;
import com.sytetor.pokerboss.model.OnPokerModelEventListener;
import com.sytetor.pokerboss.model.PokerModel;

/**
 * Built only from an OverlayService, whose system services and callbacks it uses. updateViewLayout
 * is called on this view, and the WindowManager throws for a view it has not added, so the service
 * must add it before any resize runs.
 */
public class OverlayView extends LinearLayout implements
        OnPokerModelEventListener {

    private PokerModel mPokerModel;
    private OverlayService mService;
    private TrainerDelegate mTrainerDelegate;
    private StatsDelegate mStatsDelegate;
    private Animation mSlideUp;
    private Animation mSlideDown;

    /**
     * True while cards, stats and trainer are shown. It flips only when a slide animation ends, so
     * while an animation runs it still holds the state from before the toggle.
     */
    private boolean mCheatVisible = true;

    private LinearLayout mMainContentLayout;
    private SelectCardOverlay mCardSelectionLayout;
    private NewHandOverlay mNewHandOverlay;
    private PokerBossOverlayDialog mProgressDialog;
    private FrameLayout mOverlayLayout;
    private LinearLayout mButtonLayout;
    private LinearLayout mCardLayout;
    private LinearLayout mStatsTrainerLayout;
    private SquareImageButton mHideImageButton;

    private OverlayViewPager mViewPager;
    private ImageButton mHand1Button;
    private ImageButton mHand2Button;
    private ImageButton mFlop1Button;
    private ImageButton mFlop2Button;
    private ImageButton mFlop3Button;
    private ImageButton mTurnButton;
    private ImageButton mRiverButton;

    Card mSelection;

    /**
     * Serves both slide animations and tells the direction from mCheatVisible, not from which
     * animation fired.
     */
    private final Animation.AnimationListener mSlideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Expanding: the window and the hidden layouts are restored before the slide starts.
            // Otherwise the content would slide down inside the small strip window.
            if (!mCheatVisible) {
                displayFullscreen();
                mOverlayLayout.setBackgroundResource(R.drawable.bg_glass);
                mCardLayout.setVisibility(View.VISIBLE);
                mStatsTrainerLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mCheatVisible) {
                // Collapsing: the window shrinks to the visible width of the button row and the
                // height above the card layout. For example, a row visible to x=300 with the
                // cards' top at y=120 gives a 300x120 window at the top-left. Both sizes are read
                // before the card layout is set GONE below.
                final WindowManager wm = ((WindowManager) mService.getSystemService(Context.WINDOW_SERVICE));
                final Rect rect = new Rect();
                mButtonLayout.getLocalVisibleRect(rect);
                // From Android O on, app overlays must use TYPE_APPLICATION_OVERLAY; older
                // versions use TYPE_PHONE.
                final int layoutParamsType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        rect.right, mCardLayout.getTop(), layoutParamsType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);
                // Anchored top-left so the strip keeps its place instead of centring.
                params.gravity = Gravity.TOP | Gravity.LEFT;
                wm.updateViewLayout(OverlayView.this, params);
                mOverlayLayout.setBackgroundColor(0);
                mCardLayout.setVisibility(View.GONE);
                mStatsTrainerLayout.setVisibility(View.GONE);
                mHideImageButton.setImageResource(R.drawable.button_show);
            } else {
                mHideImageButton.setImageResource(R.drawable.button_hide);
            }
            // ImageView.setAlpha(int) sets image alpha on a 0–255 scale; 160 is about 63%.
            mHideImageButton.setAlpha(160);
            mOverlayLayout.forceLayout();
            // Toggled last so both branches above read the state from before this animation.
            mCheatVisible = !mCheatVisible;
        }
    };

    /**
     * Order matters: every view is looked up before updateFromModel, and the model listener is
     * registered only after that. Model callbacks call refreshUi, which uses the button fields.
     */
    public OverlayView(OverlayService service) {
        super(service);
        this.mService = service;
        LayoutInflater inflater = (LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.overlay, this);
        // The application context must be a PokerBossApplication, or this cast throws.
        this.mPokerModel = ((PokerBossApplication) service.getApplicationContext()).getPokerModel();
        this.mStatsDelegate = new StatsDelegate(this, mPokerModel);
        this.mTrainerDelegate = new TrainerDelegate(this, mPokerModel);
        this.mSlideUp = AnimationUtils.loadAnimation(service, R.anim.slide_up);
        this.mSlideDown = AnimationUtils.loadAnimation(service, R.anim.slide_down);
        this.mSlideUp.setAnimationListener(mSlideAnimationListener);
        this.mSlideDown.setAnimationListener(mSlideAnimationListener);

        this.mMainContentLayout = findViewById(R.id.main_content_ovr);
        this.mCardSelectionLayout = findViewById(R.id.overlay_select_cards);
        this.mNewHandOverlay = findViewById(R.id.overlay_new_hand);
        this.mProgressDialog = findViewById(R.id.overlay_progress_dialog);

        this.mOverlayLayout = findViewById(R.id.overlay_layout);
        this.mButtonLayout = findViewById(R.id.button_layout_ovr);
        this.mCardLayout = findViewById(R.id.card_layout_ovr);
        this.mStatsTrainerLayout = findViewById(R.id.stats_trainer_ovr);

        this.mCardSelectionLayout.setPokerModel(mPokerModel);
        // Both callbacks return to the main content; only onNewHand also resets the model and the
        // card buttons.
        this.mNewHandOverlay.setOnNewHandOverlayListener(new NewHandOverlay.NewHandOverlayListener() {
            @Override
            public void onNewHand() {
                newHand();
                mMainContentLayout.setVisibility(View.VISIBLE);
                mCardSelectionLayout.setVisibility(View.GONE);
                mNewHandOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onNewHandDismissed() {
                mMainContentLayout.setVisibility(View.VISIBLE);
                mCardSelectionLayout.setVisibility(View.GONE);
                mNewHandOverlay.setVisibility(View.GONE);
            }
        });
        // The progress dialog is a view inside this layout, found by id. It is set up once here,
        // then shown by onRoundStarted and dismissed by onRecommendationCalculated.
        this.mProgressDialog.setMessage(this.mService.getString(R.string.progress_message));
        this.mProgressDialog.setProgressBarVisible(true);

        SquareImageButton newHandButton = findViewById(R.id.new_hand_button_ovr);
        SquareImageButton switchButton = findViewById(R.id.switch_button_ovr);
        this.mHideImageButton = findViewById(R.id.hide_button_ovr);
        SquareImageButton exitButton = findViewById(R.id.exit_button_ovr);

        newHandButton.setAlpha(0.6f);
        switchButton.setAlpha(0.6f);
        mHideImageButton.setAlpha(0.6f);
        exitButton.setAlpha(0.6f);

        newHandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When collapsed, the panel first slides down, and the animation listener restores
                // the window. The new-hand panel is then shown and the window made fullscreen
                // either way.
                if (!mCheatVisible)
                    mMainContentLayout.startAnimation(mSlideDown);
                mNewHandOverlay.setVisibility(View.VISIBLE);
                displayFullscreen();
            }
        });

        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mService.onSwitchPressed(false);
            }
        });

        this.mHideImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping again before an animation ends starts the same direction again, because
                // mCheatVisible has not flipped yet.
                if (mCheatVisible)
                    mMainContentLayout.startAnimation(mSlideUp);
                else
                    mMainContentLayout.startAnimation(mSlideDown);
            }
        });

        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mService.onExitPressed();
            }
        });

        // One listener serves all seven card buttons; onCardPressed tells them apart by identity.
        final OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardPressed(v);
            }
        };

        this.mHand1Button = findViewById(R.id.hand1Button_ovr);
        this.mHand2Button = findViewById(R.id.hand2Button_ovr);
        this.mFlop1Button = findViewById(R.id.flop1Button_ovr);
        this.mFlop2Button = findViewById(R.id.flop2Button_ovr);
        this.mFlop3Button = findViewById(R.id.flop3Button_ovr);
        this.mTurnButton = findViewById(R.id.turnButton_ovr);
        this.mRiverButton = findViewById(R.id.riverButton_ovr);
        this.mHand1Button.setOnClickListener(onClickListener);
        this.mHand2Button.setOnClickListener(onClickListener);
        this.mFlop1Button.setOnClickListener(onClickListener);
        this.mFlop2Button.setOnClickListener(onClickListener);
        this.mFlop3Button.setOnClickListener(onClickListener);
        this.mTurnButton.setOnClickListener(onClickListener);
        this.mRiverButton.setOnClickListener(onClickListener);

        this.mSelection = new Card();

        RadioGroup radioGroup = findViewById(R.id.mode_button_rg_ovr);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                case R.id.trainer_button_ovr:
                    mViewPager.setCurrentItem(TrainerFragment.OVERLAY_PAGE_INDEX);
                    break;
                case R.id.stats_button_ovr:
                    mViewPager.setCurrentItem(StatsFragment.OVERLAY_PAGE_INDEX);
                    break;
                }
            }
        });

        // Initialize view pager
        View[] layouts = new View[] { findViewById(R.id.trainer_ovr),
                findViewById(R.id.stats_ovr) };
        RadioButton[] buttons = new RadioButton[] {
                (RadioButton) findViewById(R.id.trainer_button_ovr),
                (RadioButton) findViewById(R.id.stats_button_ovr) };
        this.mViewPager = findViewById(R.id.view_pager_ovr);
        // Pairs layouts[i] with buttons[i]. The page index constants are positions in these
        // arrays, so both arrays must keep the same order. The pager starts on the trainer page.
        this.mViewPager.Initialize(TrainerFragment.OVERLAY_PAGE_INDEX, layouts, buttons);

        updateFromModel();
        mPokerModel.registerPokerModelListener(this);

        // Started here and paused in onDestroy, so the delegates run for the life of the overlay.
        mStatsDelegate.onResume();
        mTrainerDelegate.onResume();
    }

    /**
     * Must run when the overlay is removed; until then the model keeps this view and keeps calling
     * it.
     */
    public void onDestroy() {
        mPokerModel.unregisterPokerModelListener(this);
        mStatsDelegate.onPause();
        mTrainerDelegate.onPause();
    }

    /**
     * Tells the model which slot to fill, then replaces the main content with the card picker. A
     * non-ImageButton is ignored. An ImageButton that is none of the seven still opens the picker,
     * with the model's selection unchanged.
     */
    public void onCardPressed(View v) {
        if (!(v instanceof ImageButton)) {
            return;
        }

        if (v == mHand1Button) {
            mPokerModel.setSelection(PokerModel.HAND_1);
        } else if (v == mHand2Button) {
            mPokerModel.setSelection(PokerModel.HAND_2);
        } else if (v == mFlop1Button) {
            mPokerModel.setSelection(PokerModel.FLOP_1);
        } else if (v == mFlop2Button) {
            mPokerModel.setSelection(PokerModel.FLOP_2);
        } else if (v == mFlop3Button) {
            mPokerModel.setSelection(PokerModel.FLOP_3);
        } else if (v == mTurnButton) {
            mPokerModel.setSelection(PokerModel.TURN);
        } else if (v == mRiverButton) {
            mPokerModel.setSelection(PokerModel.RIVER);
        }

        // A new listener is set on every press, replacing the last one. When a card is picked it
        // returns to the main content and redraws from the model.
        mCardSelectionLayout.setOnSelectCardOverlayListener(new SelectCardOverlay.SelectCardOverlayListener() {
            @Override
            public void onCardSelected() {
                mMainContentLayout.setVisibility(View.VISIBLE);
                mCardSelectionLayout.setVisibility(View.GONE);
                mNewHandOverlay.setVisibility(View.GONE);
                updateFromModel();
            }
        });
        // Cleared so the picker does not carry state over from an earlier selection.
        mCardSelectionLayout.clear();
        mMainContentLayout.setVisibility(View.GONE);
        mCardSelectionLayout.setVisibility(View.VISIBLE);
        mNewHandOverlay.setVisibility(View.GONE);
        displayFullscreen();
    }

    public void updateFromModel() {
        // Positions 0 to 6 go to getCard and are matched against the PokerModel slot constants
        // below; a position equal to no constant updates no button.
        int[] indices = new int[] { 0, 1, 2, 3, 4, 5, 6 };

        for (int index : indices) {
            int img = Card.getResourceId(mPokerModel.getCard(index), getContext());
            // INVALID_CARD means the slot has no card. That button keeps whatever image and
            // background it already shows.
            if (img != Card.INVALID_CARD) {
                switch (index) {
                case PokerModel.HAND_1:
                    mHand1Button.setImageResource(img);
                    mHand1Button
                            .setBackgroundResource(R.drawable.card_background);
                    break;
                case PokerModel.HAND_2:
                    mHand2Button.setImageResource(img);
                    mHand2Button
                            .setBackgroundResource(R.drawable.card_background);
                    break;
                case PokerModel.FLOP_1:
                    mFlop1Button.setImageResource(img);
                    mFlop1Button
                            .setBackgroundResource(R.drawable.card_background);
                    break;
                case PokerModel.FLOP_2:
                    mFlop2Button.setImageResource(img);
                    mFlop2Button
                            .setBackgroundResource(R.drawable.card_background);
                    break;
                case PokerModel.FLOP_3:
                    mFlop3Button.setImageResource(img);
                    mFlop3Button
                            .setBackgroundResource(R.drawable.card_background);
                    break;
                case PokerModel.TURN:
                    mTurnButton.setImageResource(img);
                    mTurnButton
                            .setBackgroundResource(R.drawable.card_background);
                    break;
                case PokerModel.RIVER:
                    mRiverButton.setImageResource(img);
                    mRiverButton
                            .setBackgroundResource(R.drawable.card_background);
                    break;
                }
            }
        }
        // Run after the redraw so the enabled board buttons match the model's current round.
        refreshUi(mPokerModel.getRound());
    }

    /**
     * Resets the model and blanks all seven buttons; image resource 0 clears the image. It then
     * logs the hand with a one-based page number and, when the full version is not owned, calls
     * onSwitchPressed(true) on the service.
     */
    public void newHand() {
        mPokerModel.newGame();
        mHand1Button.setImageResource(0);
        mHand2Button.setImageResource(0);
        mFlop1Button.setImageResource(0);
        mFlop2Button.setImageResource(0);
        mFlop3Button.setImageResource(0);
        mTurnButton.setImageResource(0);
        mRiverButton.setImageResource(0);
        mHand1Button
                .setBackgroundResource(R.drawable.card_empty_background);
        mHand2Button
                .setBackgroundResource(R.drawable.card_empty_background);
        mFlop1Button
                .setBackgroundResource(R.drawable.card_empty_background);
        mFlop2Button
                .setBackgroundResource(R.drawable.card_empty_background);
        mFlop3Button
                .setBackgroundResource(R.drawable.card_empty_background);
        mTurnButton
                .setBackgroundResource(R.drawable.card_empty_background);
        mRiverButton
                .setBackgroundResource(R.drawable.card_empty_background);

        // getCurrentIndex is zero-based, so the page at index 0 is reported as 1.
        AppAnalytics.onNewHand(mService, true, mViewPager.getCurrentIndex() + 1);

        if (!BillingState.isFullVersion())
            mService.onSwitchPressed(true);
    }

    /**
     * Disables the five board buttons, then re-enables them by falling through the cases. FLOP
     * enables the turn and the three flop buttons; TURN and RIVER enable all five; PRE_FLOP
     * enables only the flop buttons. Any other round leaves all five disabled. Hand buttons are
     * never touched.
     */
    public void refreshUi(PokerModel.Round round) {
        this.mFlop1Button.setEnabled(false);
        this.mFlop2Button.setEnabled(false);
        this.mFlop3Button.setEnabled(false);
        this.mTurnButton.setEnabled(false);
        this.mRiverButton.setEnabled(false);
        switch (round) {
        case RIVER:
        case TURN:
            this.mRiverButton.setEnabled(true);
        case FLOP:
            this.mTurnButton.setEnabled(true);
        case PRE_FLOP:
            this.mFlop1Button.setEnabled(true);
            this.mFlop2Button.setEnabled(true);
            this.mFlop3Button.setEnabled(true);
            break;
        }
    }

    /**
     * Shows progress from the start of a round until onRecommendationCalculated dismisses it.
     */
    @Override
    public void onRoundStarted(PokerModel.Round round) {
        refreshUi(round);
        if (this.mProgressDialog != null)
            this.mProgressDialog.show();
    }

    @Override
    public void onStatsCalculated() {

    }

    @Override
    public void onRecommendationCalculated() {
        if (this.mProgressDialog != null)
            this.mProgressDialog.dismiss();
    }

    /**
     * Resizes the window to full width and the screen height minus the bottom bar. For example,
     * 1920 px minus a 144 px bar gives 1776. getDimension returns pixels as a float, and the cast
     * drops the fraction after the subtraction.
     */
    public void displayFullscreen() {
        final WindowManager wm = (WindowManager) mService.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int height = (int) (displayMetrics.heightPixels - mService.getResources().getDimension(R.dimen.table_bottombar_height));

        final int layoutParamsType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height,
                layoutParamsType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, //allows 'outside' touch listener
                PixelFormat.TRANSLUCENT);
        // FILL_HORIZONTAL together with MATCH_PARENT width makes the window span the screen.
        params.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
        wm.updateViewLayout(OverlayView.this, params);
    }
}
