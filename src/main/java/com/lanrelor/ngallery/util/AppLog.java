/*
 * Thin wrappers over android.util.Log that use a class's simple name as the tag.
 */
package com.lanrelor.ngallery.util;

import android.util.Log;

/**
 * The app's log helper: a tag is the class's simple name.
 */
public class AppLog {

    public static String getTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The module goes in front of the message, so e("Sync", "Drive", "failed") logs "Drive:
     * failed" under the tag "Sync".
     */
    public static void e(String tag, String module, String msg) {
        Log.e(tag, module + ": " + msg);
    }
}
