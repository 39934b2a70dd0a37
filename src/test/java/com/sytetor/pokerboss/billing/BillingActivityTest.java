/*
 * Tests the upgrade flow from the main screen into BillingActivity, and what owning the full
 * version changes. The upgrade can start from the title image or the menu item, and both start
 * BillingActivity. With no store available, buying ends in an error alert. optionsMenu builds a
 * RoboMenu by calling the create and prepare callbacks in framework order. message reads the
 * standard message view of an alert.
 */
package com.sytetor.pokerboss.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.common.MoPub;
import com.sytetor.pokerboss.PokerBossMainActivity;
import com.sytetor.pokerboss.PokerBossTestCase;
import com.sytetor.pokerboss.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class BillingActivityTest extends PokerBossTestCase {

    @Test
    public void upgradeFromTitleOrMenuEndsInErrorWithoutPlayStoreAndCancelCloses() {
        PokerBossMainActivity main = startReturningUser();
        assertNotNull(optionsMenu(main).findItem(R.id.menu_upgrade));
        main.findViewById(R.id.title_imageview).performClick();
        // The intent from the title click is kept to build the BillingActivity, so the activity
        // gets the same extras a real start would pass.
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_upgrade));
        assertEquals(BillingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, upgrade).setup().get();
        settle();
        billing.findViewById(R.id.btn_buy).performClick();
        settle();

        // A progress dialog was shown during the purchase attempt and is already dismissed by the
        // time the error alert is up.
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof ProgressDialog && !dialog.isShowing()));
        assertEquals("Error purchasing upgrade", message(latestDialog()));
        // A failed purchase must not unlock the full version.
        assertFalse(BillingState.isFullVersion());

        billing.findViewById(R.id.btn_cancel).performClick();
        // Cancel finishes the billing screen.
        assertTrue(billing.isFinishing());
    }

    @Test
    public void fullVersionRemovesAdsUpgradeItemAndTitleAction() {
        // Ownership is set before the main activity is created, because the activity reads the
        // purchased state while it is being built.
        BillingState.setFeaturePurchased(Feature.FULL_VERSION, true);
        PokerBossMainActivity main = startReturningUser();

        // With the full version, no ad manager is created and the MoPub SDK is never initialized.
        assertNull(main.mAdManager);
        assertFalse(MoPub.isSdkInitialized());
        RoboMenu menu = optionsMenu(main);
        assertNull(menu.findItem(R.id.menu_upgrade));
        assertNotNull(menu.findItem(R.id.menu_about));

        ImageView title = main.findViewById(R.id.title_imageview);
        // The title switches to the full-version image, and clicking it starts nothing.
        assertEquals(R.drawable.title_full, shadowOf(title.getDrawable()).getCreatedFromResId());
        title.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static RoboMenu optionsMenu(PokerBossMainActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // onPrepareOptionsMenu runs after onCreateOptionsMenu, so items removed while preparing
        // are absent from the returned menu.
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
