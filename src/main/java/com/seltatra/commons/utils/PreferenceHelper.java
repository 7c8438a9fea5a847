/*
 * Wraps one SharedPreferences file, chosen by name, that is private to the app, and gets it from
 * the passed context on every call.
 */
package com.seltatra.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in one named SharedPreferences file.
 */
public class PreferenceHelper {

    private final String prefsName;

    public PreferenceHelper(String prefsName) {
        this.prefsName = prefsName;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk later, so an immediate getBoolean
        // already sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
