/*
 * Runs the app's own start-up setup.
 */
package com.seltatra.hide.util;

import android.app.Application;

import com.seltatra.hide.utils.ProtectUtils;

/**
 * The app's own start-up step: the preferences its static helpers read.
 */
public class AppInitializer {

    public static void init(Application application) {
        // ProtectUtils needs this before its getters or setters are first used.
        ProtectUtils.init(application);
    }
}
