package com.seltatra.hider.vault.guard;

import android.app.Activity;
import android.app.ActivityManager;

/**
 * The vault's look in the recent-apps screen: the disguise task description while a PIN is set,
 * the original one otherwise.
 */
public class LockListener {

    private final ActivityManager.TaskDescription disguise;

    private final ActivityManager.TaskDescription original;

    /** 1 while a PIN is set, else 0. */
    private int pinSet;

    public LockListener(ActivityManager.TaskDescription disguise, ActivityManager.TaskDescription original, int pinSet) {
        this.disguise = disguise;
        this.original = original;
        this.pinSet = pinSet;
    }

    public void applyTo(Activity activity) {
        activity.setTaskDescription(pinSet == 1 ? disguise : original);
    }

    /** A PIN was set. */
    public void onEnabled(Activity activity) {
        pinSet = 1;
        applyTo(activity);
    }

    /** The PIN was cleared. */
    public void onDisabled(Activity activity) {
        pinSet = 0;
        applyTo(activity);
    }
}
