/*
 * Tests the app's ad managers without real networks: InMobiSdk.fillForTest decides which
 * placements fill, and every other placement answers no fill. SplashAdManager's instance and its
 * adShownInProcess flag are static, so both are reset before every test. The managers post their
 * results to the main looper, so the tests call idle() before reading events. The splash tests
 * follow shouldLoadWhenUnlock, which turns true once a splash ad has been requested and false
 * again once one is shown.
 */
package com.seltatra.hide.ad;

import static com.seltatra.hider.vault.VaultTestBase.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrevio.app.hider.AppConfig;
import com.inmobi.sdk.InMobiSdk;
import com.seltatra.ads.commons2.common.AdNetwork;
import com.seltatra.ads.commons2.common.RecordingListener;
import com.seltatra.ads.commons2.container.AdContainer;
import com.seltatra.ads.commons2.container.DefaultAdContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagersTest {
    private static final long SPLASH_PLACEMENT = 1000000000001L;

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        InMobiSdk.fillForTest();
        ReflectionHelpers.setStaticField(SplashAdManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SplashAdManager.class, "adShownInProcess", false);
    }

    @Test
    public void initAdNetworksStartsInMobiThenStopsAtTheMissingAdmob() {
        // Initialisation returns false: InMobi starts and logs its success, then the next
        // network's class cannot be loaded.
        assertFalse(AdNetworkManager.getInstance().initAdNetworks(context));
        assertEquals("initial inmobi succ, account_id:YOUR_INMOBI_ACCOUNT_ID",
                ShadowLog.getLogsForTag("AdInMobiInitializer").get(0).msg);
        // Index 1: the failure is the second log entry under the tag a.
        ShadowLog.LogItem failure = ShadowLog.getLogsForTag("a").get(1);
        assertEquals("init ad network failed", failure.msg);
        assertTrue(failure.throwable instanceof ClassNotFoundException);
    }

    @Test
    public void splashHearsNoAdOnNoFillAndLaterCallsFollowTheFrequency() {
        SplashAdManager manager = SplashAdManager.getInstance();
        manager.preLoad(context);
        // Preloading alone does not count as a request for the unlock splash.
        assertFalse(manager.shouldLoadWhenUnlock());

        RecordingListener first = new RecordingListener();
        manager.loadAd(context, first);
        idle();
        // The first load tries the network and reports started, then the NO_FILL error.
        assertEquals(2, first.events.size());
        assertTrue(first.events.get(1), first.events.get(1).startsWith("error: error-code:NO_FILL"));
        assertTrue(manager.shouldLoadWhenUnlock());

        // The next three loads are turned away by the frequency rule: noAd arrives synchronously,
        // with no idling.
        for (int call = 1; call <= 3; call++) {
            RecordingListener later = new RecordingListener();
            manager.loadAd(context, later);
            assertEquals(Arrays.asList("noAd"), later.events);
        }
        SharedPreferences stats = context.getSharedPreferences("splash_stats", 0);
        // After one preload and four loads, each counter reads 1.
        assertEquals(1, stats.getInt("prepared_first", 0));
        assertEquals(1, stats.getInt("prepared", 0));
    }

    @Test
    public void aShownSplashAdStopsTheUnlockSplash() {
        InMobiSdk.fillForTest(SPLASH_PLACEMENT);
        SplashAdManager manager = SplashAdManager.getInstance();
        RecordingListener listener = new RecordingListener();
        manager.loadAd(context, listener);
        idle();
        assertEquals(Arrays.asList("started", "loaded"), listener.events);
        // Requesting the splash ad turns the flag on, before the ad is shown.
        assertTrue(manager.shouldLoadWhenUnlock());

        ((AdNetwork) listener.ad).show(context, null);
        idle();
        assertEquals(Arrays.asList("started", "loaded", "shown"), listener.events);
        // Showing the ad turns the flag off, so no unlock splash follows once an ad has been
        // shown.
        assertFalse(manager.shouldLoadWhenUnlock());
    }

    @Test
    public void bannerWithNoReservedPlacementsShowsNothing() {
        FrameLayout container = new FrameLayout(context);
        RecordingListener listener = new RecordingListener();
        BannerAdManager.getInstance().loadBanner(context, listener, container);
        // With no placements, the answer is noAd at once and no view is added to the container.
        assertEquals(Arrays.asList("noAd"), listener.events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cardContainerIsPreparedWhenThePreloadedCardStarts() {
        // The static placement list is extended for this test and restored in finally, so other
        // tests see it unchanged.
        ArrayList<Pair<String, String>> placements = (ArrayList<Pair<String, String>>) AppConfig.nativeAdPlacements;
        placements.add(new Pair<>("com.seltatra.ads.inmobi2.AdInmobiInterstitial", "3"));
        try {
            InMobiSdk.fillForTest(3);
            CardAdManager.getInstance().preloadCards(context);
            idle();

            AdContainer container = CardAdManager.createCardLoader(context);
            ((DefaultAdContainer) container).addView(new View(context));
            RecordingListener listener = new RecordingListener();
            CardAdManager.getInstance().loadCards(context, listener, container);
            // loadCards empties the container synchronously, before the preloaded card is
            // delivered.
            assertEquals(0, ((DefaultAdContainer) container).getChildCount());
            idle();
            // After idling, the listener hears the preloaded card start, load and be shown.
            assertEquals(Arrays.asList("started", "loaded", "shown"), listener.events);
        } finally {
            placements.remove(placements.size() - 1);
        }
    }
}
