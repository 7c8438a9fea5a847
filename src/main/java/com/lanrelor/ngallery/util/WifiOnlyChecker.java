package com.lanrelor.ngallery.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the Drive sync may run over Wi-Fi only. Off until set.
 */
public class WifiOnlyChecker {

    private static final String PREFERENCES = "sync_settings";
    private static final String KEY_WIFI_ONLY = "wifi_only";

    public static boolean isWifiOnlyEnabled(Context context) {
        return preferences(context).getBoolean(KEY_WIFI_ONLY, false);
    }

    public static void setWifiOnlyEnabled(Context context, boolean enabled) {
        preferences(context).edit().putBoolean(KEY_WIFI_ONLY, enabled).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
