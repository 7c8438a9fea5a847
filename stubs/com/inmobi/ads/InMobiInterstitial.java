/*
 * Stand-in for the InMobi SDK (not served here): an interstitial whose load answers on the main
 * thread, through InMobiSdk.request, with loaded or no fill, and whose show reports displayed.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiInterstitial {

    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                InMobiAdRequestStatus status = InMobiSdk.request(placementId);
                if (status == null) {
                    listener.onAdLoadSucceeded(InMobiInterstitial.this);
                } else {
                    listener.onAdLoadFailed(InMobiInterstitial.this, status);
                }
            }
        });
    }

    /**
     * This stub shows nothing and only posts onAdDisplayed, even with no ad loaded, unlike the
     * SDK, which displays the loaded ad full-screen.
     */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(InMobiInterstitial.this);
            }
        });
    }
}
