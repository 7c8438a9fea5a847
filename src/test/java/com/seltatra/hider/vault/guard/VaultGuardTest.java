/*
 * Exercises VaultGuard's gatekeeping. tryEnter lets a screen through when no PIN is saved or a
 * certificate is held. Otherwise it refuses and starts the calculator. The tests check which
 * events end a certificate, how the recents label and the secure flag follow the PIN, and what
 * each button of the protection dialog does. Certificates are granted by calling
 * VaultRegistry.callback.onCertified directly, which also reaches the recording callback from
 * VaultTestBase, and enters checks every tryEnter against the intent it started.
 */
package com.seltatra.hider.vault.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;

import com.seltatra.hider.vault.VaultTestBase;
import com.seltatra.hider.vault.calculator.Calculator;
import com.seltatra.hider.vault.calculator.SetPinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

public class VaultGuardTest extends VaultTestBase {

    private void setPin() {
        PinCodeManager.getInstance(app).savePinCode(app, "1234");
    }

    /** Whether the next screen is let through; a refusal opens the calculator. */
    private boolean enters(Activity host) {
        boolean entered = vault.tryEnter(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Entering and starting an activity exclude each other: a screen let through starts
        // nothing, and a refusal starts exactly the calculator; getNextStartedActivity also takes
        // that intent off the host's queue.
        assertEquals(entered, started == null);
        if (started != null) {
            assertEquals(Calculator.class.getName(), started.getComponent().getClassName());
        }
        return entered;
    }

    @Test
    public void tryEnterAsksForThePinOnlyWithoutACertificate() {
        Activity host = host();
        // With no saved PIN nothing is guarded.
        assertTrue(enters(host));
        setPin();
        assertFalse(enters(host));
        VaultRegistry.callback.onCertified(host);
        assertTrue(enters(host));
        assertEquals(Collections.singletonList("certified"), events);
    }

    @Test
    public void homeRecentsReleaseAndScreenOffEndTheCertificate() {
        setPin();
        Activity host = host();
        PowerManager power = app.getSystemService(PowerManager.class);
        for (String way : new String[] {"homekey", "recentapps", "release", "screenoff"}) {
            VaultRegistry.callback.onCertified(host);
            // Each round first checks that a close-system-dialogs broadcast with another reason,
            // and onScreenOff while the screen is still interactive, leave the certificate in
            // place.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "assist"));
            vault.onScreenOff(host);
            idle();
            assertTrue(way, enters(host));
            if (way.equals("release")) {
                vault.releaseCertificate();
            } else if (way.equals("screenoff")) {
                // onScreenOff ends the certificate only once the power manager reports the screen
                // non-interactive; screenoff is the last round, so earlier rounds still see an
                // interactive screen.
                shadowOf(power).setIsInteractive(false);
                vault.onScreenOff(host);
            } else {
                app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", way));
                idle();
            }
            assertFalse(way, enters(host));
        }
    }

    @Test
    public void taskDescriptionFollowsThePinAndDisableVaultClearsIt() {
        setPin();
        Activity activity = host();
        vault.setTaskDescription(app, com.seltatra.resources.R.string.app_name, com.seltatra.resources.R.mipmap.ic_launcher);
        VaultRegistry.callback.onCertified(activity);
        // After certifying and entering with a PIN set, the recents label reads app_name_out and
        // the window is secure; disableVault brings back app_name, clears the flag and removes the
        // PIN.
        vault.tryEnter(activity);
        assertEquals(app.getString(com.seltatra.resources.R.string.app_name_out), recentLabel(activity));
        assertTrue(vault.isScreenSecure(activity));

        vault.disableVault(activity);
        assertEquals(app.getString(com.seltatra.resources.R.string.app_name), recentLabel(activity));
        assertFalse(vault.isPinSet(activity));
        assertFalse(vault.isScreenSecure(activity));
        // disableVault reports dismissed, after the certified from onCertified.
        assertEquals(Arrays.asList("certified", "dismissed"), events);
    }

    @Test
    public void protectionDialogDisablesResetsOrCancels() {
        setPin();
        Activity activity = host();
        boolean[] reset = {false};
        VaultUtils.ResetCallback onReset = () -> reset[0] = true;

        // The positive button leaves the PIN in place and starts nothing.
        VaultUtils.showProtectionDialog(activity, vault, "Vault", onReset);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(vault.isPinSet(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        VaultUtils.showProtectionDialog(activity, vault, "Vault", onReset);
        // The neutral button starts SetPinActivity marked as a reset and runs the ResetCallback.
        click(DialogInterface.BUTTON_NEUTRAL);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(SetPinActivity.EXTRA_KEY_RESET, false));
        assertTrue(reset[0]);

        VaultUtils.showProtectionDialog(activity, vault, "Vault", onReset);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(vault.isPinSet(activity));
        // Only the negative button reached the guard's callback; the positive and neutral rounds
        // added no event.
        assertEquals(Collections.singletonList("dismissed"), events);
    }

    private static void click(int button) {
        // getLatestAlertDialog only finds framework android.app.AlertDialog instances, so the
        // protection dialog must be one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        // Every button, not only the positive one, must dismiss the dialog.
        assertFalse(dialog.isShowing());
    }
}
