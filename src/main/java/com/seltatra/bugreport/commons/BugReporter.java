/*
 * The destination for built error reports.
 */
package com.seltatra.bugreport.commons;

import android.content.Context;

/**
 * Where the gallery's error reports go.
 */
public interface BugReporter {
    void report(Context context, BugReport report);
}
