/*
 * Main poker screen. Seven card buttons (two hand cards, three flop, turn and river) mirror a
 * shared PokerModel taken from the application, and a ViewPager of options, trainer and stats
 * pages is kept in step with a radio group. Tapping a card sets the model's selection and opens a
 * picker. When the picker closes, updateFromModel repaints every button and refreshUi enables the
 * board slots allowed for the model's round. The activity listens to model events only between
 * onResume and onPause: it shows a progress dialog when a round starts and hides it once a
 * recommendation is ready. Startup queues analytics and personalized-ad tasks behind GDPR consent
 * and sets up interstitial ads for non-full versions; the activity also runs an app switch backed
 * by an overlay service, plus feedback and exit prompts.
 */
package com.sytetor.pokerboss;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.sytetor.advertising.AdManager;
import com.sytetor.gdprmanager.GdprDialog;
import com.sytetor.gdprmanager.GdprManager;
import com.sytetor.gdprmanager.GdprManagerListener;
import com.sytetor.pokerboss.billing.BillingActivity;
import com.sytetor.pokerboss.billing.BillingState;
import com.sytetor.pokerboss.model.Card;
import com.sytetor.pokerboss.model.OnPokerModelEventListener;
import com.sytetor.pokerboss.model.PokerModel;
import com.sytetor.pokerboss.ui.AboutDialog;
import com.sytetor.pokerboss.ui.NewHandDialog;
import com.sytetor.pokerboss.ui.PokerBossDialog;
import com.sytetor.pokerboss.ui.SelectCardDialog;
import com.sytetor.pokerboss.ui.WelcomeDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

/**
 * Registers itself as the model's listener in onResume and unregisters in onPause, so round, stats
 * and recommendation callbacks reach it only while it is in the foreground.
 */
