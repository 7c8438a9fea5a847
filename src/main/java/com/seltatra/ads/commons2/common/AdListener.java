/*
 * Callback interface for the events of one ad request. Every method has an empty default, so an
 * implementer overrides only the events it needs, and an event nobody overrides is dropped.
 */
package com.seltatra.ads.commons2.common;

/**
 * Events of one ad request, from start to close; each is optional to listen to.
 */
public interface AdListener {

    /**
     * A network has been built and starts loading.
     */
    default void onAdStarted() {
    }

    /**
     * Receives the ad object the network loaded.
     */
    default void onAdLoaded(Object ad) {
    }

    default void onAdShown(Object ad) {
    }

    default void onAdClicked() {
    }

    default void onAdClosed() {
    }

    /**
     * The load failed or nothing could be loaded; no ad comes from this request.
     */
    default void onAdError(Object error) {
    }

    /**
     * No ad is requested this time (for example the placement list is empty); the caller goes on.
     */
    default void onNoAd() {
    }
}
