/*
 * Wraps an InMobi interstitial as an AdNetwork. loadAd clears the loaded ad, builds an event
 * listener and creates a new interstitial with it, then starts loading. A successful load stores
 * the interstitial, and show displays it if one is stored. The loaded ad, the pending ad and the
 * event listener are static, so all instances share them and a load from any instance replaces
 * what an earlier one held. Load, click, display and dismiss events go to the caller's AdListener,
 * while the other events are only logged.
 */
package com.seltatra.ads.inmobi2;

import android.content.Context;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.seltatra.ads.commons2.common.AdListener;
import com.seltatra.ads.commons2.common.AdNetwork;

import java.util.Map;

public class AdInmobiInterstitial implements AdNetwork {

    private static final String TAG = AdInmobiInterstitial.class.getSimpleName();

    private Object ownerObject;

    private String appId;

    /**
     * Set only by onAdLoadSucceeded and cleared at the start of every loadAd; shared by all
     * instances.
     */
    private static InMobiInterstitial loadedAd;
    /**
     * The interstitial currently being requested, kept in a static field together with adListener.
     */
    private static InMobiInterstitial pendingAd;
    private static InterstitialAdEventListener adListener;

    @Override
    public Object getAd() {
        return getLoadedAd();
    }

    public AdInmobiInterstitial(String appId, Object ownerObject) {
        this.appId = appId;
        this.ownerObject = ownerObject;
    }

    public InMobiInterstitial getLoadedAd() {
        return loadedAd;
    }

    @Override
    public void loadAd(Context context, final AdListener listener) {
        // Cleared first so getAd and show see nothing until this request succeeds.
        loadedAd = null;
        adListener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
                super.onAdLoadSucceeded(interstitial);
                Log.d(TAG, "load interstitial success");
                loadedAd = interstitial;
                // The listener receives this wrapper; the interstitial itself is reached through
                // getAd or getLoadedAd.
                listener.onAdLoaded(AdInmobiInterstitial.this);
            }

            @Override
            public void onAdClicked(InMobiInterstitial interstitial, Map<Object, Object> map) {
                super.onAdClicked(interstitial, map);
                Log.d(TAG, "interstitial was click");
                listener.onAdClicked();
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(interstitial, inMobiAdRequestStatus);
                // Builds the error text from the status code name and message; this string is what
                // the listener's onAdError receives.
                String error = " error-code:" + inMobiAdRequestStatus.getStatusCode().name()
                        + " error-msg: " + inMobiAdRequestStatus.getMessage();
                Log.e(TAG, "load interstitial ad failed: " + error);
                listener.onAdError(error);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial interstitial) {
                Log.d(TAG,"interstitial was displayed");
                super.onAdDisplayed(interstitial);
                listener.onAdShown(AdInmobiInterstitial.this);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial interstitial) {
                super.onAdDismissed(interstitial);
                Log.d(TAG, "interstitial was dismiss 2");
                listener.onAdClosed();
            }

            // Only logged; unlike the banner, leaving the app does not report onAdClosed here.
            @Override
            public void onUserLeftApplication(InMobiInterstitial interstitial) {
                super.onUserLeftApplication(interstitial);
                Log.d(TAG,"interstitial, user left application");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                Log.d(TAG, "interstitial onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
                Log.d(TAG, "interstitial onRequestPayloadCreationFailed");
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial interstitial, Map<Object, Object> map) {
                super.onRewardsUnlocked(interstitial, map);
                Log.d(TAG, "interstitial onRewardsUnlocked");
            }

            @Override
            public void onAdReceived(InMobiInterstitial interstitial) {
                super.onAdReceived(interstitial);
                Log.d(TAG, "interstitial onAdReceived");
            }

            // A display failure is only logged; the caller's listener is not told.
            @Override
            public void onAdDisplayFailed(InMobiInterstitial interstitial) {
                super.onAdDisplayFailed(interstitial);
                Log.d(TAG, "interstitial onAdDisplayFailed");
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial interstitial) {
                super.onAdWillDisplay(interstitial);
                Log.d(TAG, "interstitial onAdWillDisplay");
            }
        };
        // appId must be numeric, since Long.valueOf throws otherwise.
        pendingAd = new InMobiInterstitial(context, Long.valueOf(appId), adListener);
        Log.d(TAG, "begin load: apid = " + appId);

        // An exception thrown by load is logged here, and no listener callback follows in that
        // case.
        try {
            pendingAd.load();
        } catch (Exception e) {
            Log.d(TAG, "load ad excepiton", e);
        }
    }

    @Override
    public void show(Context context, Object ad) {
        if (loadedAd != null) {
            loadedAd.show();
        }
    }
}
