/*
 * Static slots for a shared callback and task description, with no initialization or locking of
 * their own.
 */
package com.seltatra.hider.vault.guard;

public class VaultRegistry {

    public static VaultCallback callback;

    public static LockListener taskInfo;
}
