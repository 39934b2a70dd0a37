/*
 * Tests the Options page, page 0 of the main pager, opened through the options radio button. Its
 * game spinner stores the chosen index in Preferences and sets the package the switch targets. The
 * last entry, index 3, opens a picker of installed apps; a choice there stores the name, the
 * package and an icon file, and cancelling reverts to index 0. openOptionsPage can run twice in
 * one test to show that a new activity restores the stored custom game without the picker.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class OptionsPageTest extends PokerBossTestCase {
    private PokerBossMainActivity mActivity;
    private OptionsFragment mOptions;

    private void openOptionsPage() {
        mActivity = startReturningUser();
        mActivity.findViewById(R.id.options_button).performClick();
        settle();
        // The fragment is fetched through the pager adapter at position 0 of scroll_screen, the
        // page the options button selects.
        mOptions = (OptionsFragment) PagerAdapter.getFragment(mActivity.getSupportFragmentManager(),
                R.id.scroll_screen, 0);
    }

    private Spinner spinner() {
        return mOptions.getView().findViewById(R.id.game_select_spinner);
    }

    @Test
    public void pickingAListedGameStoresItAndTheSwitchOpensItsPackage() throws Exception {
        openOptionsPage();
        // A fresh returning user starts at index 0 with that entry's package.
        assertEquals(0, spinner().getSelectedItemPosition());
        assertEquals("com.example.holdemroom", mOptions.getPackageName());

        // A listed game changes the stored index and the target package without any dialog and
        // keeps the custom label hidden.
        spinner().setSelection(2);
        settle();
        assertEquals(2, Preferences.getGamePlaying(mContext));
        assertEquals("com.example.holdemtables", mOptions.getPackageName());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(View.GONE, mOptions.getView().findViewById(R.id.custom_game_textview).getVisibility());

        // isPackageInstalled asks the package manager, so it turns true only once the package is
        // registered.
        assertFalse(OptionsFragment.isPackageInstalled(mActivity, "com.example.holdemtables"));
        SwitchToGameTest.installGame("com.example.holdemtables", "Holdem Tables", true);
        assertTrue(OptionsFragment.isPackageInstalled(mActivity, "com.example.holdemtables"));
    }

    @Test
    public void theCustomGameIsPickedFromTheInstalledAppsAndStoredWithItsIcon() throws Exception {
        SwitchToGameTest.installGame("org.example.mygame", "My Game", true);
        openOptionsPage();
        spinner().setSelection(3);
        settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView apps = picker.findViewById(R.id.custom_game_listview);
        // The row is located through the view showing the label, because sorting decides where the
        // app lands in the list.
        int row = apps.getPositionForView(SwitchToGameTest.findByText(apps, "My Game"));
        apps.performItemClick(apps.getChildAt(row), row, row);
        settle();

        assertFalse(picker.isShowing());
        assertEquals(3, Preferences.getGamePlaying(mContext));
        assertEquals("My Game", Preferences.getCustomGameName(mContext));
        assertEquals("org.example.mygame", mOptions.getPackageName());
        // The icon file in the private files directory must be non-empty. It is also drawn as the
        // label's first compound drawable.
        assertTrue(new File(mContext.getFilesDir(), Preferences.ICON_FILENAME).length() > 0);
        TextView shown = mOptions.getView().findViewById(R.id.custom_game_textview);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("My Game", shown.getText().toString());
        assertNotNull(shown.getCompoundDrawables()[0]);

        // A later start shows the stored custom game without asking again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        openOptionsPage();
        // The new activity restores index 3 and the stored name without opening the picker again.
        assertEquals(3, spinner().getSelectedItemPosition());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("My Game", ((TextView) mOptions.getView().findViewById(R.id.custom_game_textview))
                .getText().toString());
    }

    @Test
    public void cancellingTheCustomGameRevertsToTheFirstGame() {
        openOptionsPage();
        spinner().setSelection(3);
        settle();
        // custom_game_button cancels the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_game_button).performClick();
        settle();

        // The spinner, the stored game and the target package all fall back to index 0, and the
        // label is hidden.
        assertEquals(0, spinner().getSelectedItemPosition());
        assertEquals(0, Preferences.getGamePlaying(mContext));
        assertEquals("com.example.holdemroom", mOptions.getPackageName());
        assertEquals(View.GONE, mOptions.getView().findViewById(R.id.custom_game_textview).getVisibility());
    }

    @Test
    public void helpManualAndPrivacyCenterOpenFromTheOptionsPage() {
        openOptionsPage();
        // The help-manual entry starts HelpManualActivity, whose text must contain every entry of
        // help_texts.
        SwitchToGameTest.findByText(mOptions.getView(), mActivity.getString(R.string.help_manual)).performClick();
        Intent manual = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(HelpManualActivity.class.getName(), manual.getComponent().getClassName());
        HelpManualActivity manualActivity = Robolectric.buildActivity(HelpManualActivity.class, manual)
                .setup().get();
        String text = ((TextView) manualActivity.findViewById(R.id.help_manual_text)).getText().toString();
        for (String help : mActivity.getResources().getStringArray(R.array.help_texts)) {
            assertTrue(text.contains(help));
        }

        // The privacy button starts PrivacyCenterActivity.
        mOptions.getView().findViewById(R.id.privacy_center_button).performClick();
        assertEquals(PrivacyCenterActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
