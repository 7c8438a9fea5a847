/*
 * Enables one of two launcher aliases and disables the other, based on whether a PIN is set.
 */
package com.seltatra.hide.util;

import android.content.Context;

import com.seltatra.hider.vault.VaultProvider;
import com.seltatra.hider.vault.guard.VaultUtils;

/**
 * Switches the launcher entry: the app's own entry while no PIN is set, the calculator disguise
 * while one is. Both open the splash screen (activity-aliases in the manifest).
 */
public class Launcher {

    /**
     * These names must match the activity-alias names in the manifest exactly, or switching the
     * component fails.
     */
    public static final String APP_ENTRY = "com.seltatra.hide.AppEntry";
    public static final String CALCULATOR_ENTRY = "com.seltatra.hide.CalculatorEntry";

    public static void refreshLauncher(Context context) {
        // switchComponent enables its last argument while a PIN is set and the other one otherwise.
        VaultUtils.switchComponent(context, VaultProvider.getVault(), APP_ENTRY, CALCULATOR_ENTRY);
    }
}
