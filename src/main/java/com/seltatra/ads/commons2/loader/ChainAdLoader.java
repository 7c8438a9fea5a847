/*
 * Loads one ad by walking an ordered list of (class name, placement id) pairs and trying each
 * network in turn until one does not fail. createNextNetwork builds the next network by reflection
 * and advances queueIndex. load builds the first network and gives it a relay listener. The
 * relay's onAdError calls createNextNetwork again, so queueIndex is state shared by the first
 * attempt and every retry. For example, with entries A, B and C, where A cannot be built and B
 * reports an error, C is tried, and if C also errors the caller receives C's error.
 */
package com.seltatra.ads.commons2.loader;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.seltatra.ads.commons2.common.AdListener;
import com.seltatra.ads.commons2.common.AdNetwork;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * load ads by order
 */
public class ChainAdLoader extends AdLoader{

    private static final String TAG = "ad--" + ChainAdLoader.class.getSimpleName();
    /**
     * Index of the next queue entry to try; it only moves forward within one chain.
     */
    protected int queueIndex = 0;

    /**
     * Each pair holds a fully qualified AdNetwork class name (first) and the id passed to its
     * constructor (second).
     */
    protected List<Pair<String, String>> queue;
    private AdNetwork currentNetwork;

    public void setQueue(List<Pair<String, String>> queue) {
        queueIndex = 0;
        this.queue = queue;
    }

    /**
     * Returns a new instance of the next entry whose class has a public (String, Object)
     * constructor and builds without throwing, or null once the queue is used up. Entries that
     * fail are logged and skipped.
     */
    protected AdNetwork createNextNetwork(Object ownerActivity) {
        for (; queueIndex < queue.size(); ) {
            Log.e(TAG, "mPriorityQueue.size=" + (queue == null ? 0 : queue.size()));
            // The index is advanced before the attempt, so an entry that throws is not tried again
            // on the next call.
            Pair<String, String> placement = queue.get(queueIndex++);
            try {
                // Class.forName and getConstructor throw if the class or the constructor is
                // missing; the catch below turns that into "skip this entry".
                @SuppressWarnings("unchecked") final Constructor<? extends AdNetwork> constructor = (Constructor<? extends AdNetwork>) Class.forName(placement.first).getConstructor(String.class, Object.class);
                if (constructor != null) {
                    Log.e(TAG, "use ad with object: " + placement.first + "; id = " + placement.second);
                    return constructor.newInstance(placement.second, ownerActivity);
                }
            } catch (Exception e) {
                Log.e(TAG, "load exception: " + placement.first + ":key = " + placement.second, e);
            }
        }

        return null;
    }

    /**
     * The relay callbacks read this field when they fire, so they report to whichever listener the
     * latest load stored.
     */
    private AdListener listener;

    @Override
    public void load(Context context, Object ownerActivity, List<Pair<String, String>> queue, AdListener listener) {

        Log.d(TAG, "enter doload");
        // If servePreloaded returns true, the caller is served without starting a new chain.
        if (servePreloaded(listener)) {
            return;
        }
        // An empty or null list ends at once with onNoAd rather than an error.
        if (queue == null || queue.size() == 0) {
            Log.e(TAG, "config is empty, exit");
            listener.onNoAd();
            return;
        }
        // A reused loader starts its new chain from the first entry.
        setQueue(queue);
        this.listener = listener;

        Log.d(TAG, "enter doload");

        // A null result means no entry in the list could be built.
        currentNetwork = createNextNetwork(ownerActivity);
        if (currentNetwork == null) {
            Log.e(TAG, "network is null, exit");
            listener.onAdError("internal error");
            return;
        }
        // onAdStarted is sent only after a network exists, just before its request starts.
        listener.onAdStarted();
        currentNetwork.loadAd(context, new AdListener() {
            @Override
            public void onAdClosed() {
                ChainAdLoader.this.listener.onAdClosed();
            }

            @Override
            public void onAdLoaded(Object ad) {
                ChainAdLoader.this.listener.onAdLoaded(ad);
            }

            @Override
            public void onAdShown(Object ad) {
                ChainAdLoader.this.listener.onAdShown(ad);
            }

            @Override
            public void onAdClicked() {
                ChainAdLoader.this.listener.onAdClicked();
            }

            // onNoAd from a network is passed straight to the caller; only onAdError moves on to
            // the next entry.
            @Override
            public void onNoAd() {
                ChainAdLoader.this.listener.onNoAd();
            }

            @Override
            public void onAdError(Object error) {
                // Fallback step: the same relay object is handed to the next network, so later
                // errors come back here and keep walking the queue. The error is passed on only
                // when nothing is left.
                AdNetwork network = createNextNetwork(ownerActivity);
                if (network != null) {
                    network.loadAd(context, this);
                } else {
                    ChainAdLoader.this.listener.onAdError(error);
                }
            }
        });
    }
}
