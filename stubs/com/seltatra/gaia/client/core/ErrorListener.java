/*
 * Stand-in for the Gaia host engine, which is not served here: told of the engine's errors.
 */
package com.seltatra.gaia.client.core;

public interface ErrorListener {
    void onError(String pkg, Exception e);
}
