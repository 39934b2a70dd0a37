/*
 * Drives the main activity's exit paths: the back key and the Exit button both open a confirmation
 * dialog, and the tests read its message and press its buttons. Setup starts a returning user and
 * drains service stops recorded during start-up, so each test sees only the stops its own clicks
 * cause. The stored feedback counter links the tests. The first two exits raise it. On the third
 * exit a feedback prompt replaces the confirmation, and its three buttons decide whether the store
 * page opens and whether prompts continue.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

public class ExitTest extends PokerBossTestCase {
    private PokerBossMainActivity mActivity;

    @Before
    public void startApp() {
        mActivity = startReturningUser();
        // The empty loop pops every stopped-service intent queued so far. Without it, the null
        // check after the No click could see a stop left over from start-up.
        while (shadowOf((Application) mContext).getNextStoppedService() != null) { }
    }

    private Dialog back() {
        // The assertion requires the activity to report the back key as handled.
        assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Returns the most recent dialog, which is the one the key press just opened.
        return latestDialog();
    }

    private Dialog pressExit() {
        // Searches the whole decor view for the view showing the Exit label, so the button is
        // found by its text rather than its id.
        SwitchToGameTest.findByText(mActivity.getWindow().getDecorView(),
                mActivity.getString(R.string.label_exit)).performClick();
        return latestDialog();
    }

    private static String message(Dialog dialog) {
        // The confirmation and the feedback prompt both put their body text in tv_message, so one
        // reader serves both.
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void backOrExitAsksAndYesStopsTheOverlayAndCloses() {
        Dialog confirm = back();
        assertEquals(mActivity.getString(R.string.exit_confirmation), message(confirm));
        // No dismisses the dialog but leaves the activity running and stops no service.
        confirm.findViewById(R.id.btn_negative).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(mActivity.isFinishing());
        assertNull(shadowOf((Application) mContext).getNextStoppedService());

        confirm = pressExit();
        assertEquals(mActivity.getString(R.string.exit_confirmation), message(confirm));
        confirm.findViewById(R.id.btn_positive).performClick();
        // Yes stops OverlayService before finishing; the stopped intent's component names the
        // service.
        Intent stopped = shadowOf((Application) mContext).getNextStoppedService();
        assertEquals(OverlayService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void everyThirdExitShowsTheFeedbackPromptWhoseNoJustCloses() {
        assertEquals(0, Preferences.getFeedbackCounter(mContext));
        // Counter trace: 0 before, 1 after the first exit, 2 after the second. Each of these exits
        // still shows the plain confirmation.
        for (int exit = 1; exit <= 2; exit++) {
            Dialog confirm = pressExit();
            assertEquals(mActivity.getString(R.string.exit_confirmation), message(confirm));
            assertEquals(exit, Preferences.getFeedbackCounter(mContext));
            confirm.findViewById(R.id.btn_negative).performClick();
        }
        // The third exit, here through the back key, shows the feedback prompt and resets the
        // counter from 2 to 0.
        Dialog prompt = back();
        assertEquals(mActivity.getString(R.string.feedback_prompt), message(prompt));
        assertEquals(0, Preferences.getFeedbackCounter(mContext));

        // The neutral button only closes: prompts stay on and no activity is started.
        prompt.findViewById(R.id.btn_neutral).performClick();
        assertTrue(mActivity.isFinishing());
        assertTrue(Preferences.getShowFeedback(mContext));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void feedbackYesOpensTheStorePageAndStopsPrompts() {
        // Presetting the counter to 2 makes the next exit the third, so pressExit returns the
        // feedback prompt directly.
        Preferences.setFeedbackCounter(mContext, 2);
        pressExit().findViewById(R.id.btn_positive).performClick();
        // The positive button starts an ACTION_VIEW intent for this app's store page, turns
        // prompts off and finishes.
        Intent store = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.sytetor.pokerboss"), store.getData());
        assertFalse(Preferences.getShowFeedback(mContext));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void feedbackNeverStopsPromptsAndCloses() {
        Preferences.setFeedbackCounter(mContext, 2);
        // The negative button turns prompts off and finishes without opening anything.
        pressExit().findViewById(R.id.btn_negative).performClick();
        assertFalse(Preferences.getShowFeedback(mContext));
        assertTrue(mActivity.isFinishing());
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // With prompts off, every exit asks for confirmation.
        mActivity = startMain();
        // With prompts off, three exits in a row on a fresh activity all show the confirmation,
        // and the counter stays at 0, so it no longer advances.
        for (int exit = 0; exit < 3; exit++) {
            Dialog confirm = pressExit();
            assertEquals(mActivity.getString(R.string.exit_confirmation), message(confirm));
            confirm.findViewById(R.id.btn_negative).performClick();
        }
        assertEquals(0, Preferences.getFeedbackCounter(mContext));
    }
}
