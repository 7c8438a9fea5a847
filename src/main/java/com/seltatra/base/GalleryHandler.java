/*
 * Receives the gallery's error reports and writes each one to the error log under the report's own
 * tag.
 */
package com.seltatra.base;

import android.content.Context;
import android.util.Log;

import com.seltatra.bugreport.commons.BugReport;

/**
 * The host app's handler of the gallery's error reports: each is logged under its tag.
 */
public class GalleryHandler {

    public static void handle(Context context, BugReport report) {
        // The throwable is passed to Log.e, so its stack trace is printed with the message.
        Log.e(report.getTag(), "gallery error", report.getThrowable());
    }
}
