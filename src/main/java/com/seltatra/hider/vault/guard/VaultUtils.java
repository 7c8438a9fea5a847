/*
 * Helpers that act on a VaultGuard from the UI. One shows a dialog offering to disable protection
 * or reset the PIN. The other enables either the real or the disguise launcher component,
 * depending on whether a PIN is set. Both read and change guard state only through VaultGuard
 * methods.
 */
package com.seltatra.hider.vault.guard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

public class VaultUtils {

    /**
     * prismName is inserted into the message text. resetCallback runs only from the reset button,
     * after the guard has reset the PIN.
     */
    public static void showProtectionDialog(final Activity activity, final VaultGuard defaultLocker, String prismName, final ResetCallback resetCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // An icon resource of 0 shows no icon.
        builder.setIcon(0);

        builder.setTitle(activity.getString(R.string.dialog_protection_header));

        final String mesgText = activity.getString(R.string.dialog_protection_mesg_text, prismName);

        builder.setMessage(mesgText);
        builder.setNegativeButton(R.string.dialog_protection_disable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                defaultLocker.disableVault(activity);
            }
        });

        builder.setNeutralButton(R.string.dialog_protection_reset_pin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // resetPin runs with true before notifying, so the callback sees the state after
                // the reset.
                defaultLocker.resetPin(activity, true);
                resetCallback.onReset();
            }
        });

        // The positive button is the cancel action and only closes the dialog.
        builder.setPositiveButton(R.string.dialog_protection_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Exactly one of the two components ends up enabled: the disguise name when a PIN is set, the
     * real name otherwise. Both names are resolved against the application's package.
     */
    public static void switchComponent(Context context, VaultGuard defaultLocker, String ownName, String disguiseName) {

        PackageManager pm = context.getPackageManager();
        ComponentName ownComponent = new ComponentName(context.getApplicationContext(), ownName);
        ComponentName disguiseComponent = new ComponentName(context.getApplicationContext(), disguiseName);
        if (defaultLocker.isPinSet(context)) {
            // The old entry is disabled before the new one is enabled. DONT_KILL_APP keeps the
            // running process alive while the launcher entry changes.
            pm.setComponentEnabledSetting(ownComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(disguiseComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {

            pm.setComponentEnabledSetting(disguiseComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(ownComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    public interface ResetCallback {
        void onReset();
    }
}
