/*
 * Holds one permission name, the string resource id of its explanation, and whether lacking it
 * blocks the grant. PermissionHelper reads these fields directly within the package.
 */
package com.seltatra.commons.permission;

/**
 * A runtime permission, the text that explains why it is needed, and whether the work needs it.
 */
public class PermissionItem {

    final String permission;
    final int explanation;
    final boolean required;

    public PermissionItem(String permission, int explanation, boolean required) {
        this.permission = permission;
        this.explanation = explanation;
        this.required = required;
    }
}
