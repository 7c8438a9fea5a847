/*
 * Base class for loaders that fetch one ad from a placement list. A subclass's load can be called
 * ahead through preload, which records the events in a PreloadedAd. A later servePreloaded gives
 * them to the real listener. One preload serves exactly one listener.
 */
package com.seltatra.ads.commons2.loader;

import android.content.Context;
import android.util.Pair;

import com.seltatra.ads.commons2.common.AdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an ad from a list of placements (AdNetwork class name, id).
 */
public abstract class AdLoader {

    private PreloadedAd preloaded;

    public abstract void load(Context context, Object ownerActivity, List<Pair<String, String>> queue, AdListener listener);

    /**
     * Loads ahead with nobody listening yet; the next load of this loader is served from it.
     */
    public void preload(Context context, Object ownerActivity, List<Pair<String, String>> queue) {
        PreloadedAd ad = new PreloadedAd();
        // Any earlier preload that was never served is dropped first.
        preloaded = null;
        // Events that load fires before it returns are buffered in the new PreloadedAd, because no
        // listener has been attached yet.
        load(context, ownerActivity, queue, ad);
        preloaded = ad;
    }

    /**
     * Hands the events of the preload, those already come and those still to come, to the
     * listener; false when nothing was preloaded.
     */
    protected boolean servePreloaded(AdListener listener) {
        if (preloaded == null) {
            return false;
        }
        // If the preload was onAdStarted then onAdLoaded, both are replayed in that order, and a
        // later onAdShown goes straight to the listener.
        preloaded.handTo(listener);
        // Clearing the field makes the next load fetch a new ad instead of serving the same one
        // again.
        preloaded = null;
        return true;
    }

    /**
     * Stands in as the listener while nobody is waiting. Each callback becomes an Event that is
     * queued until handTo is called, or forwarded at once after that.
     */
    private static class PreloadedAd implements AdListener {
        private interface Event {
            void sendTo(AdListener listener);
        }

        private final List<Event> events = new ArrayList<>();
        private AdListener target;

        private void post(Event event) {
            if (target != null) {
                event.sendTo(target);
            } else {
                events.add(event);
            }
        }

        void handTo(AdListener listener) {
            // The target is set before the replay, so an event posted during the replay is sent
            // directly rather than queued.
            target = listener;
            for (Event event : events) {
                event.sendTo(listener);
            }
            events.clear();
        }

        @Override
        public void onAdStarted() {
            post(l -> l.onAdStarted());
        }

        @Override
        public void onAdLoaded(Object ad) {
            post(l -> l.onAdLoaded(ad));
        }

        @Override
        public void onAdShown(Object ad) {
            post(l -> l.onAdShown(ad));
        }

        @Override
        public void onAdClicked() {
            post(l -> l.onAdClicked());
        }

        @Override
        public void onAdClosed() {
            post(l -> l.onAdClosed());
        }

        @Override
        public void onAdError(Object error) {
            post(l -> l.onAdError(error));
        }

        @Override
        public void onNoAd() {
            post(l -> l.onNoAd());
        }
    }
}
