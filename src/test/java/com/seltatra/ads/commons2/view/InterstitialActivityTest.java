/*
 * Exercises AbstractInterstitialActivity through TitleAdActivity, a minimal subclass whose ad is a
 * plain String. The test puts an ad and a listener in AdCache under a key, starts the activity
 * with params carrying that key, and checks what it binds and how it closes. Closing reports
 * closed to the cached listener, finishes the activity, hands the ad to destroyAd and drops it
 * from the cache. A last test measures the RatioFrameLayout found in the native card layout.
 */
package com.seltatra.ads.commons2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatra.ads.commons2.R;
import com.seltatra.ads.commons2.cache.AdCache;
import com.seltatra.ads.commons2.common.NativeIntersitialActivityParams;
import com.seltatra.ads.commons2.common.RecordingListener;
import com.seltatra.ads.commons2.view.activity.AbstractInterstitialActivity;
import com.seltatra.ads.commons2.view.widget.RatioFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialActivityTest {

    /** A network module's screen for a native ad that is just its title. */
    public static class TitleAdActivity extends AbstractInterstitialActivity {
        /**
         * Static so the test can check, after the screen has finished, which ad destroyAd
         * received; it keeps its value across tests.
         */
        static Object destroyed;

        @Override protected void bindImage(ImageView iv, Object ad) { }
        /**
         * The cast holds only because these tests cache String ads.
         */
        @Override protected void bindTitle(TextView tv, Object ad) { tv.setText((String) ad); }
        @Override protected void bindIcon(ImageView iv, Object ad) { }
        @Override protected void bindCallToAction(TextView tv, Object ad) { tv.setText("Open"); }
        @Override protected void bindBody(TextView tv, Object ad) { }
        @Override protected void destroyAd(Object ad) { destroyed = ad; }
        @Override protected void bindAllViews(Object ad, View adView, TextView title, ImageView icon,
                                              ImageView cover, TextView callToAction, TextView body) { }
    }

    private TitleAdActivity show(String key, RecordingListener listener) {
        // The brand name ends up in R.id.brand_name; adKey is how the activity finds the ad and
        // the listener in AdCache.
        NativeIntersitialActivityParams params = new NativeIntersitialActivityParams("Brand", R.mipmap.ic_launcher, true, true);
        params.adKey = key;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleAdActivity.class)
                .putExtra(AbstractInterstitialActivity.EXTRA_AD_SHOW_PARAM, params);
        // setup() runs create, start and resume, so when this returns the ad is already bound or
        // the activity is already finishing.
        return Robolectric.buildActivity(TitleAdActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCachedAdUntilSkipped() {
        RecordingListener listener = new RecordingListener();
        AdCache.put("k1", "Ad title", listener);
        TitleAdActivity activity = show("k1", listener);

        assertEquals("Brand", ((TextView) activity.findViewById(R.id.brand_name)).getText().toString());
        FrameLayout container = activity.findViewById(R.id.ad_container);
        assertEquals("Ad title", ((TextView) container.findViewById(R.id.nativeAdTitle)).getText().toString());
        // The small skip control stays gone, and the test closes through nativeAdSkipBig instead.
        assertEquals(View.GONE, activity.findViewById(R.id.nativeAdSkip).getVisibility());

        activity.findViewById(R.id.nativeAdSkipBig).performClick();
        assertEquals(Arrays.asList("closed"), listener.events);
        assertTrue(activity.isFinishing());
        assertEquals("Ad title", TitleAdActivity.destroyed);
        // The cache entry is removed on close, so the same key cannot show the ad a second time.
        assertNull(AdCache.getAd("k1"));
    }

    @Test
    public void aMissingAdCloses() {
        RecordingListener listener = new RecordingListener();
        AdCache.put("k2", null, listener);
        // A null ad closes the screen during setup itself, and closed is still reported.
        assertTrue(show("k2", listener).isFinishing());
        assertEquals(Arrays.asList("closed"), listener.events);
    }

    @Test
    public void anAdCachedWithoutListenerClosesOnSkipAndBack() {
        // A null listener must not stop either close path: the skip click and the back key both
        // finish the activity.
        AdCache.put("k3", "Ad title", null);
        TitleAdActivity activity = show("k3", null);
        activity.findViewById(R.id.nativeAdSkipBig).performClick();
        assertTrue(activity.isFinishing());

        AdCache.put("k4", "Ad title", null);
        activity = show("k4", null);
        // onKeyDown returns true, so the activity consumes the back key instead of passing it on.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratioFrameLayoutDerivesOneSideFromTheOther() {
        View card = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.splash_ad_native_comm_view, null);
        // The ratio layout is the parent of the card's image view.
        RatioFrameLayout frame = (RatioFrameLayout) card.findViewById(R.id.nativeAdImg).getParent();
        frame.setPadding(0, 5, 0, 5);

        // Vertical padding is 5 + 5 = 10. An exact width of 382 gives a content height of 382 /
        // 1.91 = 200, so the measured height is 210, which implies a 1.91 width-to-height ratio.
        frame.measure(MeasureSpec.makeMeasureSpec(382, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(210, frame.getMeasuredHeight());

        // The reverse case: an exact height of 110 leaves 100 for content, so the width is 100 ×
        // 1.91 = 191, under the AT_MOST bound of 500.
        frame.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(110, MeasureSpec.EXACTLY));
        assertEquals(191, frame.getMeasuredWidth());

        // When both sides are exact, the ratio is not applied and 50 × 50 stands.
        frame.measure(MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        assertEquals(50, frame.getMeasuredHeight());
    }
}
