/*
 * Displays one entry of the parallel help_titles and help_texts arrays, indexed by the HelpScreens
 * ordinal passed in the intent, and reports which screen was closed. onCreate reads the extra and
 * draws that screen. The close button and back both go through onClose, which either advances from
 * the welcome screen to the trainer screen in place, or returns the current ordinal and finishes.
 */
package com.sytetor.pokerboss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows one help screen, picked by the ordinal in the "HELP_SCREEN" extra. Closing it finishes
 * with RESULT_OK and the screen that was showing, except that the welcome help goes on to the
 * trainer help first.
 */
public class HelpActivity extends Activity {
    public static final String HELP_SCREEN_EXTRA = "HELP_SCREEN";

    /**
     * The ordinals index the help resource arrays, so this order must match the order of their
     * entries.
     */
    public enum HelpScreens {
        WELCOME_HELP, TRAINER_HELP, STATS_HELP, OVERLAY_HELP, OVERLAY_FAILED_HELP
    }

    private HelpScreens mScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        // A missing extra falls back to the welcome screen. An ordinal outside the enum throws
        // ArrayIndexOutOfBoundsException.
        mScreen = HelpScreens.values()[getIntent().getIntExtra(HELP_SCREEN_EXTRA,
                HelpScreens.WELCOME_HELP.ordinal())];
        showScreen();

        findViewById(R.id.help_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen like the button does, so the caller always gets its result.
        onClose();
    }

    private void onClose() {
        if (mScreen == HelpScreens.WELCOME_HELP) {
            // The result therefore never reports WELCOME_HELP: a caller that opened the welcome
            // screen gets TRAINER_HELP back.
            mScreen = HelpScreens.TRAINER_HELP;
            showScreen();
        } else {
            Intent data = new Intent();
            data.putExtra(HELP_SCREEN_EXTRA, mScreen.ordinal());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void showScreen() {
        ((TextView) findViewById(R.id.help_title))
                .setText(getResources().getStringArray(R.array.help_titles)[mScreen.ordinal()]);
        ((TextView) findViewById(R.id.help_text))
                .setText(getResources().getStringArray(R.array.help_texts)[mScreen.ordinal()]);
    }
}
