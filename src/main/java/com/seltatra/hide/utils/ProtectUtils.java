/*
 * Stores the on/off protection switch in the "protect" preferences file through a static
 * reference. init must run first, or the static preferences field is still null and both accessors
 * throw NullPointerException.
 */
package com.seltatra.hide.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the vault's protection is on: set when a PIN is saved, cleared when it is removed.
 * Kept in the preferences, so it holds across restarts.
 */
public class ProtectUtils {

    private static final String KEY_PROTECT_ENABLED = "protect_enabled";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("protect", Context.MODE_PRIVATE);
    }

    public static boolean isProtectEnabled() {
        // The switch reads false until the flag has been saved once.
        return preferences.getBoolean(KEY_PROTECT_ENABLED, false);
    }

    public static void setProtectEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_PROTECT_ENABLED, enabled).apply();
    }
}
