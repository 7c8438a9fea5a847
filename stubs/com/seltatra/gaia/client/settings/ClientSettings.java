/*
 * Stand-in for the Gaia host engine's client settings, which are not served here: the notification
 * method and the hide-from-recent value, kept in the app's preferences.
 */
package com.seltatra.gaia.client.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltatra.gaia.client.core.GaiaClient;

public class ClientSettings {
    private static final ClientSettings instance = new ClientSettings();
    private static final String NOTIFY_METHOD = "notify_method";
    private static final String HIDE_FROM_RECENT = "hide_from_recent";

    public static ClientSettings getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return GaiaClient.getInstance().getContext().getSharedPreferences("gaia_client_settings", Context.MODE_PRIVATE);
    }

    /** 0 every notification, 1 number only, 2 none. */
    public int getNotifyMethod() {
        return prefs().getInt(NOTIFY_METHOD, 0);
    }

    public void setNotifyMethod(int method) {
        prefs().edit().putInt(NOTIFY_METHOD, method).apply();
    }

    /** 1 is on. */
    public int getHideFromRecent() {
        return prefs().getInt(HIDE_FROM_RECENT, 0);
    }

    public void setHideFromRecent(int value) {
        prefs().edit().putInt(HIDE_FROM_RECENT, value).apply();
    }
}
