/*
 * Keeps the fingerprint-use setting in a named preference file through PreferenceHelper, and
 * caches it in a static Boolean so that later reads skip storage. The cache is filled on the first
 * read and overwritten on every write.
 */
package com.seltatra.hider.vault.guard;

import android.content.Context;

import com.seltatra.commons.utils.CommonUtils;
import com.seltatra.commons.utils.PreferenceHelper;

public class FingerprintPreferences {

    private static final String PREFERENCE_NAME = "PREFERENCE_NAME_VAULT";

    private static final String KEY_USE_FINGERPRINT = "ITEM_USE_FINGERPRINT";

    /**
     * Null means not yet loaded. An absent stored value reads as true, so fingerprint use defaults
     * to on.
     */
    private static Boolean useFingerprint;

    private static PreferenceHelper preferences;

    private static PreferenceHelper getPreferences() {
        if (preferences == null) {
            // The lazy helper is built once, with double-checked locking on CommonUtils.class.
            synchronized (CommonUtils.class) {
                if (preferences == null) {
                    preferences = new PreferenceHelper(PREFERENCE_NAME);
                }
            }
        }
        return preferences;
    }

    public static void setUseFingerprint(Context context, boolean use) {
        getPreferences().putBoolean(context, KEY_USE_FINGERPRINT, use);
        useFingerprint = use;
    }

    public static boolean isUseFingerprint(Context context) {
        if (useFingerprint == null) {
            useFingerprint = getPreferences().getBoolean(context, KEY_USE_FINGERPRINT, true);
        }
        return useFingerprint;
    }
}
