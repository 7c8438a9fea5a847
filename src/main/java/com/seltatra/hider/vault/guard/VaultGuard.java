/*
 * Contract for the vault lock: start and stop bracket its lifetime, tryEnter gates each activity,
 * and releaseCertificate or onScreenOff end a verified session.
 */
package com.seltatra.hider.vault.guard;

import android.app.Activity;
import android.content.Context;

public interface VaultGuard {

    void start(Context context, VaultCallback callback);

    void releaseCertificate();

    void onScreenOff(Context context);

    void stop(Context context);

    void setTaskDescription(Context context, int labelRes, int iconRes);

    boolean tryEnter(Activity activity);

    boolean isPinSet(Context context);

    void resetPin(Activity activity, boolean reset);

    void disableVault(Activity activity);

    /** Whether screens should be kept out of screenshots: true while a PIN is set. */
    boolean isScreenSecure(Context context);
}
