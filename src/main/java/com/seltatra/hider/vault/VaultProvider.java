/*
 * Lazily creates one process-wide VaultGuard, a CalculatorFeature, using double-checked locking so
 * that concurrent first calls return the same instance.
 */
package com.seltatra.hider.vault;

import com.seltatra.hider.vault.calculator.CalculatorFeature;
import com.seltatra.hider.vault.guard.VaultGuard;

public class VaultProvider {

    private static VaultGuard instance;

    public static VaultGuard getVault() {
        if (instance == null) {
            synchronized (VaultProvider.class) {
                if (instance == null) {
                    instance = new CalculatorFeature();
                }
            }
        }
        return instance;
    }
}
