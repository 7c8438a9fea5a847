/*
 * Reads, writes and removes one PIN string, under one key in the private "preferences_hider"
 * SharedPreferences file. The value is stored exactly as given; PinCodeManager passes it the
 * encrypted form.
 */
package com.seltatra.hider.vault.guard;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

class PinPreferences {

    /** Key string used to save the user's PIN code */
    private static final String KEY_PIN_CODE = "user_pin_code";
    /**
     * Returns the value of the {@link #KEY_PIN_CODE} preference.
     */
    public static String getPinCode(Context context) {
        // A missing key yields the empty string, which hasPinCode and PinCodeManager treat as no
        // PIN.
        return getString(context, KEY_PIN_CODE, "");
    }


    public static boolean hasPinCode(Context context) {
        return !TextUtils.isEmpty(getPinCode(context));
    }

    /**
     * Saves {@link #KEY_PIN_CODE} preference.
     */
    public static void setPinCode(Context context, String pinCode) {
        putString(context, KEY_PIN_CODE, pinCode);
    }


    private static String getString(Context context, String key, @Nullable String defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(key, defaultValue);
    }

    private static void putString(Context context, String key, @Nullable String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);

        editor.apply();
        // commit writes synchronously, so the value is on disk by the time putString returns.
        editor.commit();
    }

    private static void removeString(Context context, String key) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove(key);
        editor.apply();
        editor.commit();
    }

    public static void clearPinCode(Context context) {
        removeString(context, KEY_PIN_CODE);
    }

    /**
     * MODE_PRIVATE limits the file to this app. Every call resolves the same named preferences, so
     * reads see earlier writes.
     */
    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("preferences_hider", Context.MODE_PRIVATE);
    }
}
