/*
 * Robolectric tests for GdprManager and its consent dialog. The country comes from stored
 * preferences, then the SIM, then the network; on a CDMA phone it comes from a web lookup instead.
 * Covered users get a dialog with one card per permission, and tasks queued under a permission run
 * only once it is granted. Helpers build a manager on a named preference file, set the telephony
 * shadow, answer cards by title and make https fail.
 */
package com.sytetor.gdprmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.mopub.common.MoPub;
import com.sytetor.pokerboss.PokerBossMainActivity;
import com.sytetor.pokerboss.PokerBossTestCase;
import com.sytetor.pokerboss.R;
import com.sytetor.pokerboss.ui.EulaDialog;
import com.sytetor.pokerboss.ui.WelcomeDialog;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GdprManagerTest extends PokerBossTestCase {
    /**
     * These are the permission keys of the consent map; the dialog cards show titles from the
     * string resources of the same names.
     */
    private static final String ANALYTICS = "app_analytics";
    private static final String ADS = "personalized_advertising";
    private static boolean sHttpsBlocked;

    /**
     * Counts calls of the listener given to each new GdprManager; it starts at 0 in every test
     * because JUnit makes a new instance per test.
     */
    private int mListenerCalls;

    @Test
    public void laterStartOfCoveredUserAsksConsentAndOnlyConsentedTasksRun() {
        returningUser("de");
        PokerBossMainActivity activity = startMain();
        assertFalse(latestDialog() instanceof WelcomeDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());
        DialogFragment gdpr = (DialogFragment) activity.getFragmentManager().findFragmentByTag("gdprDialog");
        assertNotNull(gdpr);
        // Until consent is given, analytics stays opted out and Crashlytics is not started.
        assertTrue(GoogleAnalytics.getInstance(activity).getAppOptOut());
        assertNull(Fabric.getKit(Crashlytics.class));

        // Pressing back and giving a single answer both leave the dialog open with nothing run,
        // because queued tasks wait until every card is answered.
        gdpr.getDialog().onBackPressed();
        answer(gdpr, activity.getString(R.string.app_analytics), true);
        settle();
        assertTrue(gdpr.getDialog().isShowing());
        assertTrue(GdprManager.needsToSeeGdpr());
        assertNull(Fabric.getKit(Crashlytics.class));

        // The last answer closes the dialog and runs the analytics tasks, while declining ads
        // leaves MoPub asking for its own consent.
        answer(gdpr, activity.getString(R.string.personalized_advertising), false);
        settle();
        assertNull(gdpr.getDialog());
        assertTrue(GdprManager.hasGivenConsentFor(ANALYTICS));
        assertFalse(GdprManager.hasGivenConsentFor(ADS));
        assertFalse(GdprManager.needsToSeeGdpr());
        assertNotNull(Fabric.getKit(Crashlytics.class));
        assertFalse(GoogleAnalytics.getInstance(activity).getAppOptOut());
        assertTrue(MoPub.getPersonalInformationManager().shouldShowConsentDialog());
    }

    @Test
    public void consentDialogIsAsWideAsTheEulaDialogWithTappableAnswers() {
        returningUser("de");
        PokerBossMainActivity activity = startMain();
        DialogFragment gdpr = (DialogFragment) activity.getFragmentManager().findFragmentByTag("gdprDialog");
        // A nonzero height shows that the answer cards were laid out and can be tapped.
        android.view.View accept = gdpr.getDialog().findViewById(R.id.gdpr_card_accept);
        assertTrue(accept.getHeight() > 0);
        EulaDialog eula = new EulaDialog(activity);
        eula.show();
        settle();
        assertEquals(eula.getWindow().getDecorView().getWidth(), gdpr.getDialog().getWindow().getDecorView().getWidth());
    }

    @Test
    public void consentDialogLeftWithoutCardsByARecreateClosesAndTheAnsweredOneStores() {
        returningUser("de");
        ActivityController<PokerBossMainActivity> controller = Robolectric.buildActivity(PokerBossMainActivity.class).setup();
        settle();
        // recreate rebuilds the activity, so restored dialog fragments may come back without
        // cards; only one that still has a card title is answered.
        controller.recreate();
        settle();
        PokerBossMainActivity activity = controller.get();
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof GdprDialog
                    && ((GdprDialog) fragment).getDialog().findViewById(R.id.gdpr_card_title) != null) {
                answer((DialogFragment) fragment, activity.getString(R.string.app_analytics), false);
                answer((DialogFragment) fragment, activity.getString(R.string.personalized_advertising), true);
            }
        }
        settle();
        // Every dialog shown during the test, including a restored one without cards, must be
        // closed once the answers are stored.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertFalse(GdprManager.hasGivenConsentFor(ANALYTICS));
        assertTrue(GdprManager.hasGivenConsentFor(ADS));
        assertFalse(GdprManager.needsToSeeGdpr());
    }

    @Test
    public void userOutsideCoveredCountriesSkipsDialogAndAllTasksRun() {
        // For a US user no dialog appears and every task runs at once, so MoPub does not ask for
        // consent either.
        PokerBossMainActivity activity = startReturningUser();

        assertNull(activity.getFragmentManager().findFragmentByTag("gdprDialog"));
        assertEquals("US", GdprManager.getUserCountry());
        assertNotNull(Fabric.getKit(Crashlytics.class));
        assertFalse(GoogleAnalytics.getInstance(activity).getAppOptOut());
        assertFalse(MoPub.getPersonalInformationManager().shouldShowConsentDialog());
    }

    @Test
    public void countryComesFromStoredThenSimThenNetwork() {
        // The SIM says us, but the stored FR wins, and the listener fires once the country is
        // known.
        setSimCountry("us");
        SharedPreferences prefs = prefs("stored");
        prefs.edit().putString("UserCountry", "FR").commit();
        newManager(prefs);
        assertEquals("FR", GdprManager.getUserCountry());
        assertEquals(1, mListenerCalls);

        // A fresh preference file falls through to the SIM value, which is upper-cased.
        newManager(prefs("sim"));
        assertEquals("US", GdprManager.getUserCountry());
        assertEquals(2, mListenerCalls);

        setSimCountry("");
        telephony().setNetworkCountryIso("at");
        newManager(prefs("network"));
        assertEquals("AT", GdprManager.getUserCountry());
        assertEquals(3, mListenerCalls);
    }

    @Test
    public void failedWebLookupOnCdmaEndsUnknownAndCoveredAndCallsListener() throws Exception {
        blockHttps();
        setSimCountry("");
        telephony().setNetworkCountryIso("at");
        telephony().setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);

        // On CDMA the network country is passed over for a web lookup that runs later: the
        // listener has not fired when the constructor returns, and fires after settle.
        newManager(prefs("web"));
        assertEquals(0, mListenerCalls);
        settle();
        assertEquals(1, mListenerCalls);
        // A failed lookup records Unknown, which counts as covered, so the dialog is still needed.
        assertEquals("Unknown", GdprManager.getUserCountry());
        assertTrue(GdprManager.isCoveredUnderGdpr());
        assertTrue(GdprManager.needsToSeeGdpr());
    }

    @Test
    public void coveredCountriesMatchExactlyAfterTrimAndSetConsentDefaults() {
        setSimCountry("de");
        newManager(prefs("covered"));
        assertTrue(GdprManager.isCoveredUnderGdpr());
        assertTrue(GdprManager.needsToSeeGdpr());
        assertFalse(GdprManager.hasGivenConsentFor(ANALYTICS));
        GdprManager.setHasNotSeenDialog(false);
        assertFalse(GdprManager.needsToSeeGdpr());

        // Matching ignores surrounding whitespace but not case: "DE\n" and " IS " match while de
        // and unknown do not, and Unknown itself is covered.
        for (String covered : new String[] { "GB", "NO", "DE\n", " IS ", "Unknown" }) {
            GdprManager.setUserCountry(covered);
            assertTrue(covered, GdprManager.isCoveredUnderGdpr());
        }
        for (String outside : new String[] { "de", "unknown", "US", "CH", "" }) {
            GdprManager.setUserCountry(outside);
            assertFalse(outside, GdprManager.isCoveredUnderGdpr());
        }

        // The last country set in the loop is outside coverage, so consent reads as given even
        // after a refusal and the dialog is not needed.
        GdprManager.setConsentGiven(ANALYTICS, false);
        assertTrue(GdprManager.hasGivenConsentFor(ANALYTICS));
        GdprManager.setHasNotSeenDialog(true);
        assertFalse(GdprManager.needsToSeeGdpr());
    }

    @Test
    public void queuedTasksWaitThenRunByConsentAndLaterOnesRunAtOnceOnlyWithConsent() {
        setSimCountry("de");
        newManager(prefs("queue"));
        List<String> ran = new ArrayList<>();
        // Tasks queued before consent is known are held, and setting consent alone does not run
        // them.
        GdprManager.addTaskToQueue(ANALYTICS, () -> ran.add("analytics"));
        GdprManager.addTaskToQueue(ADS, () -> ran.add("ads"));
        GdprManager.setConsentGiven(ANALYTICS, true);
        GdprManager.setConsentGiven(ADS, false);
        assertTrue(ran.isEmpty());

        // Only tasks whose permission was granted run, and a second call runs nothing more.
        GdprManager.runQueuedTasks();
        assertEquals(Arrays.asList("analytics"), ran);
        GdprManager.runQueuedTasks();
        assertEquals(Arrays.asList("analytics"), ran);

        // Once consent is set, a new task runs at once if its permission is granted and never runs
        // here if it was refused.
        GdprManager.addTaskToQueue(ADS, () -> ran.add("late ads"));
        GdprManager.addTaskToQueue(ANALYTICS, () -> ran.add("late analytics"));
        assertEquals(Arrays.asList("analytics", "late analytics"), ran);
    }

    @Test
    public void storedConsentAndLastModifiedSurviveANewManager() {
        setSimCountry("de");
        SharedPreferences prefs = prefs("stored consent");
        newManager(prefs);
        GdprManager.setConsentGiven(ANALYTICS, true);
        GdprManager.setConsentGiven(ADS, false);
        long modified = GdprManager.lastModified.getTime();

        // Clearing the in-memory map and date forces the next manager to read both back from the
        // preference file.
        GdprManager.getSetPermissions().clear();
        GdprManager.lastModified = null;
        newManager(prefs);
        assertEquals(2, GdprManager.getSetPermissions().size());
        assertEquals(Boolean.TRUE, GdprManager.getSetPermissions().get(ANALYTICS));
        assertEquals(Boolean.FALSE, GdprManager.getSetPermissions().get(ADS));
        assertEquals(modified, GdprManager.lastModified.getTime());
        assertFalse(GdprManager.hasGivenConsentFor(ADS));
    }

    private SharedPreferences prefs(String name) {
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The listener counts how often a manager finishes working out the country.
     */
    private void newManager(SharedPreferences prefs) {
        new GdprManager(prefs, mContext, () -> mListenerCalls++);
    }

    private org.robolectric.shadows.ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * Makes https connections fail at once (the factory can be set only once per JVM; other
     * protocols keep their handlers), and checks that they do.
     */
    private static void blockHttps() throws Exception {
        // The factory stays installed for the life of the JVM, so it is set on the first call
        // only. An Error means some factory was already set, and the probe below checks the
        // outcome either way.
        if (!sHttpsBlocked) {
            try {
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null
                        : new URLStreamHandler() {
                            @Override
                            protected URLConnection openConnection(URL url) throws IOException {
                                throw new IOException("No network in tests: " + url);
                            }
                        });
            } catch (Error alreadySet) {
            }
            sHttpsBlocked = true;
        }
        try {
            // openConnection goes through the installed https handler, which throws IOException;
            // reaching fail means another factory was in place.
            new URL("https://example.invalid/").openConnection();
            fail("https is not blocked");
        } catch (IOException expected) {
        }
    }

    /**
     * Clicks accept or decline on the card whose title equals the given text. Children without a
     * title view are passed over, and if no card matches, the test fails.
     */
    private static void answer(DialogFragment gdpr, String title, boolean accept) {
        ViewGroup cards = gdpr.getDialog().findViewById(R.id.gdpr_card_list);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView cardTitle = cards.getChildAt(i).findViewById(R.id.gdpr_card_title);
            if (cardTitle != null && title.equals(cardTitle.getText().toString())) {
                cards.getChildAt(i).findViewById(accept ? R.id.gdpr_card_accept : R.id.gdpr_card_decline).performClick();
                return;
            }
        }
        throw new AssertionError("No card " + title);
    }
}
