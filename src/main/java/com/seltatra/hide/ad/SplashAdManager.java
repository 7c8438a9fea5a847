/*
 * Singleton that decides when a splash ad is loaded and loads it through a ChainAdLoader subclass.
 * Each loadAd call counts one intention; only the call made at count 0 loads an ad, and every
 * other call answers onNoAd at once. preLoad can start that first load early, keeping the loader
 * in pendingLoader for loadAd to pick up. createSplashLoader uses interstitial placements while no
 * ad has been shown and native interstitial placements otherwise. shouldLoadWhenUnlock reports,
 * from the same count and shown flag, whether an unlock should open the splash screen.
 */
package com.seltatra.hide.ad;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.dalrevio.app.hider.AppConfig;
import com.lanrelor.ngallery.util.AppLog;
import com.seltatra.ads.commons2.common.AdListener;
import com.seltatra.ads.commons2.common.AdNetwork;
import com.seltatra.ads.commons2.loader.ChainAdLoader;
import com.seltatra.gaia.helper.utils.Logger;
import com.seltatra.hide.stats.SplashTracker;

import java.util.ArrayList;

public class SplashAdManager {
    private static final String TAG = "ad--" + AppLog.getTag(SplashAdManager.class);
    private static SplashAdManager instance;
    /**
     * Set to true by the ad wrapper when an ad is shown; nothing in this class sets it back to
     * false.
     */
    private static boolean adShownInProcess;
    /**
     * With a value of 2, the modulo test passes for counts 0, 2, 4 and so on. Both callers also
     * require a count of 0 before loading, so only the first call loads.
     */
    private static int FREQUENCY = 2;
    private int intentionCount = 0;
    private SplashRequest pendingLoader = null;

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example: before any loadAd call the count is 0, so this returns false. After one call whose
     * ad was never shown, the count is 1 and this returns true. Once the wrapper shows an ad, it
     * returns false for the rest of the process.
     */
    public boolean shouldLoadWhenUnlock() {
        Log.d(TAG, "shouldLoadWhenUnlock isAdSHownOnThisProcess:" + adShownInProcess + " intentionCount:" + intentionCount);
        return !adShownInProcess && intentionCount != 0;
    }

    private SplashRequest createSplashLoader(Context context) {
        // fromCache is true only on the interstitial path. It reaches ForwardingAdCallback as
        // showSplash and decides which tracker event fires when the ad closes.
        if (!adShownInProcess) {
            return new SplashRequest((ArrayList<Pair<String, String>>) AppConfig.interstitialPlacements, true);
        } else {
            Logger.debug(TAG, "resume splash");
            return new SplashRequest((ArrayList<Pair<String, String>>) AppConfig.nativeInterstitialPlacements, false);
        }
    }

    public void preLoad(Context context) {
        AppLog.debug(TAG, "preLoad intentionCount :" + intentionCount + " intention%freq:" + (intentionCount % FREQUENCY));
        // A count of 0 already passes the modulo test, so this preloads only before the first
        // loadAd call.
        if (intentionCount % FREQUENCY == 0
                && intentionCount == 0) {
            pendingLoader = createSplashLoader(context);
            pendingLoader.preload(context, null, pendingLoader.getIntentions());
        }
    }

    /**
     * listener must not be null, because it is called directly, either with onNoAd or through
     * ForwardingAdCallback.
     */
    public void loadAd(Context context, AdListener listener) {
        AppLog.debug(TAG, "loadAd intentionCount :" + intentionCount + " intention%freq:" + (intentionCount % FREQUENCY)
                + " ENABLE_SPLASH_OTHER:false");

        boolean hasAd = false;
        if (intentionCount % FREQUENCY == 0) {
            // The tracker is prepared at counts 0, 2, 4 and so on, with true passed only at count
            // 0.
            SplashTracker.getInstance().prepare(context, intentionCount == 0);
            if (intentionCount == 0) {
                // Reuses the loader from preLoad when there is one, so its placements are the ones
                // that get loaded.
                if (pendingLoader == null) {
                    pendingLoader = createSplashLoader(context);
                }
                AppLog.debug(TAG, "loadAd loading");
                pendingLoader.load(context, null, pendingLoader.getIntentions(),
                        new ForwardingAdCallback(context, listener, pendingLoader.isFromCache()));
                hasAd = true;
            }
        }

        // No ad is requested this time, let the caller go on
        if (!hasAd) {
            listener.onNoAd();
        }
        // The pending loader is dropped whether or not it was used, and the count always advances.
        // A loader from preLoad therefore serves at most one loadAd call.
        pendingLoader = null;
        intentionCount++;
    }

    /**
     * ChainAdLoader that keeps its own placement list together with the fromCache flag chosen by
     * createSplashLoader.
     */
    private static class SplashRequest extends ChainAdLoader {
        private ArrayList<Pair<String, String>> intentions;
        private boolean fromCache;

        public SplashRequest(ArrayList<Pair<String, String>> intentions, boolean fromCache) {
            this.intentions = intentions;
            this.fromCache = fromCache;
        }

        public boolean isFromCache() {
            return fromCache;
        }

        public ArrayList<Pair<String, String>> getIntentions() {
            return intentions;
        }
    }

    /**
     * Passes every callback on to the caller's listener. It also wraps each loaded ad so that
     * showing it sets adShownInProcess, and on close it reports whether the ad was clicked.
     */
    private static class ForwardingAdCallback implements AdListener {
        private Context context;
        private AdListener delegate;
        private boolean showSplash;
        private boolean clicked = false;

        private ForwardingAdCallback(Context context, AdListener delegate, boolean showSplash) {
            this.context = context;
            this.delegate = delegate;
            this.showSplash = showSplash;
        }

        @Override
        public void onAdStarted() {
            delegate.onAdStarted();
        }

        @Override
        public void onAdLoaded(Object ad) {
            // Wraps the loaded ad to remember that an ad was shown in this process
            AdNetwork wrapper = new AdNetwork() {
                @Override
                public Object getAd() {
                    // The wrapper exposes no ad object and its load does nothing; only show passes
                    // through to the real ad.
                    return null;
                }

                @Override
                public void loadAd(Context context, AdListener listener) {
                    // empty
                }

                @Override
                public void show(Context context, Object container) {
                    ((AdNetwork) ad).show(context, container);
                    // Set only after the inner show returns, so a show that throws leaves the flag
                    // unset.
                    adShownInProcess = true;
                }
            };
            delegate.onAdLoaded(wrapper);
        }

        @Override
        public void onAdShown(Object ad) {
            delegate.onAdShown(ad);
        }

        @Override
        public void onAdError(Object error) {
            delegate.onAdError(error);
        }

        @Override
        public void onNoAd() {
            delegate.onNoAd();
        }

        @Override
        public void onAdClosed() {
            delegate.onAdClosed();
            // showSplash holds the loader's fromCache value, and true means the interstitial path.
            if (showSplash) {
                SplashTracker.getInstance().onSplashShown(context, clicked);
            } else {
                SplashTracker.getInstance().onSplashSkipped(context, clicked);
            }
        }

        @Override
        public void onAdClicked() {
            // Set before forwarding, so that a later onAdClosed reports the click to the tracker.
            clicked = true;
            delegate.onAdClicked();
        }
    }
}
