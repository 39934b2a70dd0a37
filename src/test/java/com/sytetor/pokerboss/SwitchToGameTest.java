/*
 * Tests what pressing the main screen's "switch to game" button does under Robolectric. startApp
 * builds the main activity for a returning user who has the overlay permission and game 1
 * selected, then empties the stopped-service queue so later checks see only what the press causes.
 * pressSwitch finds the button by its label and clicks it. The assert helpers then pop the next
 * started activity and service from the shadows, so each check consumes queued intents in the
 * order they were started. installGame registers a fake package that can either be started or is
 * only listed by the launcher.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

public class SwitchToGameTest extends PokerBossTestCase {
    private Application mApp;
    private ActivityController<PokerBossMainActivity> mController;
    private PokerBossMainActivity mActivity;

    @Before
    public void startApp() {
        // The cast lets shadowOf return the application shadow, which records started and stopped
        // services.
        mApp = (Application) mContext;
        // Every test starts with the permission granted; the permission-dialog tests turn it off
        // before pressing.
        ShadowSettings.setCanDrawOverlays(true);
        returningUser("us");
        // With game 1 selected, the first-use test expects com.example.pokerclub to be launched.
        Preferences.setGamePlaying(mContext, 1);
        mController = Robolectric.buildActivity(PokerBossMainActivity.class).setup();
        mActivity = mController.get();
        settle();
        // Setup can leave stopped-service records, and getNextStoppedService pops one per call
        // until it returns null. The empty loop drains them, so a later assertNull on stopped
        // services reflects only the test's own actions.
        while (shadowOf(mApp).getNextStoppedService() != null) { }
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string exactly, or null if none matches. Buttons are TextViews, so a button found by
     * its label is returned.
     */
    static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test is part of the loop condition, so a leaf view never enters the loop
        // and is never cast to ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findByText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Installs a package whose launch activity the launcher lists; unless startable, the activity
     * itself is unknown, so starting it fails.
     */
    static void installGame(String packageName, String label, boolean startable) throws Exception {
        // Works on the application's package manager, which is the one the activity under test
        // queries.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is stored as nonLocalizedLabel, so it needs no string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // A startable game gets a real activity with a MAIN/LAUNCHER filter, so both resolving and
        // starting it succeed.
        if (startable) {
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addActivityIfNotPresent(main);
            pm.addIntentFilterForActivity(main, launcher);
        } else {
            // Only a ResolveInfo is added, keyed to the package-scoped launcher intent. A query
            // for that exact intent finds the activity, but the activity itself is never
            // registered.
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = packageName;
            resolve.activityInfo.name = main.getClassName();
            pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), resolve);
        }
    }

    private void pressSwitch() {
        // Throws NullPointerException if no view shows the label, which fails the test at the
        // press.
        findByText(mActivity.getWindow().getDecorView(),
                mActivity.getString(R.string.label_switch_to_game)).performClick();
        settle();
    }

    private void assertHelpShown(HelpActivity.HelpScreens screen) {
        // Consumes the next started activity. A missing screen extra reads as -1, which matches no
        // ordinal.
        Intent help = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(screen.ordinal(), help.getIntExtra(HelpActivity.HELP_SCREEN_EXTRA, -1));
    }

    private String assertOverlayAndGameStarted() {
        // The overlay service must be the next started service. The game must be the next started
        // activity, with flags exactly equal to FLAG_ACTIVITY_NEW_TASK, so any extra flag fails
        // the check. The game's package is returned so callers can check which game was launched.
        assertEquals(OverlayService.class.getName(),
                shadowOf(mApp).getNextStartedService().getComponent().getClassName());
        Intent game = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, game.getFlags());
        return game.getComponent().getPackageName();
    }

    @Test
    public void withoutOverlayPermissionADialogExplainsAndCloseOpensTheSetting() {
        ShadowSettings.setCanDrawOverlays(false);
        pressSwitch();
        Dialog dialog = latestDialog();
        assertEquals(mActivity.getString(R.string.overlay_permission_required_message),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // A second press while the dialog is up must reuse the same dialog rather than stack a new
        // one.
        pressSwitch();
        assertSame(dialog, latestDialog());

        dialog.findViewById(R.id.btn_neutral).performClick();
        // The settings screen is started for a result, so it is read from the for-result queue,
        // not the plain started-activity queue.
        ShadowActivity.IntentForResult setting = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.intent.getAction());
        assertEquals(Uri.parse("package:com.sytetor.pokerboss"), setting.intent.getData());
        assertEquals(PokerBossMainActivity.OVERLAY_PERMISSION_INTENT, setting.requestCode);
        // Opening the setting must not start the overlay.
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void aPermissionDialogLeftWithBackIsShownAgainOnTheNextPress() {
        ShadowSettings.setCanDrawOverlays(false);
        pressSwitch();
        Dialog dialog = latestDialog();
        // Dismissing with back makes the next press build and show a new dialog instead of reusing
        // the old one.
        dialog.onBackPressed();
        settle();
        pressSwitch();
        assertNotSame(dialog, latestDialog());
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void firstUseShowsTheOverlayHelpThenStartsTheOverlayAndTheGame() throws Exception {
        installGame("com.example.pokerclub", "Poker Club", true);
        pressSwitch();
        // peek leaves the intent queued, so assertHelpShown can still consume it. The same intent
        // is kept to build HelpActivity and to pair the returned result.
        Intent help = shadowOf(mActivity).peekNextStartedActivity();
        assertHelpShown(HelpActivity.HelpScreens.OVERLAY_HELP);
        assertNull(shadowOf(mApp).getNextStartedService());
        // The help screen must be the only activity started so far; the game waits for the help
        // result.
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // The user closes the help; its result comes back before the app resumes.
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        helpActivity.findViewById(R.id.help_close_button).performClick();
        // The overlay and game are checked only after resume, after the result has been delivered
        // while the activity was paused.
        mController.pause();
        shadowOf(mActivity).receiveResult(help, shadowOf(helpActivity).getResultCode(),
                shadowOf(helpActivity).getResultIntent());
        mController.resume();
        assertEquals("com.example.pokerclub", assertOverlayAndGameStarted());
        // Starting the game must not stop the overlay.
        assertNull(shadowOf(mApp).getNextStoppedService());

        // Coming back to the app later stops the overlay.
        mController.pause().resume();
        assertEquals(OverlayService.class.getName(),
                shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void laterUseStartsTheOverlayAndTheCustomGameDirectly() throws Exception {
        // With first use turned off, no help is shown. Game 3 uses the stored custom package as
        // the game to launch.
        Preferences.setOverlayFirstUse(mContext, false);
        Preferences.setGamePlaying(mContext, 3);
        Preferences.setCustomGamePackage(mContext, "org.example.mygame");
        installGame("org.example.mygame", "My Game", true);
        pressSwitch();
        assertEquals("org.example.mygame", assertOverlayAndGameStarted());
    }

    @Test
    public void aGameThatIsNotInstalledOrCannotStartShowsTheOverlayFailedHelp() throws Exception {
        Preferences.setOverlayFirstUse(mContext, false);
        // Nothing is installed here, so the game can't be found and the failed-help screen
        // appears.
        pressSwitch();
        assertHelpShown(HelpActivity.HelpScreens.OVERLAY_FAILED_HELP);

        installGame("com.example.pokerclub", "Poker Club", false);
        // Robolectric now throws when an unregistered activity is started, so the
        // listed-but-unstartable game fails to start and falls back to the failed-help screen.
        shadowOf(mApp).checkActivities(true);
        pressSwitch();
        assertHelpShown(HelpActivity.HelpScreens.OVERLAY_FAILED_HELP);
        // The failed start leaves no game intent in the started-activity queue.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
