/*
 * Exercises the overflow menu behind the More button and the About dialog. pressMore clicks More
 * and reads the texts of the newest window the shadow window manager holds, which is the popup
 * menu panel. clickMenuItem then fires the menu items directly. The menu drops Upgrade once the
 * full version is marked purchased in the static BillingState, which must be set before the
 * activity starts.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytetor.pokerboss.billing.BillingActivity;
import com.sytetor.pokerboss.billing.BillingState;
import com.sytetor.pokerboss.billing.Feature;
import com.sytetor.pokerboss.ui.AboutDialog;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

public class MenuAndAboutTest extends PokerBossTestCase {

    /**
     * Presses "More" and returns the texts of the menu panel it opens.
     */
    private List<String> pressMore(PokerBossMainActivity activity) {
        SwitchToGameTest.findByText(activity.getWindow().getDecorView(),
                activity.getString(R.string.label_more)).performClick();
        settle();
        // The menu opens as its own window, so its items are read through the window manager's
        // view list rather than the activity layout. The last view added is the panel.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        return texts(windows.get(windows.size() - 1));
    }

    @Test
    public void moreOpensTheMenuWhoseItemsUpgradeAndShowTheOptionsPage() {
        PokerBossMainActivity activity = startReturningUser();
        assertEquals(Arrays.asList("Upgrade", "About", "Options"), pressMore(activity));

        // Upgrade starts BillingActivity.
        shadowOf(activity).clickMenuItem(R.id.menu_upgrade);
        assertEquals(BillingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.menu_options);
        settle();
        // Options moves the pager to page 0 and checks the options radio button, keeping the pager
        // and the radio group in step.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.scroll_screen)).getCurrentItem());
        assertEquals(R.id.options_button,
                ((RadioGroup) activity.findViewById(R.id.mode_button_rg)).getCheckedRadioButtonId());
    }

    @Test
    public void aboutShowsTheVersionAndTheAboutText() {
        PokerBossMainActivity activity = startReturningUser();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        Dialog about = latestDialog();
        assertTrue(about instanceof AboutDialog);
        // The about text is a version line, a newline, and then the about_text string.
        assertEquals("Version 1.0\n" + activity.getString(R.string.about_text),
                ((TextView) about.findViewById(R.id.about_text)).getText().toString());
        // The OK button dismisses the dialog.
        about.findViewById(R.id.about_dialog_ok_button).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void theFullVersionMenuHasNoUpgrade() {
        // Set before the activity starts, so the menu is built without Upgrade.
        BillingState.setFeaturePurchased(Feature.FULL_VERSION, true);
        PokerBossMainActivity activity = startReturningUser();
        assertEquals(Arrays.asList("About", "Options"), pressMore(activity));
    }
}
