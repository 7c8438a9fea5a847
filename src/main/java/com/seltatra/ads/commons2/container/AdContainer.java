/*
 * A hook that clears or readies an ad slot before use.
 */
package com.seltatra.ads.commons2.container;

/**
 * Where a card ad is placed; prepared when the ad starts.
 */
public interface AdContainer {

    void prepare();
}
