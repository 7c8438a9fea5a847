/*
 * Hands out one process-wide instance, created on the first getInstance call.
 */
package com.seltatra.lifecycle;

import android.app.Activity;
import android.content.Context;

/**
 * Told when the app's screens are resumed and paused; nothing reads that here yet.
 */
public class ForegroundWatcher {

    private static ForegroundWatcher instance;

    /**
     * Synchronized so that two threads calling first at the same moment cannot create two
     * instances; the context is not kept.
     */
    public static synchronized ForegroundWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ForegroundWatcher();
        }
        return instance;
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }
}
