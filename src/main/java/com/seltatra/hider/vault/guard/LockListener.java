/*
 * Holds a flag for whether a PIN is set and pushes the matching task description onto an activity,
 * so its recent-apps entry switches between the two descriptions given at construction. onEnabled
 * and onDisabled update the flag before applying it, so later applyTo calls on other activities
 * make the same choice.
 */
package com.seltatra.hider.vault.guard;

import android.app.Activity;
import android.app.ActivityManager;

/**
 * The vault's look in the recent-apps screen: the guard's disguise task description while a PIN is
 * set, the caller's own one otherwise.
 */
public class LockListener {

    private final ActivityManager.TaskDescription own;

    private final ActivityManager.TaskDescription disguise;

    /** 1 while a PIN is set, else 0. */
    private int pinSet;

    public LockListener(ActivityManager.TaskDescription own, ActivityManager.TaskDescription disguise, int pinSet) {
        this.own = own;
        this.disguise = disguise;
        this.pinSet = pinSet;
    }

    public void applyTo(Activity activity) {
        // Only exactly 1 selects the disguise; any other value shows own.
        activity.setTaskDescription(pinSet == 1 ? disguise : own);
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
