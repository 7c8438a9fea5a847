/*
 * Stand-in for the Gaia host engine's crash reporting, which is not served here: reports to the log.
 */
package com.seltatra.gaia.client.report;

import android.os.Bundle;
import android.util.Log;

public class CrashReporter {
    private static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public void report(Throwable e, String pkg, String version, String where, Bundle extras) {
        Log.e("CrashReporter", where + " " + pkg + " " + version + " " + extras, e);
    }
}
