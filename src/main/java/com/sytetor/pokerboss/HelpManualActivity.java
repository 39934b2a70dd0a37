/*
 * Joins every help title and its text into one string for a single scrolling text view.
 */
package com.sytetor.pokerboss;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The whole help text, every help screen in turn, on one scrolling screen.
 */
public class HelpManualActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_manual);

        String[] titles = getResources().getStringArray(R.array.help_titles);
        String[] texts = getResources().getStringArray(R.array.help_texts);
        StringBuilder manual = new StringBuilder();
        // The loop runs over the titles, so help_texts must have at least as many entries. trim
        // removes the blank lines left after the last entry.
        for (int i = 0; i < titles.length; i++) {
            manual.append(titles[i]).append("\n\n").append(texts[i]).append("\n\n");
        }
        ((TextView) findViewById(R.id.help_manual_text)).setText(manual.toString().trim());
    }
}
