/*
 * Wraps an InMobi banner as an AdNetwork. loadAd creates a banner for the numeric placement id and
 * maps its events onto the caller's AdListener. It then places the banner at the bottom centre of
 * the container at 320x50 dp, makes the container visible and starts the request. The banner is
 * stored only once loading succeeds, and show does nothing because the banner is already on screen
 * inside the container.
 */
package com.seltatra.ads.inmobi2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.seltatra.ads.commons2.common.AdListener;
import com.seltatra.ads.commons2.common.AdNetwork;

import java.util.Map;

public class AdInMobiBanner implements AdNetwork {

    private static final String TAG = AdInMobiBanner.class.getSimpleName();
    /**
     * Parsed with Long.valueOf in loadAd, so a non-numeric id throws there.
     */
    private String appId;
    private ViewGroup container;
    /**
     * Null until onAdLoadSucceeded stores the loaded banner.
     */
    private InMobiBanner banner;
    /**
     * The view that the last loadAd put into the container, kept so the next loadAd can remove it.
     */
    private InMobiBanner addedBanner;

    @Override
    public Object getAd() {
        return getBanner();
    }

    public AdInMobiBanner(String appId, ViewGroup container) {
        this.appId = appId;
        this.container = container;
    }


    public InMobiBanner getBanner() {
        return banner;
    }

    @Override
    public void loadAd(Context context,final AdListener listener) {
        InMobiBanner adBanner = new InMobiBanner(context, Long.valueOf(appId));
        adBanner.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                super.onAdLoadSucceeded(inMobiBanner);
                AdInMobiBanner.this.banner = inMobiBanner;
                // The listener receives this wrapper rather than the raw InMobiBanner; the banner
                // is reachable through getBanner.
                listener.onAdLoaded(AdInMobiBanner.this);
                Log.d(TAG, "load banner success");
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                super.onAdClicked(inMobiBanner, map);
                listener.onAdClicked();
                Log.d(TAG,"banner was click");
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
                // Builds the error text from the status code name and message; this string is what
                // the listener's onAdError receives.
                String error = " error-code:" + inMobiAdRequestStatus.getStatusCode().name()
                        + " error-msg: " + inMobiAdRequestStatus.getMessage();
                listener.onAdError(error);
                Log.e(TAG, "load banner ad failed: " + error);
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                super.onAdDisplayed(inMobiBanner);
                listener.onAdShown(AdInMobiBanner.this);
                Log.d(TAG, "banner was displayed");

            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                super.onAdDismissed(inMobiBanner);
                // Both this callback and onUserLeftApplication report onAdClosed.
                listener.onAdClosed();
                Log.d(TAG, "banner was dismiss");
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                super.onUserLeftApplication(inMobiBanner);
                listener.onAdClosed();
                Log.d(TAG, "banner, user left application");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                Log.d(TAG, "banner onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
                Log.d(TAG, "banner onRequestPayloadCreationFailed");
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                super.onRewardsUnlocked(inMobiBanner, map);
                Log.d(TAG, "banner onRewardsUnlocked");
            }
        });
        Log.d(TAG, "begin load");
        // Sets the banner's own refresh interval to 120.
        adBanner.setRefreshInterval(120);
        // Size is given in dp and converted with the screen density; the two rules only take
        // effect when the container is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dpToPx(context, 320),
                dpToPx(context, 50));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // A later loadAd, e.g. a retry, replaces the banner view that the earlier one added.
        container.removeView(addedBanner);
        addedBanner = adBanner;
        // The view is attached before load is called, so the banner is already in the layout when
        // its content arrives.
        container.addView(adBanner, params);
        container.setVisibility(View.VISIBLE);
        adBanner.load();
    }

    @Override
    public void show(Context context, Object ad) {
    }

    /**
     * Rounds dp times density, so at density 2.0, 320 dp becomes 640 px and 50 dp becomes 100 px.
     */
    private int dpToPx(Context c, int dp) {
        float density = c.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
