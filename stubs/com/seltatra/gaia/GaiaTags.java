/*
 * Stand-in for the Gaia host engine, which is not served here: log tags.
 */
package com.seltatra.gaia;

public class GaiaTags {
    public static String tagOf(Class<?> clazz) {
        return clazz.getSimpleName();
    }
}
