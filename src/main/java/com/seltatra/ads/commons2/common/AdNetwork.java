/*
 * The contract for one network's ad: it is loaded with a listener, then read or shown into a
 * container given as Object.
 */
package com.seltatra.ads.commons2.common;

import android.content.Context;

/**
 * One ad network's ad. Networks named in a placement list also need a public (String id,
 * Object owner) constructor.
 */
public interface AdNetwork {

    Object getAd();

    void loadAd(Context context, AdListener listener);

    void show(Context context, Object container);
}
