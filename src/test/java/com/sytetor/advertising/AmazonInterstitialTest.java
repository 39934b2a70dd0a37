/*
 * Robolectric tests for the AmazonInterstitial custom event. A recording MoPub listener turns each
 * callback into a string in mEvents. Reflection reaches the adapter's Amazon ad object and its
 * listener, so Amazon callbacks can be fired by hand and their relay to MoPub checked.
 */
package com.sytetor.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.sytetor.pokerboss.PokerBossTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AmazonInterstitialTest extends PokerBossTestCase {
    /**
     * loadInterstitial takes local extras and server extras, and only the server map carries
     * app_id, so the local map is always empty here.
     */
    private static final Map<String, Object> NO_LOCAL_EXTRAS = Collections.emptyMap();

    private final List<String> mEvents = new ArrayList<>();
    private final CustomEventInterstitial.CustomEventInterstitialListener mMoPub =
            new CustomEventInterstitial.CustomEventInterstitialListener() {
                public void onInterstitialLoaded() { mEvents.add("loaded"); }
                public void onInterstitialFailed(MoPubErrorCode errorCode) { mEvents.add("failed " + errorCode); }
                public void onInterstitialShown() { mEvents.add("shown"); }
                public void onInterstitialDismissed() { mEvents.add("dismissed"); }
            };

    /**
     * Reads a private field declared on the object's own class; a field declared only in a
     * superclass is not found and throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void withAppIdRegistersTheKeyAndRelaysAmazonEventsUntilInvalidated() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AmazonInterstitial ad = new AmazonInterstitial();
        ad.loadInterstitial(host, mMoPub, NO_LOCAL_EXTRAS, Collections.singletonMap("app_id", "amazon-key"));
        // The app key from the server extras ends up in AdRegistration's static sAppKey field.
        assertEquals("amazon-key", getStatic(AdRegistration.class, "sAppKey"));
        assertEquals(Arrays.asList("loaded"), mEvents);
        ad.showInterstitial();
        assertTrue(mEvents.contains("shown"));

        mEvents.clear();
        // The adapter's InterstitialAd and the listener it installed are read out so that Amazon
        // events can be sent straight to that listener.
        InterstitialAd amazonAd = (InterstitialAd) field(ad, "mInterstitialAd");
        AdListener amazon = (AdListener) field(amazonAd, "mAdListener");
        amazon.onAdCollapsed(amazonAd);
        amazon.onAdDismissed(amazonAd);
        assertEquals(Arrays.asList("dismissed", "dismissed"), mEvents);

        // After onInvalidate, a fresh Amazon load produces no MoPub event, so the count stays at
        // the two dismissals.
        ad.onInvalidate();
        amazonAd.loadAd();
        assertEquals(2, mEvents.size());
    }

    @Test
    public void missingAppIdIsAConfigurationErrorAndAmazonLoadFailureIsNoFill() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AmazonInterstitial ad = new AmazonInterstitial();
        // With no app_id, the load reports a configuration error, and the null key shows that
        // nothing was registered.
        ad.loadInterstitial(host, mMoPub, NO_LOCAL_EXTRAS, Collections.<String, String>emptyMap());
        ad.onInvalidate();
        assertNull(getStatic(AdRegistration.class, "sAppKey"));

        // An empty app_id gets past the configuration check, so this failure comes from Amazon's
        // load and reaches MoPub as NO_FILL.
        new AmazonInterstitial().loadInterstitial(host, mMoPub, NO_LOCAL_EXTRAS,
                Collections.singletonMap("app_id", ""));
        assertEquals(Arrays.asList("failed ADAPTER_CONFIGURATION_ERROR", "failed NO_FILL"), mEvents);
    }
}
