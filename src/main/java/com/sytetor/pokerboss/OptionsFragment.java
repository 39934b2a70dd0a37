/*
 * Lets the user choose the game that the switch button launches, and opens the privacy center. The
 * spinner is filled from game_select_str and its selection is stored in Preferences. mShownGame
 * holds the last known position so the listener can tell a user's pick from the spinner reporting
 * its own state. Picking the last entry opens CustomGameDialog, whose dismiss either stores the
 * chosen app through WelcomeDialog or goes back to the first game. getPackageName turns the
 * current choice into a package, and showCustomGame redraws the custom label whenever the choice
 * may have changed.
 */
package com.sytetor.pokerboss;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetor.pokerboss.ui.CustomGameDialog;
import com.sytetor.pokerboss.ui.WelcomeDialog;

import java.io.FileInputStream;

/**
 * Page 0 of the main screen: the game that the switch button opens, and the ways into the help
 * manual and the privacy center. The game is kept in Preferences as a position in
 * R.array.game_select_str, whose last entry is a custom game.
 */
public class OptionsFragment extends Fragment {
    private Spinner mGameSelectSpinner;
    private TextView mCustomGameTextView;
    // The game the spinner was last set to or picked.
    private int mShownGame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.options, container, false);
        mGameSelectSpinner = (Spinner) view.findViewById(R.id.game_select_spinner);
        mCustomGameTextView = (TextView) view.findViewById(R.id.custom_game_textview);

        // Spinner positions are the same indexes that Preferences stores and that index
        // game_select_package.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.game_select_str, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mGameSelectSpinner.setAdapter(adapter);
        mGameSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner also reports the game it was set to when it is laid out, possibly
                // after the welcome dialog stored another one; only a change by the user is stored.
                if (pos == mShownGame) {
                    return;
                }
                // Updated before storing. After a cancelled custom pick, mShownGame is the last
                // position, so the later setSelection(0) counts as a new pick and position 0 is
                // stored.
                mShownGame = pos;
                Preferences.setGamePlaying(getActivity(), pos);
                if (isCustomGame(pos)) {
                    showCustomGameDialog();
                } else {
                    // Hides the custom label once a game other than the custom entry is picked.
                    showCustomGame();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        view.findViewById(R.id.privacy_center_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PrivacyCenterActivity.class));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The welcome dialog may have changed the game since the page was made.
        mShownGame = Preferences.getGamePlaying(getActivity());
        // mShownGame is set first, so the listener ignores the callback this selection triggers.
        mGameSelectSpinner.setSelection(mShownGame);
        showCustomGame();
    }

    /**
     * The package of the game the switch button opens.
     */
    public String getPackageName() {
        int game = Preferences.getGamePlaying(getActivity());
        if (isCustomGame(game)) {
            return Preferences.getCustomGamePackage(getActivity());
        }
        // Relies on game_select_package having the same order as game_select_str. For a stored
        // position of 1, the second package is returned.
        return getResources().getStringArray(R.array.game_select_package)[game];
    }

    /**
     * Asks the package manager for the package's info. Only NameNotFoundException counts as not
     * installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean isCustomGame(int game) {
        // The custom entry is always the last one, so with four entries, position 3 is the custom
        // game.
        return game == getResources().getStringArray(R.array.game_select_str).length - 1;
    }

    /**
     * A pick is stored with its icon; Cancel reverts to the first game.
     */
    private void showCustomGameDialog() {
        final CustomGameDialog customGameDialog = new CustomGameDialog(getActivity());
        customGameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CustomGame customGame = customGameDialog.getCustomGame();
                if (customGame == null) {
                    // A null game means the dialog closed without a pick. Selecting position 0
                    // fires the spinner listener, which stores the first game.
                    mGameSelectSpinner.setSelection(0);
                } else {
                    WelcomeDialog.storeCustomGame(getActivity(), customGame);
                }
                // Runs in both cases, so the label matches whatever choice is now stored.
                showCustomGame();
            }
        });
        customGameDialog.show();
    }

    /**
     * Shows the stored custom game's name and icon while the custom game is selected.
     */
    private void showCustomGame() {
        if (!isCustomGame(Preferences.getGamePlaying(getActivity()))) {
            mCustomGameTextView.setVisibility(View.GONE);
            return;
        }

        Drawable icon = null;
        try {
            // The icon is read from the app's private file storage under the name that Preferences
            // defines.
            FileInputStream fis = getActivity().openFileInput(Preferences.ICON_FILENAME);
            icon = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(fis));
            fis.close();
            // Converts 48 dp to pixels: at density 2.0 the icon is 96 by 96 pixels.
            int size = (int) (48.0f * getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
        } catch (Exception e) {
            // No icon was stored; the name is shown alone.
        }
        mCustomGameTextView.setText(Preferences.getCustomGameName(getActivity()));
        // A null icon clears any drawable left on the label by an earlier pick.
        mCustomGameTextView.setCompoundDrawables(icon, null, null, null);
        mCustomGameTextView.setVisibility(View.VISIBLE);
    }
}
