/*
 * Drives ChainAdLoader over a queue of (class name, placement) pairs. Entries whose class cannot
 * be built are skipped, and a placement that fails falls through to the next one. Only the outcome
 * of the last attempt reaches the listener. Callbacks are posted to the main looper, so each call
 * is followed by idling it before the events are read. A preload keeps an ad that the next load
 * hands over at once.
 */
package com.seltatra.ads.commons2.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.inmobi.sdk.InMobiSdk;
import com.seltatra.ads.commons2.common.AdNetwork;
import com.seltatra.ads.commons2.common.RecordingListener;
import com.seltatra.ads.inmobi2.AdInmobiInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChainAdLoaderTest {
    private static final String INMOBI = "com.seltatra.ads.inmobi2.AdInmobiInterstitial";

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void noFill() {
        // As the tests show, with no argument no placement fills, so every request ends in NO_FILL
        // unless a test names the placement that should fill.
        InMobiSdk.fillForTest();
    }

    private List<String> load(List<Pair<String, String>> queue) {
        RecordingListener listener = new RecordingListener();
        new ChainAdLoader().load(context, null, queue, listener);
        // Runs the callbacks the loader posted; without this the event list would still be empty
        // or partial.
        shadowOf(Looper.getMainLooper()).idle();
        return listener.events;
    }

    @Test
    public void skipsWhatCannotBeBuiltAndFallsThroughFailures() {
        Pair<String, String> missing = new Pair<>("com.seltatra.ads.admob2.AdAdmobInterstitial", "x");
        // A banner has no (String, Object) constructor, so the chain cannot build it.
        Pair<String, String> banner = new Pair<>("com.seltatra.ads.inmobi2.AdInMobiBanner", "1");
        List<Pair<String, String>> queue = Arrays.asList(missing, banner,
                new Pair<>(INMOBI, "1"), new Pair<>(INMOBI, "2"));

        // An empty queue reports noAd alone, with no started event.
        assertEquals(Arrays.asList("noAd"), load(new ArrayList<Pair<String, String>>()));
        // When no entry can be built, the listener hears one internal error and never started.
        assertEquals(Arrays.asList("error:internal error"), load(Arrays.asList(missing, banner)));

        // Both unbuildable entries are skipped and placement 1 fails silently; after the single
        // started, only the failure of placement 2, the last entry, is reported.
        List<String> events = load(queue);
        assertEquals(2, events.size());
        assertEquals("started", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("error: error-code:NO_FILL error-msg: no ad for placement 2 "));

        InMobiSdk.fillForTest(2);
        // Placement 1 still fails but placement 2 now fills, so the chain ends in loaded.
        assertEquals(Arrays.asList("started", "loaded"), load(queue));
    }

    @Test
    public void preloadServesTheNextLoad() {
        InMobiSdk.fillForTest(1);
        List<Pair<String, String>> queue = Collections.singletonList(new Pair<>(INMOBI, "1"));
        ChainAdLoader loader = new ChainAdLoader();
        loader.preload(context, null, queue);
        shadowOf(Looper.getMainLooper()).idle();

        RecordingListener listener = new RecordingListener();
        loader.load(context, null, queue, listener);
        // Asserted before any idling: the preloaded ad is delivered during the load call itself.
        assertEquals(Arrays.asList("started", "loaded"), listener.events);
        assertTrue(listener.ad instanceof AdInmobiInterstitial);

        // Later events of the preloaded ad reach the listener too.
        ((AdNetwork) listener.ad).show(context, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started", "loaded", "shown"), listener.events);

        // A second load of the same loader runs the chain again from its first entry.
        RecordingListener again = new RecordingListener();
        loader.load(context, null, queue, again);
        shadowOf(Looper.getMainLooper()).idle();
        // fillForTest(1) is still in force, so the rerun of the chain reaches loaded once the
        // looper is idled.
        assertEquals(Arrays.asList("started", "loaded"), again.events);
    }
}
