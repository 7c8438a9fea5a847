/*
 * Outcomes of a certify request; BaseVaultGuard opens the session on certified and ends it
 * otherwise.
 */
package com.seltatra.hider.vault.guard;

import android.content.Context;

public interface VaultCallback {
    void onVerified(Context context);

    void onDismissed(Context context);

    void onCertified(Context context);
}
