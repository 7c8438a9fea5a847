/*
 * Checks that AdInMobiBanner adds an InMobiBanner view to its container, makes a gone container
 * visible, and reports loaded once the main looper runs. Under xhdpi one dp is two pixels, so a
 * 320 × 50 dp banner measures 640 × 100.
 */
package com.seltatra.ads.inmobi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
import com.seltatra.ads.commons2.common.RecordingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class InMobiAdaptersTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void bannerIsAddedAt320x50dpAndLoads() {
        InMobiSdk.fillForTest(9);
        FrameLayout container = new FrameLayout(context);
        container.setVisibility(View.GONE);
        RecordingListener listener = new RecordingListener();
        AdInMobiBanner network = new AdInMobiBanner("9", container);
        // The view is added and sized synchronously inside loadAd; only the load result is posted.
        network.loadAd(context, listener);

        InMobiBanner banner = (InMobiBanner) container.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(640, banner.getLayoutParams().width);
        assertEquals(100, banner.getLayoutParams().height);

        shadowOf(Looper.getMainLooper()).idle();
        // A banner reports loaded alone, with no started before it.
        assertEquals(Arrays.asList("loaded"), listener.events);
        // The listener receives the adapter, while getAd returns the banner view itself.
        assertSame(network, listener.ad);
        assertSame(banner, network.getAd());
    }
}
