/*
 * Stand-in for the Gaia host engine, which is not served here: its logger, on android.util.Log.
 */
package com.seltatra.gaia.helper.utils;

import android.util.Log;

import java.util.Arrays;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void log(String tag, Object... parts) {
        Log.i(tag, Arrays.toString(parts));
    }
}
