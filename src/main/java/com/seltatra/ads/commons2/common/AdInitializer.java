/*
 * Lets one ad network be started with a config map that holds only its own settings.
 */
package com.seltatra.ads.commons2.common;

import android.content.Context;

import java.util.Map;

/**
 * Starts one ad network with its own parameters; built by class name, so it needs a public
 * no-argument constructor.
 */
public interface AdInitializer {

    void initialize(Context context, Map<String, Object> config);
}