public class PokerBossMainActivity extends FragmentActivity implements
        OnPokerModelEventListener {
    private static final String ANALYTICS_NAME = "PokerBossMainActivity";

    /**
     * Column selectors for getID; of the three, only MAX_COLUMN is compared there.
     */
    private final int MAX_COLUMN = 0;
    private final int HAND_COLUMN = 1;
    private final int PERCENT_COLUMN = 2;

    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    private ImageButton mHand1Button;
    private ImageButton mHand2Button;
    private ImageButton mFlop1Button;
    private ImageButton mFlop2Button;
    private ImageButton mFlop3Button;
    private ImageButton mTurnButton;
    private ImageButton mRiverButton;

    // Pointer to the PokerBossApplication poker model
    private PokerModel mPokerModel;

    /**
     * Built once in onCreate; onRoundStarted shows it, and both onRecommendationCalculated and
     * onResume dismiss it.
     */
    private PokerBossDialog mProgressDialog;

    private final String MOPUB_INTERSTITIAL_ID = "YOUR_MOPUB_AD_UNIT_ID";
    /**
     * Passed straight to the AdManager constructor together with the unit id; its effect is
     * decided inside AdManager.
     */
    private final int MOPUB_INTERSTITIAL_FREQUENCY = 4;
    /**
     * Stays null when the full version is already active in onCreate, which is why each use below
     * checks it for null first.
     */
    public AdManager mAdManager;

    /**
     * Set only when the overlay help returns and the switch is retried from onActivityResult. The
     * next onResume then leaves the just-started overlay service running and clears the flag, so
     * later resumes stop the service again.
     */
    private boolean mIgnoreOverlay = false;
    /**
     * Keeps repeated presses of the switch from stacking a second overlay-permission dialog on top
     * of one that is already open.
     */
    private boolean requestingOverlayPermission = false;

    /**
     * onNewIntent checks only whether this extra is present; its value is never read.
     */
    public static final String SHOW_AD_ON_SWITCH_EXTRA = "show_ad_on_switch_extra";

    /**
     * Request code for the system overlay settings screen; help screens use 7705, and
     * onActivityResult acts only on 7705.
     */
    public static final int OVERLAY_PERMISSION_INTENT = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poker_boss);

        // Initialize the poker model
        mPokerModel = ((PokerBossApplication) getApplicationContext()).getPokerModel();

        // Init the AD_Manager
        if (!BillingState.isFullVersion()) {
            // Ads are set up only when the full version is not active. The SDK is initialized only
            // if isSdkInitialized reports that it is not ready yet.
            mAdManager = new AdManager(this,
                    MOPUB_INTERSTITIAL_ID,
                    MOPUB_INTERSTITIAL_FREQUENCY);
            if (!MoPub.isSdkInitialized()) {
                SdkConfiguration sdkConfiguration = new SdkConfiguration
                        .Builder(MOPUB_INTERSTITIAL_ID).build();
                MoPub.initializeSdk(this, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        // Runs from the SDK's completion callback, so the first interstitial is
                        // requested only after initialization; when the SDK was already
                        // initialized, this block is skipped and no load is requested here.
                        mAdManager.loadInterstitialAd();
                    }
                });
            }
        }

        // Analytics start opted out, and only the queued analytics task (startAnalytics) lifts the
        // opt-out, so Google Analytics stays off until that task runs.
        GoogleAnalytics.getInstance(this).setAppOptOut(true);
        // When the GDPR manager reports it is ready, first-run users get the welcome dialog and
        // then the welcome help screen; users past the welcome go straight to the consent check.
        new GdprManager(PreferenceManager.getDefaultSharedPreferences(this),
                this, new GdprManagerListener() {
            @Override
            public void onInitializationComplete() {
                // Show Intro Screens
                if (Preferences.getShowEula(PokerBossMainActivity.this)) {
                    WelcomeDialog dialog = new WelcomeDialog(PokerBossMainActivity.this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The welcome dialog's dismissal chains into the welcome help
                            // activity, whose result comes back through onActivityResult.
                            showHelp(HelpActivity.HelpScreens.WELCOME_HELP);
                        }
                    });
                    dialog.show();
                }
                else {
                    /* Welcome was already seen, so prompt for GDPR consent */
                    runGdprCompliancy();
                }
            }
        });

        // Each task is registered under the string label of the permission it depends on;
        // runGdprCompliancy runs the queue directly when no consent dialog is needed.
        GdprManager.addTaskToQueue(getString(R.string.permission_app_analytics), new Runnable() {
            @Override
            public void run() {
                startAnalytics();
            }
        });

        GdprManager.addTaskToQueue(getString(R.string.permission_personalized_advertising), new Runnable() {
            @Override
            public void run() {
                initializePersonalizedAds();
            }
        });

        // Create a progress dialog
        mProgressDialog = new PokerBossDialog(this);
        // Only configured here; onRoundStarted is what shows it.
        mProgressDialog.setMessage(getString(R.string.progress_message));
        mProgressDialog.setProgressBarVisible(true);

        final RadioGroup modeRadioGroup = (RadioGroup) findViewById(R.id.mode_button_rg);

        // Instantiate a ViewPager and a PagerAdapter.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), this);
        mViewPager = (ViewPager) findViewById(R.id.scroll_screen);
        mViewPager.setAdapter(mPagerAdapter);
        // The pager and radio group drive each other: a page change checks the matching button,
        // and a checked button moves the pager. RadioGroup.check returns early for an id that is
        // already checked, so the round trip stops after one pass.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    modeRadioGroup.check(R.id.options_button);
                }
                else if (position == StatsFragment.PAGE_INDEX) {
                    // The first-use preference is cleared before the stats help is shown, so that
                    // help appears on the first visit to the stats page only.
                    if (Preferences.getStatsFirstUse(getApplicationContext())) {
                        Preferences.setStatsFirstUse(getApplicationContext(), false);
                        showHelp(HelpActivity.HelpScreens.STATS_HELP);
                    }
                    modeRadioGroup.check(R.id.stats_button);
                }
                else if (position == TrainerFragment.PAGE_INDEX) {
                    modeRadioGroup.check(R.id.trainer_button);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Runs before the radio group's listener is attached below, so the radio update caused by
        // selecting the trainer page at startup cannot call back into the pager.
        mViewPager.setCurrentItem(TrainerFragment.PAGE_INDEX);

        // Find the cards
        mHand1Button = (ImageButton) findViewById(R.id.hand1Button);
        mHand2Button = (ImageButton) findViewById(R.id.hand2Button);
        mFlop1Button = (ImageButton) findViewById(R.id.flop1Button);
        mFlop2Button = (ImageButton) findViewById(R.id.flop2Button);
        mFlop3Button = (ImageButton) findViewById(R.id.flop3Button);
        mTurnButton = (ImageButton) findViewById(R.id.turnButton);
        mRiverButton = (ImageButton) findViewById(R.id.riverButton);

        TextView performanceText = (TextView) findViewById(R.id.performance_text);
        // Starts hidden; onStatsCalculated still writes timing text into it.
        performanceText.setVisibility(View.GONE);

        modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Ids other than these three leave the pager where it is.
                switch (checkedId) {
                    case R.id.options_button:
                        mViewPager.setCurrentItem(0);
                        break;

                    case R.id.trainer_button:
                        mViewPager.setCurrentItem(TrainerFragment.PAGE_INDEX);
                        break;

                    case R.id.stats_button:
                        mViewPager.setCurrentItem(StatsFragment.PAGE_INDEX);
                        break;
                }
            }
        });
    }

    // onResume -
    /**
     * Update the view and other sources with the current state of the
     * Poker Model.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Set screen name.
        PokerBossApplication application = (PokerBossApplication) getApplication();
        Tracker t = application.getTracker();
        // Reported on each resume to the application's tracker; whether anything is sent follows
        // the opt-out set in onCreate and lifted in startAnalytics.
        t.setScreenName(ANALYTICS_NAME);

        // Turn model updates on
        mPokerModel.registerPokerModelListener(this);

        // Update the BillingState
        if (BillingState.isFullVersion() == true) {
            // In the full version the title shows the full artwork, and its click handler is
            // removed.
            ImageView icon = (ImageView) findViewById(R.id.title_imageview);
            icon.setImageResource(R.drawable.title_full);
            icon.setOnClickListener(null);
        }

        // Repaints the cards after returning from the picker, the help screens or another app,
        // because model changes made while paused produced no callbacks here.
        updateFromModel();

        // Coming back to this screen normally stops the overlay service that performTaskSwitch
        // started.
        if (!mIgnoreOverlay) {
            Intent i = new Intent(this, OverlayService.class);
            stopService(i);
        }
        else {
            mIgnoreOverlay = false;
        }

        // Dismiss the progress dialog
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Clears a progress dialog left showing if the activity was paused before the
            // recommendation callback arrived.
            mProgressDialog.dismiss();
        }
    }

    // onPause -
    @Override
    public void onPause() {
        super.onPause();

        // Turn off model updates
        mPokerModel.unregisterPokerModelListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handles the activity being brought back with this extra; the only result is a
        // full-screen ad for non-full versions.
        if (intent.hasExtra(SHOW_AD_ON_SWITCH_EXTRA)) {
            if (mAdManager != null && !BillingState.isFullVersion()) {
                mAdManager.showFullScreenAd();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // onActivityResult
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode,  resultCode, data);

        // 7705 is the request code showHelp uses; any other code, or a result other than
        // RESULT_OK, is ignored.
        if (requestCode == 7705 && resultCode == RESULT_OK) {
            // Check to see which help screen was dismissed and if we need to
            // take action.
            int helpScreen = data.getIntExtra(HelpActivity.HELP_SCREEN_EXTRA,
                    HelpActivity.HelpScreens.WELCOME_HELP.ordinal());
            // The returned int is used as an index into values(), so it must be a HelpScreens
            // ordinal, as showHelp sends. A missing extra falls back to WELCOME_HELP, which
            // matches neither branch below.
            HelpActivity.HelpScreens screen = HelpActivity.HelpScreens.values()[helpScreen];
            // onActivityResult runs before onResume, so setting the flag here keeps the coming
            // onResume from stopping the overlay service that the retried switch starts.
            if (screen == HelpActivity.HelpScreens.OVERLAY_HELP) {
                mIgnoreOverlay = true;
                onSwitchPressed(null);
            }
            else if (screen == HelpActivity.HelpScreens.TRAINER_HELP) {
                // Dismissing the trainer help leads into the GDPR consent check.
                runGdprCompliancy();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the upgrade entry is dropped whenever the full
        // version is active.
        if (BillingState.isFullVersion()) {
            menu.removeItem(R.id.menu_upgrade);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_upgrade:
                onUpgrade(null);
                return true;

            case R.id.menu_about:
                onAbout();
                return true;

            case R.id.menu_options:
                // Page 0 is the options page, the same page the options radio button selects.
                mViewPager.setCurrentItem(0);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyConsumed = false;

        // Back always goes through onExit, which shows the feedback prompt or the exit
        // confirmation instead of closing at once. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Flag the key as being consumed so we don't propagate the event
            keyConsumed = true;

            // Handle the key
            onExit(null);
        }

        return keyConsumed;
    }

    // onCardPressed -
    /**
     * If a card is pressed collect the card.
     */
    public void onCardPressed(View view) {
        // Only image buttons are handled. An image button that is none of the seven leaves the
        // model's selection as it was but still opens the picker.
        if (view instanceof ImageButton) {
            // Set the model with the pressed card id
            if (view == mHand1Button) {
                mPokerModel.setSelection(PokerModel.HAND_1);
            }
            else if (view == mHand2Button) {
                mPokerModel.setSelection(PokerModel.HAND_2);
            }
            else if (view == mFlop1Button) {
                mPokerModel.setSelection(PokerModel.FLOP_1);
            }
            else if (view == mFlop2Button) {
                mPokerModel.setSelection(PokerModel.FLOP_2);
            }
            else if (view == mFlop3Button) {
                mPokerModel.setSelection(PokerModel.FLOP_3);
            }
            else if (view == mTurnButton) {
                mPokerModel.setSelection(PokerModel.TURN);
            }
            else if (view == mRiverButton) {
                mPokerModel.setSelection(PokerModel.RIVER);
            }

            // Popup the select card dialog
            SelectCardDialog selectCardDialog = new SelectCardDialog(this, mPokerModel);
            // The picker works on the shared model directly. Its dismiss listener repaints all
            // seven buttons and their enabled state, whatever the user picked.
            selectCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // Default selection on call back
                    updateFromModel();
                }
            });
            selectCardDialog.show();
        }
    }

    public int getID(PokerModel.Hands hand, int column) {
        // Returns 0 for every combination except HIGH_CARD with MAX_COLUMN, which gives the
        // high_card_max view id.
        int id = 0;

        if (hand == PokerModel.Hands.HIGH_CARD) {
            if (column == MAX_COLUMN) {
                id = R.id.high_card_max;
            }
        }

        return id;
    }


    /**
     * UpdateFromModel -
     *
     * Reads the poker model and updates the view to reflect the current
     * state of model.
     */
    public void updateFromModel() {
        // These indexes must match the values of HAND_1 through RIVER used in the switch below,
        // because the switch assigns a button only for those seven constants.
        int[] selections = { 0, 1, 2, 3, 4, 5, 6 };

        // Iterate through all the selections in PokerModel and look for card
        // resources.
        for (int i : selections) {
            // Get the card
            Card c = mPokerModel.getCard(i);

            // Get the resource ID
            int resourceId = Card.getResourceId(c, this);

            // Get the image button
            ImageButton ib = null;
            switch(i) {
                case PokerModel.HAND_1:
                    ib = mHand1Button;
                    break;

                case PokerModel.HAND_2:
                    ib = mHand2Button;
                    break;

                case PokerModel.FLOP_1:
                    ib = mFlop1Button;
                    break;

                case PokerModel.FLOP_2:
                    ib = mFlop2Button;
                    break;

                case PokerModel.FLOP_3:
                    ib = mFlop3Button;
                    break;

                case PokerModel.TURN:
                    ib = mTurnButton;
                    break;

                case PokerModel.RIVER:
                    ib = mRiverButton;
                    break;

                default:
                    break;
            }

            // Update the button
            if (resourceId != Card.INVALID_CARD) {
                // Card.getResourceId returns INVALID_CARD when a slot holds no card. The button is
                // then cleared and shown with the empty-card background.
                ib.setImageResource(resourceId);
                ib.setBackgroundResource(R.drawable.card_background);
            }
            else {
                // Unselect the button
                ib.setImageDrawable(null);
                ib.setBackgroundResource(R.drawable.card_empty_background);
            }
        }

        // After the images are painted, the board buttons are enabled or disabled to match the
        // model's round.
        refreshUi(mPokerModel.getRound());
    }

    // showHelp -
    /**
     * Shows either welcome or help
     */
    public void showHelp(HelpActivity.HelpScreens screen) {
        Intent intent = new Intent(this, HelpActivity.class);
        // The screen is passed as its ordinal, and onActivityResult reads HELP_SCREEN_EXTRA back
        // from the returned data under the same request code.
        intent.putExtra(HelpActivity.HELP_SCREEN_EXTRA, screen.ordinal());
        startActivityForResult(intent, 7705);
    }

    public void onShowHelpManual(View view) {
        Intent intent = new Intent(this, HelpManualActivity.class);
        startActivity(intent);
    }

    public void onSwitchPressed(View view) {
        // Overlay permission is only checked on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flag is cleared when the dialog goes, by its close button, which also opens the
            // system overlay settings for this package, or by back or an outside tap.
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                if (!requestingOverlayPermission) {
                    requestingOverlayPermission = true;
                    PokerBossDialog permissionDialog = new PokerBossDialog(this);
                    permissionDialog.setTitle(getString(R.string.permission_required));
                    permissionDialog.setMessage(getString(R.string.overlay_permission_required_message));
                    permissionDialog.setCancelable(true);
                    permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            requestingOverlayPermission = false;
                        }
                    });
                    permissionDialog.setNeutralButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestingOverlayPermission = false;
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            // The settings screen opens for this package. Its result, under
                            // OVERLAY_PERMISSION_INTENT, is not acted on in onActivityResult, so
                            // the switch has to be pressed again to continue.
                            startActivityForResult(intent, OVERLAY_PERMISSION_INTENT);
                        }
                    });
                    permissionDialog.show();
                }
            }
            else {
                // Reached when overlay permission is already granted; below API 23 the else branch
                // proceeds without any check.
                performTaskSwitch();
            }
        }
        else {
            performTaskSwitch();
        }
    }

    /**
     * Reads the target app's package name from the options fragment found in the pager at position
     * 0. A package that is not installed, or a launch that throws, shows the overlay-failed help;
     * a null launch intent does nothing.
     */
    private void performTaskSwitch() {
        // Get a reference to the options fragment
        OptionsFragment optionsFragment = (OptionsFragment) PagerAdapter.getFragment(
                getSupportFragmentManager(), R.id.scroll_screen, 0);

        /// Check to see if the package exists
        String packageName = optionsFragment.getPackageName();
        if (OptionsFragment.isPackageInstalled(this, packageName)) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                try {
                    // The first switch only shows the overlay help and clears the first-use flag.
                    // The actual launch happens when that help returns through onActivityResult.
                    if (Preferences.getOverlayFirstUse(this)) {
                        Preferences.setOverlayFirstUse(this, false);

                        // Show the user the help
                        showHelp(HelpActivity.HelpScreens.OVERLAY_HELP);
                    }
                    else {
                        // OK to launch
                        startService(new Intent(this, OverlayService.class));

                        // The overlay service is started just before this launch;
                        // FLAG_ACTIVITY_NEW_TASK starts the other app in a task of its own.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException | SecurityException e) {
                    // The launch activity could not be started
                    showHelp(HelpActivity.HelpScreens.OVERLAY_FAILED_HELP);
                }
            }

        }
        else {
            // Package not installed
            showHelp(HelpActivity.HelpScreens.OVERLAY_FAILED_HELP);
        }
    }

    // onNewHandPressed -
    /**
     * Prompts the user for a new hand
     */
    public void onNewHandPressed(View view) {
        // Non-cancelable confirmation; only Yes changes the model.
        NewHandDialog.Builder builder = new NewHandDialog.Builder(this);
        builder.setMessage(getString(R.string.new_hand_message))
                .setCancelable(false)
                .setUnderlyingImageResource(R.drawable.prompt_newhand)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    // Yes resets the model and then clears all seven buttons directly rather than
                    // through updateFromModel. It also logs the new hand and shows a full-screen
                    // ad for non-full versions.
                    public void onClick(DialogInterface dialog, int id) {
                        // Call newGame on the poker model. This re-initializes
                        // the poker model for a new hand.
                        mPokerModel.newGame();

                        // Make the cards face down
                        mHand1Button.setImageResource(0);
                        mHand2Button.setImageResource(0);
                        mFlop1Button.setImageResource(0);
                        mFlop2Button.setImageResource(0);
                        mFlop3Button.setImageResource(0);
                        mTurnButton.setImageResource(0);
                        mRiverButton.setImageResource(0);
                        mHand1Button.setBackgroundResource(R.drawable.card_empty_background);
                        mHand2Button.setBackgroundResource(R.drawable.card_empty_background);
                        mFlop1Button.setBackgroundResource(R.drawable.card_empty_background);
                        mFlop2Button.setBackgroundResource(R.drawable.card_empty_background);
                        mFlop3Button.setBackgroundResource(R.drawable.card_empty_background);
                        mTurnButton.setBackgroundResource(R.drawable.card_empty_background);
                        mRiverButton.setBackgroundResource(R.drawable.card_empty_background);

                        // The third argument is the pager's current page, so analytics record
                        // which page the new hand was started from.
                        AppAnalytics.onNewHand(PokerBossMainActivity.this, false, mViewPager.getCurrentItem());

                        if (mAdManager != null && !BillingState.isFullVersion()) {
                            mAdManager.showFullScreenAd();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    // onAbout -
    /**
     * Creates and shows the AboutDialog.
     */
    public void onAbout() {
        AboutDialog aboutDialog = new AboutDialog(this);
        aboutDialog.show();
    }

    public void onUpgrade(View view) {
        Intent intent = new Intent(this, BillingActivity.class);
        startActivity(intent);
    }

    public void onMorePressed(View view) {
        openOptionsMenu();
    }

    /**
     * Each exit with feedback enabled increments a stored counter, and the feedback prompt
     * replaces the exit confirmation once the new value passes 2. Example: a stored 2 becomes 3,
     * so the prompt shows and 0 is saved; a stored 0 becomes 1, is saved, and the confirmation
     * shows.
     */
    public void onExit(View view) {
        if (Preferences.getShowFeedback(getApplicationContext())) {
            int feedbackCount = Preferences.getFeedbackCounter(getApplicationContext());
            feedbackCount++;

            if (feedbackCount > 2) {
                promptForFeedback();

                // The reset happens whichever button is chosen, so after No the prompt returns on
                // the third exit after this one.
                Preferences.setFeedbackCounter(getApplicationContext(), 0);
            }
            else {
                Preferences.setFeedbackCounter(getApplicationContext(), feedbackCount);
                showExitConfirmation();
            }
        }
        else {
            showExitConfirmation();
        }
    }

    /**
     * Yes stops the overlay service before finishing, so leaving from here also ends any overlay
     * that performTaskSwitch started. No only cancels the dialog.
     */
    private void showExitConfirmation() {
        // Ask the user if he really wants to exit
        PokerBossDialog.Builder builder = new PokerBossDialog.Builder(this);
        builder.setMessage(this.getString(R.string.exit_confirmation))
                .setCancelable(false)
                .setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Kill the overlay service if running
                        Intent intent = new Intent(PokerBossMainActivity.this, OverlayService.class);
                        stopService(intent);

                        PokerBossMainActivity.this.finish();
                    }
                })
                .setNegativeButton(this.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }


    /**
     * Every button finishes the activity, so this prompt takes the place of the exit confirmation.
     * Yes and Never also turn the feedback prompt off for later exits.
     */
    private void promptForFeedback() {
        PokerBossDialog.Builder builder = new PokerBossDialog.Builder(this);
        builder.setMessage(this.getString(R.string.feedback_prompt));
        builder.setCancelable(false);
        builder.setPositiveButton(this.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();

                        // The store link is chosen from the build's Constants.VERSION, with the
                        // package name appended to either address.
                        switch (Constants.VERSION) {
                            case GOOGLE:
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                break;
                            case AMAZON:
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName()));
                                break;
                            default:
                                break;
                        }

                        // Launch the market app with poker boss loaded
                        startActivity(intent);

                        // Disable from showing in the future
                        Preferences.setShowFeedback(getApplicationContext(), false);

                        // And, exit
                        finish();
                    }
                });
        builder.setNeutralButton(this.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setNegativeButton(this.getString(R.string.never),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Disable from showing in the future
                        Preferences.setShowFeedback(getApplicationContext(), false);

                        // And, exit
                        finish();
                    }
                });
        builder.show();
    }

    
    // refreshUi -
    /**
     * Refreshes the UI based on the current round.
     *
     * @param round
     */
    public void refreshUi(PokerModel.Round round) {
        // Choose the flop buttons initially as disabled
        mFlop1Button.setEnabled(false);
        mFlop2Button.setEnabled(false);
        mFlop3Button.setEnabled(false);
        mTurnButton.setEnabled(false);
        mRiverButton.setEnabled(false);
        
        // Enable the correct buttons; later rounds fall through to enable
        // the buttons of the earlier ones as well
        switch (round) {
        // The two hand buttons are never touched here. Example: FLOP enables the three flop
        // buttons and turn; TURN and RIVER add river as well; PRE_FLOP enables only the three flop
        // buttons; any other round leaves all five disabled.
        case RIVER:
        case TURN:
            mRiverButton.setEnabled(true);
        case FLOP:
            mTurnButton.setEnabled(true);
        case PRE_FLOP:
            mFlop1Button.setEnabled(true);
            mFlop2Button.setEnabled(true);
            mFlop3Button.setEnabled(true);
            break;
            
        default:
            break;
        }
    }

    private void runGdprCompliancy() {
        // Shows the consent dialog with personalized-advertising and analytics cards only when the
        // manager says it is needed. Otherwise the tasks queued in onCreate run straight away;
        // this is the only call to runQueuedTasks in this class.
        if (GdprManager.needsToSeeGdpr()) {
            GdprDialog theDialog = new GdprDialog()
                    .addCard(getResources().getStringArray(R.array.personalized_advertising))
                    .addCard(getResources().getStringArray(R.array.app_analytics));
            theDialog.show(getFragmentManager(), "gdprDialog");
        }
        else {
            GdprManager.runQueuedTasks();
        }
    }

    /*
     * Starts crash reporting and analytics.
     */
    private void startAnalytics() {
        // Crashlytics starts and the Google Analytics opt-out is lifted only here, and this method
        // is reached through the queued analytics task.
        Fabric.with(this, new Crashlytics());
        GoogleAnalytics.getInstance(this).setAppOptOut(false);
    }

    /*
     * Shows the MoPub consent dialog for personalized advertising if needed.
     */
    private void initializePersonalizedAds() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        // Nothing happens when MoPub returns no manager or no consent dialog is needed. The dialog
        // is shown only after it has loaded, and a failed load is ignored.
        if (personalInfoManager != null) {
            if (personalInfoManager.shouldShowConsentDialog()) {
                personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                    @Override
                    public void onConsentDialogLoaded() {
                        personalInfoManager.showConsentDialog();
                    }

                    @Override
                    public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
                    }
                });
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////
    // Methods of Interface: OnPokerModelEventListener
    // ///////////////////////////////////////////////////////////////////
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sytetor.pokerboss.model.OnPokerModelEventListener#onRoundStarted
     * (com.sytetor.pokerboss.model.PokerModel.Round)
     */
    public void onRoundStarted(PokerModel.Round round) {
        // The board buttons are updated for the new round before the progress dialog appears; the
        // isFinishing check keeps the dialog from being shown on an activity that is closing.
        refreshUi(round);

        // Start the progress dialog
        if (mProgressDialog != null && !this.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sytetor.pokerboss.model.OnPokerModelEventListener#onStatsCalculated
     * ()
     */
    public void onStatsCalculated() {
        TextView performanceText = (TextView) findViewById(R.id.performance_text);
        if (mPokerModel != null) {
            // Example: 37 shows "Stats Update Time: 37ms", while 0 or 1 falls back to the
            // performance_text resource.
            long statsTime = mPokerModel.getStatsTime();
            // If less than a value of 1ms, it's not an accurate
            // reading.
            if (statsTime > 1)
                performanceText.setText(String.format(Locale.getDefault(),
                        "Stats Update Time: %dms", statsTime));
            else
                performanceText.setText(R.string.performance_text);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sytetor.pokerboss.model.OnPokerModelEventListener#onRecommendationCalculated
     * ()
     */
    @Override
    public void onRecommendationCalculated() {
        // Dismiss the progress dialog
        if (mProgressDialog != null) {
            // Ends the wait that onRoundStarted began by showing the progress dialog.
            mProgressDialog.dismiss();
        }
    }
}
