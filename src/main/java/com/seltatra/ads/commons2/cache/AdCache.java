/*
 * Keeps each loaded ad and its listener in two maps under the same key. Every method holds the
 * class lock, so a put or remove changes both maps together.
 */
package com.seltatra.ads.commons2.cache;

import com.seltatra.ads.commons2.common.AdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Loaded ads waiting to be shown, with their listeners, by key.
 */
public class AdCache {

    private static final Map<String, Object> ads = new HashMap<>();
    private static final Map<String, AdListener> listeners = new HashMap<>();

    public static synchronized void put(String key, Object ad, AdListener listener) {
        // A second put with the same key replaces both the old ad and its listener.
        ads.put(key, ad);
        listeners.put(key, listener);
    }

    public static synchronized Object getAd(String key) {
        // An unknown or removed key gives null.
        return ads.get(key);
    }

    public static synchronized AdListener getListener(String key) {
        return listeners.get(key);
    }

    public static synchronized void remove(String key) {
        ads.remove(key);
        listeners.remove(key);
    }
}
