/*
 * Stores the Wi-Fi-only sync switch as one boolean under a fixed key in the "sync_settings"
 * preferences file. The file is reached through PreferenceHelper, and each call reads or writes it
 * anew.
 */
package com.lanrelor.ngallery.util;

import android.content.Context;

import com.seltatra.commons.utils.PreferenceHelper;

/**
 * Whether the Drive sync may run over Wi-Fi only. Off until set.
 */
public class WifiOnlyChecker {

    private static final PreferenceHelper PREFERENCES = new PreferenceHelper("sync_settings");
    private static final String KEY_WIFI_ONLY = "wifi_only";

    public static boolean isWifiOnlyEnabled(Context context) {
        return PREFERENCES.getBoolean(context, KEY_WIFI_ONLY, false);
    }

    public static void setWifiOnlyEnabled(Context context, boolean enabled) {
        PREFERENCES.putBoolean(context, KEY_WIFI_ONLY, enabled);
    }
}
