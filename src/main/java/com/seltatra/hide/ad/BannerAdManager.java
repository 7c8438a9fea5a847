/*
 * Singleton that loads a banner ad into a caller's container through a ChainAdLoader, using the
 * reserved placements from AppConfig. Loader callbacks are forwarded to an optional caller
 * listener, and a loaded AdNetwork is shown straight away. Each call builds a new loader and
 * clears the field right after starting the load, so no loader is kept between calls.
 */
package com.seltatra.hide.ad;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.dalrevio.app.hider.AppConfig;
import com.seltatra.ads.commons2.common.AdListener;
import com.seltatra.ads.commons2.common.AdNetwork;
import com.seltatra.ads.commons2.loader.ChainAdLoader;

import java.util.ArrayList;

public class BannerAdManager {
    private static final String TAG = "ad--" + BannerAdManager.class.getSimpleName();
    private static BannerAdManager instance;
    private ChainAdLoader adLoader;

    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null) {
                    instance = new BannerAdManager();
                }
            }
        }
        return instance;
    }

    private BannerAdManager() {

    }

    /**
     * listener may be null, and each forwarding callback checks it. The container goes to the
     * loader, while the ad itself is shown with a null container.
     */
    public void loadBanner(final Context context, final AdListener listener, ViewGroup container) {
        if (adLoader == null) {
            adLoader = new ChainAdLoader();
        }

        if (adLoader == null) {
            return;
        }
        adLoader.load(context, container, getIntentions(), new AdListener() {
            @Override
            public void onAdStarted() {
                if (listener != null) {
                    listener.onAdStarted();
                }
            }

            @Override
            public void onAdLoaded(Object ad) {
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
                // Only AdNetwork results are shown; any other ad object is only reported to the
                // listener.
                if (ad instanceof AdNetwork) {
                    ((AdNetwork) ad).show(context, null);
                }
            }

            @Override
            public void onAdShown(Object ad) {
                if (listener != null) {
                    listener.onAdShown(ad);
                }
            }

            // Load errors are not passed on to the listener.
            @Override
            public void onAdError(Object error) {
            }

            @Override
            public void onNoAd() {
                if (listener != null) {
                    listener.onNoAd();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        adLoader = null;
    }

    /**
     * If AppConfig.reservedPlacements is not an ArrayList, this cast throws ClassCastException;
     * the element type is not checked here.
     */
    private ArrayList<Pair<String, String>> getIntentions() {
        return (ArrayList<Pair<String, String>>) AppConfig.reservedPlacements;
    }
}
