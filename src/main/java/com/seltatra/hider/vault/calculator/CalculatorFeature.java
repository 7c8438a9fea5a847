/*
 * Implements the vault guard operations for the calculator disguise: it launches the Calculator
 * activity, opens SetPinActivity to set or reset a PIN, and reports or clears PIN state through
 * PinCodeManager. requestCertify and applyTaskDescription only store the callback and task
 * listener in static VaultRegistry fields, which disableVault and SetPinActivity's confirm step
 * read later. requestCertify must therefore run before disableVault or a PIN confirmation, because
 * both call VaultRegistry.callback without a null check.
 */
package com.seltatra.hider.vault.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seltatra.hider.vault.guard.BaseVaultGuard;
import com.seltatra.hider.vault.guard.LockListener;
import com.seltatra.hider.vault.guard.PinCodeManager;
import com.seltatra.hider.vault.guard.VaultCallback;
import com.seltatra.hider.vault.guard.VaultRegistry;
import com.seltatra.resources.R;

/**
 * vault with Disguise app is calculator
 */
public class CalculatorFeature extends BaseVaultGuard {

    @Override
    public void startCalculator(Context context) {
        context.startActivity(new Intent(context, Calculator.class));
    }

    @Override
    public void resetPin(Activity context, boolean reset) {
        Intent intent = new Intent(context, SetPinActivity.class);
        // The flag tells SetPinActivity whether this is a reset; its onCreate reads it into
        // isReset, defaulting to false.
        intent.putExtra(SetPinActivity.EXTRA_KEY_RESET, reset);
        context.startActivity(intent);
    }

    @Override
    public void disableVault(Activity activity) {
        // The stored PIN is cleared first, then the registered callback is told, then the task
        // listener if one was set.
        PinCodeManager.getInstance(activity).clearPinCode(activity);
        VaultRegistry.callback.onDismissed(activity);
        if (VaultRegistry.taskInfo != null) VaultRegistry.taskInfo.onDisabled(activity);
    }

    @Override
    public boolean isPinSet(Context context) {
        return PinCodeManager.getInstance(context).hasPinCode();
    }

    @Override
    public void requestCertify(Context context, VaultCallback callback) {
        // Only records the callback; no check starts here.
        VaultRegistry.callback = callback;
    }

    @Override
    protected int getIconRes() {
        return R.mipmap.ic_vault;
    }

    @Override
    protected int getLabelRes() {
        return R.string.app_name_out;
    }

    @Override
    public void applyTaskDescription(LockListener info) {
        // Kept statically so SetPinActivity can call onEnabled after a PIN is saved.
        VaultRegistry.taskInfo = info;
    }
}
