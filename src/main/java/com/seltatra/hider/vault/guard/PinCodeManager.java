/*
 * Holds the user's PIN in memory in the form that EncryptUtils.encrypt produces. It is loaded once
 * from PinPreferences when the singleton is built. Saving writes to both storage and memory, and
 * checking encrypts the candidate the same way, then compares the two results.
 */
package com.seltatra.hider.vault.guard;

import android.content.Context;
import android.text.TextUtils;

import com.seltatra.commons.utils.EncryptUtils;

public class PinCodeManager {
    private static PinCodeManager instance;

    private String pinCode = null;

    /**
     * Only the first call's context is used for loading; later contexts are ignored.
     */
    public static PinCodeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PinCodeManager.class) {
                if (instance == null) {
                    instance = new PinCodeManager(context);
                }
            }
        }
        return instance;
    }

    private PinCodeManager(Context context) {
        // Storage is read only here. Afterwards the in-memory copy changes only through
        // savePinCode and clearPinCode.
        loadPinCode(context);
    }

    public void savePinCode(Context context, String pinCode) {
        synchronized (PinCodeManager.class) {
            String encryptPinCode = EncryptUtils.encrypt(pinCode);
            if (!TextUtils.isEmpty(encryptPinCode)) {
                pinCode = encryptPinCode;
            }
            PinPreferences.setPinCode(context, pinCode);
            this.pinCode = pinCode;
        }
    }

    public boolean checkPinCode(String oriPinCode) {
        final String haveToCheckPinCode = EncryptUtils.encrypt(oriPinCode);
        // Returns false whenever no PIN is loaded, whatever is entered.
        return pinCode != null && pinCode.equals(haveToCheckPinCode);
    }

    private void loadPinCode(Context context) {
        synchronized (PinCodeManager.class) {
            pinCode = PinPreferences.getPinCode(context);
        }
    }

    /**
     * Both null and the empty default from PinPreferences count as no PIN.
     */
    public boolean hasPinCode() {
        return !TextUtils.isEmpty(pinCode);
    }

    private static String TAG = "d";

    public void clearPinCode(Context context) {
        pinCode = null;
        PinPreferences.clearPinCode(context);
    }
}
