/*
 * Eagerly created singleton that loads native card ads from AppConfig.nativeAdPlacements through a
 * ChainAdLoader. preloadCards builds a loader with those placements set as its queue and preloads
 * them. A later loadCards reuses that loader and then clears it, so the next call starts from a
 * new loader that has no queue set. Callbacks go to an optional listener, the container is
 * prepared when loading starts, and a loaded AdNetwork is shown at once.
 */
package com.seltatra.hide.ad;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.dalrevio.app.hider.AppConfig;
import com.seltatra.ads.commons2.common.AdListener;
import com.seltatra.ads.commons2.common.AdNetwork;
import com.seltatra.ads.commons2.container.AdContainer;
import com.seltatra.ads.commons2.container.DefaultAdContainer;
import com.seltatra.ads.commons2.loader.ChainAdLoader;
import com.seltatra.gaia.helper.utils.Logger;

import java.util.ArrayList;

public class CardAdManager {
    private static final String TAG = "ad--" + CardAdManager.class.getSimpleName();
    private static CardAdManager instance = new CardAdManager();
    private ChainAdLoader adLoader;

    public static CardAdManager getInstance() {
        return instance;
    }

    private CardAdManager() {

    }

    /**
     * Repeated calls before loadCards keep the same loader and preload into it again.
     */
    public void preloadCards(Context context) {
        if (adLoader == null) {
            adLoader = new ChainAdLoader();
            adLoader.setQueue(getIntentions());
        }
        adLoader.preload(context, null, getIntentions());
    }

    private ArrayList<Pair<String, String>> getIntentions() {
        return (ArrayList<Pair<String, String>>) AppConfig.nativeAdPlacements;
    }

    /**
     * cardSource must not be null, because onAdStarted calls prepare on it. listener may be null.
     */
    public void loadCards(final Context context, final AdListener listener, final AdContainer cardSource) {
        Logger.debug(TAG, "CardAdManager2");
        if (adLoader == null) {
            adLoader = new ChainAdLoader();
        }

        adLoader.load(context, cardSource, getIntentions(), new AdListener() {
            @Override
            public void onAdStarted() {
                if (listener != null) {
                    listener.onAdStarted();
                }
                // Runs after the listener's onAdStarted, each time a load starts.
                cardSource.prepare();
            }

            @Override
            public void onAdLoaded(Object ad) {
                Log.d(TAG, "onAdLoaded ad:" + ad);
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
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

            @Override
            public void onAdError(Object error) {
                // Errors are only logged here and are not passed on to the listener.
                Logger.debug(TAG, "load ad error.");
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
        // Clearing the field here means a loader set up by preloadCards serves only one loadCards
        // call.
        adLoader = null;
    }

    /**
     * Builds a default container that can be passed to loadCards as cardSource.
     */
    public static AdContainer createCardLoader(Context context) {
        return new DefaultAdContainer(context);
    }
}
