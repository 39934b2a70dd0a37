/*
 * Shows a screen listing each consent permission recorded by GdprManager, with its accepted or
 * declined state and the identifiers it covers, and lets the user reopen the consent dialog or
 * open a privacy policy page. When the consent dialog is dismissed, the list is rebuilt and the
 * Google Analytics opt-out and MoPub consent are brought in line with the new choices. A restart
 * notice is then queued through AsyncHandler. That handler must receive the activity in onResume
 * before it resumes, so that a queued message finds its target, and it is cleared in onDestroy.
 */
package com.sytetor.pokerboss;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytetor.gdprmanager.GdprDialog;
import com.sytetor.gdprmanager.GdprManager;
import com.sytetor.pokerboss.ui.PauseHandler;
import com.sytetor.pokerboss.ui.PokerBossDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class PrivacyCenterActivity extends AppCompatActivity {
    /**
     * Permission keys matched against GdprManager's map; any other key gets no consent card and no
     * row text.
     */
    private static final String APP_ANALYTICS = "app_analytics";
    private static final String PERSONALIZED_ADVERTISING = "personalized_advertising";

    /**
     * Message code that AsyncHandler turns into the restart dialog.
     */
    private static final int RESTART_DIALOG_ID = 1;

    private AsyncHandler mAsyncHandler = new AsyncHandler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_center);

        // The map is read once here, so the consent dialog's cards come from the permissions
        // present at creation, while updateUIState reads a fresh map on each call.
        final HashMap<String, Boolean> permissions = GdprManager.getSetPermissions();
        findViewById(R.id.buttonChangeConsent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GdprDialog dialog = new GdprDialog();
                // Adds one card per recognised permission, built from its string-array resource;
                // unmatched keys add nothing.
                for (String permission : permissions.keySet()) {
                    switch (permission) {
                        case APP_ANALYTICS:
                            dialog.addCard(getResources().getStringArray(R.array.app_analytics));
                            break;
                        case PERSONALIZED_ADVERTISING:
                            dialog.addCard(getResources().getStringArray(R.array.personalized_advertising));
                            break;
                    }
                }

                // On dismissal the rows and services are refreshed first and the restart notice is
                // posted last; it goes through the handler rather than being shown directly, so it
                // waits if the activity is paused at that moment.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateUIState();
                        updateServiceState();

                        Message message = new Message();
                        message.what = RESTART_DIALOG_ID;
                        mAsyncHandler.sendMessage(message);
                    }
                });
                dialog.show(getFragmentManager(), "gdprDialog");
            }
        });

        findViewById(R.id.buttonPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the policy page in whatever app handles ACTION_VIEW for that address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.vendor.example/privacy/apps"));
                startActivity(browserIntent);
            }
        });

        // Builds the initial rows only; the analytics and advertising services are not touched
        // until the consent dialog is dismissed.
        updateUIState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is set before resume() so that messages delivered on resume have a non-null
        // target.
        mAsyncHandler.setActivity(this);
        mAsyncHandler.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until the next onResume, incoming messages are held instead of processed.
        mAsyncHandler.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference so the long-lived handler does not keep a destroyed activity alive.
        mAsyncHandler.setActivity(null);
    }

    /**
     * Holds messages while the activity is paused and delivers them once it resumes.
     */
    private static class AsyncHandler extends PauseHandler {
        /**
         * Assigned in onResume and set to null in onDestroy.
         */
        protected PrivacyCenterActivity mActivity;

        final void setActivity(PrivacyCenterActivity activity) {
            mActivity = activity;
        }

        @Override
        protected void processMessage(Message msg) {
            // Only RESTART_DIALOG_ID has an action; other message codes are ignored.
            if (msg.what == RESTART_DIALOG_ID) {
                mActivity.showRestartDialog();
            }
        }

        @Override
        protected boolean storeMessage(Message message) {
            // Returning true keeps every message that arrives while paused, so the restart notice
            // appears when the user returns instead of being lost.
            return true;
        }
    }

    /**
     * The single OK button has no listener, so tapping it only closes the notice.
     */
    private void showRestartDialog() {
        PokerBossDialog dialog = new PokerBossDialog(this);
        dialog.setTitle(getString(R.string.restart_recommended));
        dialog.setMessage(getString(R.string.restart_recommended_msg));
        dialog.setNeutralButton(getString(R.string.ok), null);
        dialog.show();
    }

    /**
     * Clears and rebuilds the list from the current permission map, so repeated calls after each
     * dismissal never duplicate rows, then refreshes the timestamp. Every entry adds a row, and
     * one whose key matches neither case keeps its layout defaults.
     */
    private void updateUIState() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        HashMap<String, Boolean> permissions = GdprManager.getSetPermissions();
        LinearLayout itemList = findViewById(R.id.itemList);
        itemList.removeAllViews();
        for (HashMap.Entry<String, Boolean> entry : permissions.entrySet()) {
            ConstraintLayout item = inflateItem(inflater);
            switch (entry.getKey()) {
                case APP_ANALYTICS:
                    configureAppAnalytics(item, entry.getValue());
                    break;
                case PERSONALIZED_ADVERTISING:
                    configurePersonalizedAdvertising(item, entry.getValue());
                    break;
            }
            itemList.addView(item);
        }
        updateLastModified();
    }

    private void updateServiceState() {
        // The analytics opt-out is the inverse of consent: consent given clears the opt-out,
        // otherwise it is set. These keys come from string resources, not the constants above.
        if (GdprManager.hasGivenConsentFor(getString(R.string.permission_app_analytics))) {
            GoogleAnalytics.getInstance(this).setAppOptOut(false);
        } else {
            GoogleAnalytics.getInstance(this).setAppOptOut(true);
        }

        // With advertising consent, MoPub's own consent dialog is loaded and then shown once
        // loaded; without it, consent is revoked. Either branch does nothing when the manager is
        // null, and a load failure is only logged.
        final PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (GdprManager.hasGivenConsentFor(getString(R.string.permission_personalized_advertising))) {
            if (personalInfoManager != null) {
                personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                    @Override
                    public void onConsentDialogLoaded() {
                        personalInfoManager.showConsentDialog();
                    }

                    @Override
                    public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
                        Log.e("mopub", moPubErrorCode.toString());
                    }
                });
            }
        } else {
            if (personalInfoManager != null) {
                personalInfoManager.revokeConsent();
            }
        }
    }

    private void updateLastModified() {
        // The pattern gives an abbreviated month, day and year, the literal word "at", a 12-hour
        // hour, minutes and an AM/PM marker, formatted in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, y 'at' h:mma");
        String lastModified = formatter.format(GdprManager.lastModified);
        TextView textView = findViewById(R.id.textViewLastModified);
        textView.setText(lastModified);
    }

    private ConstraintLayout inflateItem(LayoutInflater inflater) {
        // A fresh ConstraintLayout serves as the root and the row layout is attached into it, so
        // each call returns a separate row wrapping its own inflated views.
        ConstraintLayout item = new ConstraintLayout(this);
        inflater.inflate(R.layout.privacy_center_item, item);
        return item;
    }

    private void configurePersonalizedAdvertising(final ConstraintLayout item,
                                                  final boolean isSet) {
        final TextView textView = item.findViewById(R.id.textViewPermissionName);
        textView.setText(R.string.personalized_advertising);
        TextView textViewValue = item.findViewById(R.id.textViewState);
        configureTextViewState(textViewValue, isSet);

        // The data text always starts with the identifier label, and the ID itself is appended
        // only when consent is given.
        final StringBuilder dataSb = new StringBuilder();
        dataSb.append(getString(R.string.ad_identifier)).append(" ");
        if (isSet) {
            final Activity activity = this;
            // The advertising ID lookup runs on a background thread because that API must not be
            // called on the main thread; the result is then written to the row on the UI thread.
            // If the lookup throws, the row shows only the label.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                        String advertId = idInfo.getId();
                        dataSb.append(advertId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView textViewValue = item.findViewById(R.id.textViewData);
                            textViewValue.setText(dataSb.toString());
                        }
                    });
                }
            });
        } else {
            // Declined consent leaves the data line empty.
            TextView textViewData = item.findViewById(R.id.textViewData);
            textViewData.setText("");
        }
    }

    /**
     * Accepted is shown in the focused text colour and declined in the declined colour.
     */
    private void configureTextViewState(final TextView textViewValue,
                                         final boolean isSet) {
        if (isSet) {
            textViewValue.setText(getString(R.string.accepted));
            textViewValue.setTextColor(getResources().getColor(R.color.text_focused));
        } else {
            textViewValue.setText(getString(R.string.declined));
            textViewValue.setTextColor(getResources().getColor(R.color.text_declined));
        }
    }

    private void configureAppAnalytics(final ConstraintLayout item,
                                       final boolean isSet) {
        TextView textComponent = item.findViewById(R.id.textViewPermissionName);
        textComponent.setText(R.string.app_analytics);
        TextView textViewValue = item.findViewById(R.id.textViewState);
        configureTextViewState(textViewValue, isSet);

        // When analytics is accepted, the data line lists the tracker's "&cid" value and the
        // device's ANDROID_ID, labelled as the Crashlytics identifier; otherwise the line is
        // blank.
        if (isSet) {
            Tracker t = ((PokerBossApplication) getApplication()).getTracker();
            String analyticsId = t.get("&cid");
            String crashlyticsId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            TextView textView = item.findViewById(R.id.textViewData);
            textView.setText("Google Analytics: " + analyticsId + "\nCrashlytics: " + crashlyticsId);
        } else {
            TextView textView = item.findViewById(R.id.textViewData);
            textView.setText("");
        }
    }
}
