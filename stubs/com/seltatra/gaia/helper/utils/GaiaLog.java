/*
 * Stand-in for the Gaia host engine, which is not served here: its second logger.
 */
package com.seltatra.gaia.helper.utils;

public class GaiaLog {
    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void log(String tag, Object... parts) {
        Logger.log(tag, parts);
    }
}
