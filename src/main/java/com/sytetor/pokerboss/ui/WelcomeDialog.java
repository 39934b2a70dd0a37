package com.sytetor.pokerboss.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetor.pokerboss.CustomGame;
import com.sytetor.pokerboss.Preferences;
import com.sytetor.pokerboss.R;

import java.io.FileOutputStream;

/**
 * Dialog to provide the welcome message and update the game selection.
 */
public class WelcomeDialog extends Dialog {
	
	private Spinner mGameSelectSpinner;
	private TextView mCustomGameTextView;
	private ArrayAdapter<CharSequence> mGameSelectAdapter;
	
	public WelcomeDialog(final Activity activity) {
		super(activity, R.style.PokerBossDialog);
		// Back cannot dismiss the dialog; the user must press Continue or Cancel.
		setCancelable(false);
		setContentView(R.layout.welcome_dialog);
		
		mGameSelectSpinner = (Spinner)findViewById(R.id.game_select_spinner);
		mCustomGameTextView = (TextView)findViewById(R.id.custom_game_textview);
		TextView eulaWarnText = (TextView) findViewById(R.id.eula_warn_tv);
		Button continueBtn = (Button) findViewById(R.id.select_game_continue_button);
		Button cancelBtn = (Button) findViewById(R.id.select_game_cancel_button);
		
		// Initialize spinner content and handle selection
		mGameSelectAdapter = ArrayAdapter.createFromResource(getContext(), R.array.game_select_str, android.R.layout.simple_spinner_item);
		mGameSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mGameSelectSpinner.setAdapter(mGameSelectAdapter);
		// Index 1 is the default game. The listener is attached afterwards, but a Spinner normally
		// reports its initial selection once laid out, so index 1 is then persisted.
		mGameSelectSpinner.setSelection(1);
		
		mGameSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The stored value is a position in game_select_str, so reordering that array
				// changes what saved values mean.
				Preferences.setGamePlaying(getContext(), pos);

				// Hidden on every selection and shown again only by setCustomGame.
				mCustomGameTextView.setVisibility(View.GONE);
				// The last entry is the custom game
				if (pos == (mGameSelectAdapter.getCount()-1)) {
					showCustomGameDialog();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Handle EULA
		eulaWarnText.setText(Html.fromHtml(getContext().getString(R.string.eula_warn_text)), TextView.BufferType.SPANNABLE);
		eulaWarnText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				(new EulaDialog(activity)).show();
			}
		});
		
		continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only Continue clears the show-EULA preference. Cancel finishes the activity and
				// leaves it set.
				Preferences.setShowEula(getContext(), false);
				dismiss();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	
	/**
	 * If the user selected custom game, they will have the option to select the custom game.
	 */
	private void showCustomGameDialog() {
		final CustomGameDialog customGameDialog = new CustomGameDialog(getContext());
		customGameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				CustomGame customGame = customGameDialog.getCustomGame();
				if (customGame == null) {
					// Reverting the spinner fires onItemSelected, which also stores position 0 as
					// the game being played.
					mGameSelectSpinner.setSelection(0);
					mCustomGameTextView.setVisibility(View.GONE);
				}
				else {
					setCustomGame(customGame);
				}
			}
		});
		customGameDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// After a cancel the dismiss listener also runs, so the revert can happen twice;
				// both times it has the same effect.
				mGameSelectSpinner.setSelection(0);
				mCustomGameTextView.setVisibility(View.GONE);
			}
		});
		customGameDialog.show();
	}
	
	/**
	 * The user successfully selected a custom game. Show the game in the custom game TextView.
	 */
	private void setCustomGame(CustomGame game) {
		// Set the Drawable
		float density = getContext().getResources().getDisplayMetrics().density;
		Drawable icon = game.getIcon();
		// setCompoundDrawables uses the drawable's bounds as given, so they must be set first. At
		// density 2.0 the icon is 96×96 px, which is 48dp.
		icon.setBounds(0, 0, (int)(48.0f*density), (int)(48.0f*density));
		
		// Setup the TextView
		mCustomGameTextView.setText(game.getName());
		mCustomGameTextView.setCompoundDrawables(icon, null, null, null);
		mCustomGameTextView.setCompoundDrawablePadding((int)getContext().getResources().getDimension(R.dimen.normal_margin));
		mCustomGameTextView.setGravity(Gravity.CENTER_VERTICAL);
		mCustomGameTextView.setVisibility(View.VISIBLE);
		
		// Persist the values
		storeCustomGame(getContext(), game);
	}
	
	/**
	 * Stores the custom game's name, package and icon; the options page stores its picks here too.
	 */
	public static void storeCustomGame(Context context, CustomGame game) {
		Preferences.setCustomGameName(context, game.getName());
		Preferences.setCustomGamePackage(context, game.getPackageName());
		
		try {
			Bitmap bitmap = drawableToBitmap(game.getIcon());
			// Each custom game overwrites the same private file. PNG is lossless, so the quality
			// argument 90 has no effect.
			FileOutputStream fos = context.openFileOutput(Preferences.ICON_FILENAME, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Convert a drawable to a bitmap. This is used to persist the resource.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
	    if (drawable instanceof BitmapDrawable) {
	        // Returns the drawable's own bitmap, not a copy.
	        return ((BitmapDrawable)drawable).getBitmap();
	    }

	    // Needs a positive intrinsic width and height, otherwise createBitmap throws. The
	    // drawable's bounds are put back afterwards, as a view showing it may have set them.
	    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    Rect bounds = drawable.copyBounds();
	    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    drawable.draw(canvas);
	    drawable.setBounds(bounds);

	    return bitmap;
	}
}
