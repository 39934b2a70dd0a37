/*
 * Checks the privacy center end to end: it is reached from the options page, it lists each
 * permission's state and data, and a consent change is applied to Google Analytics, MoPub and the
 * advertising-id row. Other tests cover the restart notice held back while the activity is paused,
 * a change-consent tap with no stored permission, and the privacy-policy link. The row() and
 * answer() helpers find rows and GDPR cards by their visible title text, not by position.
 * PauseHandler is also tested on its own: messages it keeps while paused are replayed in order on
 * resume.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.mopub.common.MoPub;
import com.sytetor.gdprmanager.GdprManager;
import com.sytetor.pokerboss.ui.PauseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PrivacyCenterTest extends PokerBossTestCase {

    @Test
    public void privacyCenterFromOptionsShowsRowsAndChangeConsentUpdatesServices() throws Exception {
        // A German SIM puts the user in a GDPR country, so the start shows the consent dialog that
        // gdprDialog() then finds.
        returningUser("de");
        PokerBossMainActivity main = startMain();
        DialogFragment gdpr = gdprDialog(main);
        answer(gdpr, R.string.app_analytics, true);
        answer(gdpr, R.string.personalized_advertising, false);
        settle();

        ((RadioGroup) main.findViewById(R.id.mode_button_rg)).check(R.id.options_button);
        settle();
        main.findViewById(R.id.privacy_center_button).performClick();
        // Robolectric records the intent but does not launch it, so the test builds the privacy
        // center from that intent itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyCenterActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyCenterActivity privacy = Robolectric.buildActivity(PrivacyCenterActivity.class, intent).setup().get();
        settle();

        // The analytics row shows the tracker's client id and the ANDROID_ID, the two identifiers
        // that are expected in its data text.
        String cid = ((PokerBossApplication) main.getApplication()).getTracker().get("&cid");
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(Arrays.asList(string(R.string.accepted),
                "Google Analytics: " + cid + "\nCrashlytics: " + androidId), row(privacy, R.string.app_analytics));
        // A declined permission shows no data text.
        assertEquals(Arrays.asList(string(R.string.declined), ""), row(privacy, R.string.personalized_advertising));
        // The pattern is applied with the default locale, so the expected text follows the locale
        // the tests run in.
        assertEquals(new SimpleDateFormat("MMM d, y 'at' h:mma").format(GdprManager.lastModified),
                ((TextView) privacy.findViewById(R.id.textViewLastModified)).getText().toString());
        assertFalse(GoogleAnalytics.getInstance(privacy).getAppOptOut());
        // Advertising was declined, so MoPub still reports that its consent dialog should be
        // shown.
        assertTrue(MoPub.getPersonalInformationManager().shouldShowConsentDialog());

        privacy.findViewById(R.id.buttonChangeConsent).performClick();
        settle();
        gdpr = gdprDialog(privacy);
        answer(gdpr, R.string.app_analytics, false);
        answer(gdpr, R.string.personalized_advertising, true);
        settle();

        assertEquals(Arrays.asList(string(R.string.declined), ""), row(privacy, R.string.app_analytics));
        assertTrue(GoogleAnalytics.getInstance(privacy).getAppOptOut());
        assertFalse(MoPub.getPersonalInformationManager().shouldShowConsentDialog());
        // Changing consent after startup shows the dialog whose text includes the
        // restart_recommended string.
        assertTrue(restartNoticeShown());
        String adRow = string(R.string.ad_identifier) + " "
                + AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
        // The ad-identifier text comes later than settle() waits for, so the test polls in real
        // time for up to 20 s and idles the main looper each round so that posted results are
        // applied; if time runs out, the assertEquals below reports the row's actual text.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!adRow.equals(row(privacy, R.string.personalized_advertising).get(1)) && System.nanoTime() < deadline) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(string(R.string.accepted), adRow), row(privacy, R.string.personalized_advertising));
    }

    @Test
    public void restartNoticeIsHeldWhilePausedAndShownOnResume() {
        setSimCountry("de");
        // The GdprManager is created directly, with no main activity, so the privacy center can
        // open on its own.
        new GdprManager(defaultPrefs(), mContext, null);
        // A stored analytics permission gives the change-consent dialog something to ask about.
        GdprManager.setConsentGiven(mContext.getString(R.string.permission_app_analytics), true);
        ActivityController<PrivacyCenterActivity> controller = Robolectric.buildActivity(PrivacyCenterActivity.class).setup();
        PrivacyCenterActivity privacy = controller.get();

        privacy.findViewById(R.id.buttonChangeConsent).performClick();
        settle();
        DialogFragment gdpr = gdprDialog(privacy);
        // Pausing before the answer is what makes the restart notice wait.
        controller.pause();
        answer(gdpr, R.string.app_analytics, false);
        settle();
        // The row changes at once even while paused; only the notice is held back.
        assertEquals(string(R.string.declined), row(privacy, R.string.app_analytics).get(0));
        assertFalse(restartNoticeShown());

        controller.resume();
        settle();
        assertTrue(restartNoticeShown());
    }

    @Test
    public void changeConsentWithNoStoredPermissionReturnsAtOnceChangingNothing() {
        setSimCountry("us");
        new GdprManager(defaultPrefs(), mContext, null);
        PrivacyCenterActivity privacy = Robolectric.buildActivity(PrivacyCenterActivity.class).setup().get();
        settle();
        // A snapshot copy is taken before the tap, so the later equality shows that the tap wrote
        // no preference.
        java.util.Map<String, ?> stored = new java.util.HashMap<>(defaultPrefs().getAll());

        privacy.findViewById(R.id.buttonChangeConsent).performClick();
        settle();
        assertNull(privacy.getFragmentManager().findFragmentByTag("gdprDialog"));
        assertFalse(latestDialog() != null && latestDialog().isShowing());
        assertEquals(stored, defaultPrefs().getAll());
    }

    @Test
    public void privacyPolicyOpensTheBrowser() {
        setSimCountry("us");
        new GdprManager(defaultPrefs(), mContext, null);
        PrivacyCenterActivity privacy = Robolectric.buildActivity(PrivacyCenterActivity.class).setup().get();
        privacy.findViewById(R.id.buttonPrivacyPolicy).performClick();

        Intent browser = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the scheme is checked; any http or https link passes.
        assertTrue(browser.getData().getScheme().startsWith("http"));
    }

    @Test
    public void pauseHandlerHoldsKeptMessagesInOrderAndPassesThroughWhenResumed() {
        final List<Integer> processed = new ArrayList<>();
        // Messages with a nonzero what are kept while paused; what 0 is not kept.
        PauseHandler handler = new PauseHandler() {
            @Override
            protected boolean storeMessage(Message message) {
                return message.what != 0;
            }

            @Override
            protected void processMessage(Message message) {
                // what*10+arg1 records which message arrived, for example what 2 with arg1 7 gives
                // 27.
                processed.add(message.what * 10 + message.arg1);
            }
        };
        handler.pause();
        handler.sendMessage(handler.obtainMessage(1, 5, 0));
        // This message has what 0, so it is not kept and never appears in processed.
        handler.sendMessage(handler.obtainMessage(0, 6, 0));
        handler.sendMessage(handler.obtainMessage(2, 7, 0));
        settle();
        assertTrue(processed.isEmpty());

        handler.resume();
        // On resume the two kept messages run in the order they were sent: 15, then 27.
        assertEquals(Arrays.asList(15, 27), processed);
        // Once resumed, messages skip storeMessage and are processed as they arrive: what 0 with
        // arg1 8 gives 8.
        handler.sendMessage(handler.obtainMessage(0, 8, 0));
        settle();
        assertEquals(Arrays.asList(15, 27, 8), processed);
    }

    private String string(int resId) {
        return mContext.getString(resId);
    }

    private boolean restartNoticeShown() {
        // The notice counts only if it is the latest dialog, it is showing, and its visible texts
        // include the restart_recommended string.
        return latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog().getWindow().getDecorView()).contains(string(R.string.restart_recommended));
    }

    private static DialogFragment gdprDialog(android.app.Activity activity) {
        // The test finds the GDPR dialog fragment by the tag "gdprDialog"; if no fragment has that
        // tag, assertNotNull fails.
        DialogFragment gdpr = (DialogFragment) activity.getFragmentManager().findFragmentByTag("gdprDialog");
        assertNotNull(gdpr);
        return gdpr;
    }

    /**
     * The state and data texts of the privacy center's row for the named permission.
     */
    private List<String> row(PrivacyCenterActivity privacy, int nameId) {
        ViewGroup rows = privacy.findViewById(R.id.itemList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows are matched by their permission name text, so a row's position in the list does
            // not matter.
            if (string(nameId).equals(((TextView) row.findViewById(R.id.textViewPermissionName)).getText().toString())) {
                return Arrays.asList(((TextView) row.findViewById(R.id.textViewState)).getText().toString(),
                        ((TextView) row.findViewById(R.id.textViewData)).getText().toString());
            }
        }
        throw new AssertionError("No row " + string(nameId));
    }

    private void answer(DialogFragment gdpr, int titleId, boolean accept) {
        ViewGroup cards = gdpr.getDialog().findViewById(R.id.gdpr_card_list);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            TextView title = card.findViewById(R.id.gdpr_card_title);
            // Children without a title view are skipped, so the list may hold more than cards.
            if (title != null && string(titleId).equals(title.getText().toString())) {
                card.findViewById(accept ? R.id.gdpr_card_accept : R.id.gdpr_card_decline).performClick();
                return;
            }
        }
        throw new AssertionError("No card " + string(titleId));
    }
}
