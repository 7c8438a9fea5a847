/*
 * Holds the app's package name for the Gaia server; create, which takes it from a context, is the
 * only way to make one.
 */
package com.seltatra.hider.gallery;

import android.content.Context;

/**
 * What the Gaia server is set up with: the app's package, whose processes it serves.
 */
public class ProcessConfig {

    private final String packageName;

    private ProcessConfig(String packageName) {
        this.packageName = packageName;
    }

    public static ProcessConfig create(Context context) {
        return new ProcessConfig(context.getPackageName());
    }
}
