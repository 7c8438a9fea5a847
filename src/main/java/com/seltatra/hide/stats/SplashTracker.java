/*
 * Keeps persistent counters for splash ad events in one shared instance. Each event picks a
 * counter key from a flag, increments it in preferences and logs the new total.
 */
package com.seltatra.hide.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrelor.ngallery.util.AppLog;

/**
 * Counts the splash ad's events in the "splash_stats" preferences: prepared (first of the process
 * or not), shown and skipped (each also counted apart when the ad was clicked).
 */
public class SplashTracker {
    private static final String TAG = AppLog.getTag(SplashTracker.class);
    private static final SplashTracker instance = new SplashTracker();

    public static SplashTracker getInstance() {
        return instance;
    }

    private SplashTracker() {
    }

    public void prepare(Context context, boolean first) {
        // Only the flag chooses the key, so the first-of-process and later counts never mix.
        count(context, first ? "prepared_first" : "prepared");
    }

    public void onSplashShown(Context context, boolean clicked) {
        count(context, clicked ? "shown_clicked" : "shown");
    }

    public void onSplashSkipped(Context context, boolean clicked) {
        count(context, clicked ? "skipped_clicked" : "skipped");
    }

    private void count(Context context, String event) {
        SharedPreferences prefs = context.getSharedPreferences("splash_stats", Context.MODE_PRIVATE);
        // A key never counted before starts from 0, so its first event stores 1.
        int count = prefs.getInt(event, 0) + 1;
        prefs.edit().putInt(event, count).apply();
        // With "shown" at 4, this stores 5 and logs "shown: 5".
        AppLog.debug(TAG, event + ": " + count);
    }
}
