/*
 * Test base that gives every test the same starting point and the same helpers: a fresh
 * application context, a reset of process-wide static state, and AsyncTasks held on an executor
 * that only settle() runs. Setup helpers such as returningUser() and setSimCountry() shape the
 * phone and the stored preferences, and they must run before startMain() builds the activity.
 * deal() drives the card picker, and texts() with the reflection helpers let tests read what is on
 * screen and what is inside the libraries. Each step that can start background work is followed by
 * settle(), so assertions see a quiet app.
 */
package com.sytetor.pokerboss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sytetor.gdprmanager.GdprManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's tests: each test starts from a fresh app, with the SDK stand-ins' and
 * GdprManager's process-wide state reset, and AsyncTasks run on an executor that settle() drains.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PokerBossTestCase {
    /**
     * Card slots in dealing order, so index 0 is the first hand card, 2 the first flop card and 6
     * the river; deal() walks forward through this array.
     */
    protected static final int[] SLOTS = { R.id.hand1Button, R.id.hand2Button, R.id.flop1Button,
            R.id.flop2Button, R.id.flop3Button, R.id.turnButton, R.id.riverButton };
    /**
     * The position of a suit letter here picks the matching view-id name in SUITS, so the two must
     * stay in the same order.
     */
    private static final String SUIT_CODES = "shdc";
    private static final String[] SUITS = { "sspades", "shearts", "sdiamonds", "sclubs" };

    protected Context mContext;
    /**
     * Holds every AsyncTask the app submits until settle() runs it, so background work happens
     * only at known points in a test.
     */
    private PausedExecutorService mBackground;

    @Before
    public void resetProcessState() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mBackground = new PausedExecutorService();
        // This is installed before any activity is built, so even tasks started during startup
        // wait in mBackground.
        ShadowPausedAsyncTask.overrideExecutor(mBackground);

        // Robolectric keeps static fields between tests of one run; a fresh app process has none.
        setStatic(GdprManager.class, "tasks", new LinkedList<>());
        ((Map<?, ?>) getStatic(GdprManager.class, "setPermissions")).clear();
        // Each SDK's static fields go back to their unset values, so the app's startup code finds
        // them as it would in a new process.
        setStatic(com.mopub.common.MoPub.class, "sSdkInitialized", false);
        setStatic(com.mopub.common.MoPub.class, "sPersonalInfoManager", null);
        setStatic(io.fabric.sdk.android.Fabric.class, "sInstance", null);
        setStatic(com.amazon.device.ads.AdRegistration.class, "sAppKey", null);
        setStatic(com.amazon.device.iap.PurchasingService.class, "sPurchasingListener", null);
    }

    /**
     * Runs the main looper and the background tasks until neither has work left.
     */
    protected void settle() {
        // A background task can post to the main looper, and a main-looper message can queue more
        // background work, so the loop repeats until a pass runs no background task (runAll()
        // returns the number run).
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (mBackground.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A user who has been through the welcome, in the given country (the SIM's, as the phone
     * reports it).
     */
    protected void returningUser(String simCountry) {
        // Turning the EULA flag off skips the welcome flow, so startMain() lands on the main
        // screen or the GDPR dialog.
        Preferences.setShowEula(mContext, false);
        setSimCountry(simCountry);
    }

    protected void setSimCountry(String simCountry) {
        shadowOf((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso(simCountry);
    }

    protected PokerBossMainActivity startMain() {
        // setup() takes the activity through create, start and resume; settle() then runs the work
        // that startup queued.
        PokerBossMainActivity activity = Robolectric.buildActivity(PokerBossMainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * A returning user outside the GDPR countries, on the main screen with nothing pending.
     */
    protected PokerBossMainActivity startReturningUser() {
        returningUser("us");
        return startMain();
    }

    /**
     * Taps the slots from the given one on and picks each card ("As", "7d"; no tens), rank first.
     */
    protected void deal(PokerBossMainActivity activity, int slot, String... cards) {
        for (String card : cards) {
            // slot++ moves each later card to the next slot, so deal(activity, 2, "Ks", "9h",
            // "4d") fills the flop.
            activity.findViewById(SLOTS[slot++]).performClick();
            // The slot's click opens the picker, so the latest dialog is that picker.
            Dialog picker = latestDialog();
            // "As" gives the rank id name "rA", and then 's' is at index 0 of SUIT_CODES, which
            // gives "sspades"; a suit letter not in "shdc" makes indexOf return -1 and the array
            // lookup throws.
            picker.findViewById(id(activity, "r" + card.charAt(0))).performClick();
            picker.findViewById(id(activity, SUITS[SUIT_CODES.indexOf(card.charAt(1))])).performClick();
            // Settling after each card lets the app take in the card before the next slot is
            // tapped.
            settle();
        }
    }

    protected static int id(Context context, String name) {
        // getIdentifier returns 0 when no id of that name exists, so a misspelt name fails at the
        // findViewById that uses it.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The texts of the shown TextViews (buttons included) below the view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE cuts off its whole subtree, so texts inside hidden containers
        // are never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField looks only at fields declared on that class itself, not its
        // superclasses, and throws NoSuchFieldException if the field is missing.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The target is null because the field is static; this also lets tests write private and
        // final-free static fields.
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected android.content.SharedPreferences defaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }
}
