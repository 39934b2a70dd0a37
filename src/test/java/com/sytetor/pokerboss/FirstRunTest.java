/*
 * Covers the first launch. With no stored state, the main activity shows a WelcomeDialog whose
 * spinner picks the game, and the spinner's last entry opens a CustomGameDialog listing launchable
 * apps. Continuing clears the EULA flag and starts HelpActivity for a result. HelpActivity pages
 * through the trainer help screens, and only an OK result naming the trainer screen makes the main
 * activity show the consent fragment tagged gdprDialog. The helpers build HelpActivity intents
 * carrying a screen ordinal, check the result intent it sends back, and register fake launchable
 * packages in Robolectric's package manager.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetor.pokerboss.ui.CustomGameDialog;
import com.sytetor.pokerboss.ui.EulaDialog;
import com.sytetor.pokerboss.ui.WelcomeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirstRunTest extends PokerBossTestCase {
    @Test
    public void firstRunShowsWelcomeThenBothHelpsThenGdprConsent() {
        setSimCountry("de");
        PokerBossMainActivity activity = startMain();

        WelcomeDialog welcome = welcome();
        Spinner games = welcome.findViewById(R.id.game_select_spinner);
        String[] expected = activity.getResources().getStringArray(R.array.game_select_str);
        // The spinner's last row is the final string of game_select_str; selecting that row opens
        // the custom-game picker in the later tests.
        assertEquals(expected[expected.length - 1], games.getItemAtPosition(games.getCount() - 1).toString());
        // Position 1 is preselected and already stored as the played game before the user touches
        // anything.
        assertEquals(1, games.getSelectedItemPosition());
        assertEquals(1, Preferences.getGamePlaying(mContext));

        welcome.findViewById(R.id.select_game_continue_button).performClick();
        settle();
        assertFalse(welcome.isShowing());
        assertFalse(Preferences.getShowEula(mContext));
        // Continue starts HelpActivity for a result; later results are delivered against this same
        // intent.
        ShadowActivity.IntentForResult help = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HelpActivity.class.getName(), help.intent.getComponent().getClassName());
        assertEquals(7705, help.requestCode);

        // The help activity is built from the captured intent, so it opens at the screen that
        // intent selects.
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help.intent).setup().get();
        String[] titles = helpActivity.getResources().getStringArray(R.array.help_titles);
        assertEquals(titles[0], title(helpActivity));
        // The first close press moves from title 0 to title 1 instead of finishing. The second
        // press finishes with an OK result naming TRAINER_HELP.
        helpActivity.findViewById(R.id.help_close_button).performClick();
        assertFalse(helpActivity.isFinishing());
        assertEquals(titles[1], title(helpActivity));
        helpActivity.findViewById(R.id.help_close_button).performClick();
        assertResult(helpActivity, HelpActivity.HelpScreens.TRAINER_HELP);
        // Only an accepted trainer help result leads on.
        shadowOf(activity).receiveResult(help.intent, Activity.RESULT_OK, helpResult(HelpActivity.HelpScreens.STATS_HELP));
        shadowOf(activity).receiveResult(help.intent, Activity.RESULT_CANCELED, helpResult(HelpActivity.HelpScreens.TRAINER_HELP));
        settle();
        assertNull(gdprDialog(activity));
        // Feeding back the real result intent from the help activity brings up the consent dialog.
        shadowOf(activity).receiveResult(help.intent, Activity.RESULT_OK, shadowOf(helpActivity).getResultIntent());
        settle();
        assertTrue(gdprDialog(activity).getDialog().isShowing());
    }

    @Test
    public void otherHelpScreensCloseAtOnceWithTheirOwnScreenAndBackClosesToo() {
        // STATS_HELP shows title index 2 and finishes on its first close, returning its own
        // screen.
        HelpActivity stats = startHelp(HelpActivity.HelpScreens.STATS_HELP);
        assertEquals(stats.getResources().getStringArray(R.array.help_titles)[2], title(stats));
        stats.findViewById(R.id.help_close_button).performClick();
        assertResult(stats, HelpActivity.HelpScreens.STATS_HELP);

        HelpActivity failed = startHelp(HelpActivity.HelpScreens.OVERLAY_FAILED_HELP);
        // The back key also finishes with RESULT_OK and the screen's ordinal, the same result as
        // the close button.
        failed.onBackPressed();
        assertResult(failed, HelpActivity.HelpScreens.OVERLAY_FAILED_HELP);
    }

    @Test
    public void customGamePickIsListedByLabelShownAndStored() {
        // Packages are registered out of label order, so the picker must sort them itself; this
        // app's own launcher entry appears among them too.
        installGame("com.example.zebra", "Zebra Poker");
        installGame("com.example.ace", "Ace Cards");
        installGame("com.example.mega", "Mega Holdem");
        setSimCountry("de");
        startMain();
        WelcomeDialog welcome = welcome();
        Spinner games = welcome.findViewById(R.id.game_select_spinner);
        int custom = games.getCount() - 1;
        // Passing false selects the last position without animation; the selection opens the
        // custom-game picker.
        games.setSelection(custom, false);
        settle();

        assertTrue(latestDialog() instanceof CustomGameDialog);
        ListView list = latestDialog().findViewById(R.id.custom_game_listview);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built straight from the adapter, so the labels can be read without relying
            // on laid-out children.
            View row = list.getAdapter().getView(i, null, list);
            labels.add(((TextView) row.findViewById(R.id.app_name_textview)).getText().toString());
        }
        // The expected order is by label, with this app's own name in its sorted place.
        assertEquals(Arrays.asList("Ace Cards", "Mega Holdem", mContext.getString(R.string.app_name), "Zebra Poker"), labels);

        // Position 3 is Zebra Poker, the last row of the sorted list.
        list.performItemClick(null, 3, 3);
        settle();
        TextView shown = welcome.findViewById(R.id.custom_game_textview);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("Zebra Poker", shown.getText().toString());
        // The pick stores the custom index as the game, plus the label and the package, and writes
        // the app's icon to a private file that must be non-empty.
        assertEquals(custom, Preferences.getGamePlaying(mContext));
        assertEquals("Zebra Poker", Preferences.getCustomGameName(mContext));
        assertEquals("com.example.zebra", Preferences.getCustomGamePackage(mContext));
        File icon = mContext.getFileStreamPath(Preferences.ICON_FILENAME);
        assertTrue(icon.exists() && icon.length() > 0);
    }

    @Test
    public void cancelledCustomGameRevertsToFirstGame() {
        setSimCountry("de");
        startMain();
        WelcomeDialog welcome = welcome();
        Spinner games = welcome.findViewById(R.id.game_select_spinner);
        games.setSelection(games.getCount() - 1, false);
        settle();
        assertTrue(latestDialog() instanceof CustomGameDialog);

        // custom_game_button cancels the picker: the spinner and the stored game go back to 0 and
        // the custom label is hidden.
        latestDialog().findViewById(R.id.custom_game_button).performClick();
        settle();
        assertEquals(0, games.getSelectedItemPosition());
        assertEquals(0, Preferences.getGamePlaying(mContext));
        assertEquals(View.GONE, welcome.findViewById(R.id.custom_game_textview).getVisibility());
    }

    @Test
    public void eulaLinkShowsEulaTextAndDisagreeClosesTheApp() throws Exception {
        setSimCountry("de");
        PokerBossMainActivity activity = startMain();
        welcome().findViewById(R.id.eula_warn_tv).performClick();
        settle();

        assertTrue(latestDialog() instanceof EulaDialog);
        // The raw EULA resource is read as UTF-8; both sides are trimmed, so only leading and
        // trailing whitespace may differ.
        String eula = new String(activity.getResources().openRawResource(R.raw.eula).readAllBytes(), "UTF-8");
        TextView text = latestDialog().findViewById(R.id.eula_text);
        assertEquals(eula.trim(), text.getText().toString().trim());

        // Disagree finishes the activity and leaves the EULA flag set, so the welcome shows again
        // on the next start.
        latestDialog().findViewById(R.id.eula_dialog_disagree_button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(Preferences.getShowEula(mContext));
    }

    @Test
    public void welcomeCancelClosesTheAppAndKeepsTheWelcome() {
        setSimCountry("de");
        PokerBossMainActivity activity = startMain();
        // Cancel finishes too, starts no help screen and keeps the EULA flag.
        welcome().findViewById(R.id.select_game_cancel_button).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(Preferences.getShowEula(mContext));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Checks that the top dialog is a showing WelcomeDialog before casting it.
     */
    private static WelcomeDialog welcome() {
        assertTrue(latestDialog() instanceof WelcomeDialog);
        assertTrue(latestDialog().isShowing());
        return (WelcomeDialog) latestDialog();
    }

    private static DialogFragment gdprDialog(Activity activity) {
        // Looks the consent dialog up by its fragment tag; null means it was never added.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("gdprDialog");
    }

    private HelpActivity startHelp(HelpActivity.HelpScreens screen) {
        // HelpActivity reads its screen as the enum ordinal stored under HELP_SCREEN_EXTRA.
        Intent intent = new Intent(mContext, HelpActivity.class)
                .putExtra(HelpActivity.HELP_SCREEN_EXTRA, screen.ordinal());
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    private static void assertResult(HelpActivity help, HelpActivity.HelpScreens screen) {
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        // The default of -1 makes a missing extra fail the comparison, because ordinals are never
        // negative.
        assertEquals(screen.ordinal(), shadowOf(help).getResultIntent()
                .getIntExtra(HelpActivity.HELP_SCREEN_EXTRA, -1));
    }

    private static Intent helpResult(HelpActivity.HelpScreens screen) {
        return new Intent().putExtra(HelpActivity.HELP_SCREEN_EXTRA, screen.ordinal());
    }

    private static String title(HelpActivity help) {
        return ((TextView) help.findViewById(R.id.help_title)).getText().toString();
    }

    /**
     * Registers a package and a MAIN/LAUNCHER resolve entry, so queries for launchable apps return
     * it with the given label.
     */
    private void installGame(String packageName, String label) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        shadowOf(mContext.getPackageManager()).installPackage(packageInfo);

        ResolveInfo launcher = new ResolveInfo();
        // Android's ResolveInfo label loading returns nonLocalizedLabel when it is set, so no
        // resources are needed for the fake app.
        launcher.nonLocalizedLabel = label;
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".MainActivity";
        launcher.activityInfo.applicationInfo = packageInfo.applicationInfo;
        shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }
}
