/*
 * Checks the main screen a returning user first sees: seven empty card slots, the waiting message,
 * and the trainer page selected. It also checks that the mode radio group and the view pager
 * follow each other in both directions.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends PokerBossTestCase {
    @Test
    public void opensOnTheTrainerPageWithSevenEmptySlots() {
        PokerBossMainActivity activity = startReturningUser();

        // An empty slot is a button with no image yet.
        for (int slot : SLOTS) {
            ImageButton button = activity.findViewById(slot);
            assertNotNull(button);
            assertNull(button.getDrawable());
        }
        assertEquals(activity.getString(R.string.waiting_on_cards),
                ((TextView) activity.findViewById(R.id.raise_recommendation_text)).getText().toString());

        ViewPager pager = activity.findViewById(R.id.scroll_screen);
        RadioGroup modes = activity.findViewById(R.id.mode_button_rg);
        // Page 1 is the trainer and page 0 the options, and the matching radio buttons must agree.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.trainer_button, modes.getCheckedRadioButtonId());

        modes.check(R.id.options_button);
        // Checking a radio button moves the pager.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // Moving the pager checks the matching radio button.
        assertEquals(R.id.trainer_button, modes.getCheckedRadioButtonId());
        assertTrue(((PokerBossApplication) activity.getApplication()).getPokerModel() != null);
    }
}
