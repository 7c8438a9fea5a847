/*
 * Checks a fixed list of permissions under one request code and decides among granting, reporting
 * denial, asking the system and explaining first. The asked flag and the answered flag carry state
 * from one call to the next. The usual order is requestPermissions, then the system's answer
 * delivered to onRequestPermissionsResult, then requestPermissions again to get the outcome.
 */
package com.seltatra.commons.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of runtime permissions under one request code. requestPermissions reports granted
 * when every required permission is held; right after the user has answered it reports denied;
 * otherwise it asks the system, the first time directly and later after showing why the missing
 * permissions are needed.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionDenied(int requestCode, PermissionHelper helper);

        void onPermissionGranted(int requestCode, PermissionHelper helper);

        void onRequestPermissionsResult(int requestCode, PermissionHelper helper, String[] permissions, int[] grantResults);
    }

    private final int requestCode;
    private final PermissionItem[] items;
    private PermissionCallback callback;
    /**
     * Set on the first system request and never cleared, so every later request goes through the
     * explanation dialog.
     */
    private boolean asked;
    /**
     * Set when a result for this request code arrives and used up by the next requestPermissions.
     */
    private boolean answered;

    public PermissionHelper(int requestCode, PermissionItem[] items) {
        this.requestCode = requestCode;
        this.items = items;
    }

    public void requestPermissions(final Activity activity, PermissionCallback callback) {
        this.callback = callback;
        final List<String> missing = new ArrayList<>();
        StringBuilder explanations = new StringBuilder();
        boolean granted = true;
        // Only missing permissions are collected, so the system and the dialog hear about just
        // those.
        for (PermissionItem item : items) {
            if (ContextCompat.checkSelfPermission(activity, item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item.permission);
                explanations.append(activity.getString(item.explanation)).append('\n');
                // Only a missing required item makes the check fail. With a required CAMERA held
                // and an optional LOCATION missing, granted stays true.
                granted &= !item.required;
            }
        }
        // Reading and clearing the flag at once means one answer makes only the next call report
        // denial; the call after that asks again.
        boolean answered = this.answered;
        this.answered = false;
        if (granted) {
            callback.onPermissionGranted(requestCode, this);
        } else if (answered) {
            callback.onPermissionDenied(requestCode, this);
        } else if (!asked) {
            ask(activity, missing);
        } else {
            // The dialog lists one explanation line per missing permission, and OK sends the same
            // request to the system.
            new AlertDialog.Builder(activity).setMessage(explanations.toString().trim())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ask(activity, missing))
                    .show();
        }
    }

    private void ask(Activity activity, List<String> permissions) {
        asked = true;
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }

    /**
     * Hands the system's answer to the callback given to the last requestPermissions call.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or results that arrive before any callback was given,
        // are ignored and leave the answered flag as it was.
        if (requestCode == this.requestCode && callback != null) {
            answered = true;
            callback.onRequestPermissionsResult(requestCode, this, permissions, grantResults);
        }
    }
}
