package com.seltatra.lifecycle;

import android.app.Activity;
import android.content.Context;

/**
 * Counts the app's screens that are resumed: the app is in the foreground while one is.
 */
public class ForegroundWatcher {

    private static ForegroundWatcher instance;
    private int resumed;

    public static synchronized ForegroundWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ForegroundWatcher();
        }
        return instance;
    }

    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    public void onActivityPaused(Activity activity) {
        resumed = Math.max(0, resumed - 1);
    }
}
