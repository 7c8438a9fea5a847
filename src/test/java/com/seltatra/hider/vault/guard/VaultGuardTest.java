package com.seltatra.hider.vault.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.seltatra.hider.vault.VaultTestBase;
import com.seltatra.hider.vault.calculator.Calculator;
import com.seltatra.hider.vault.calculator.SetPinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

public class VaultGuardTest extends VaultTestBase {

    /** Keeps the task description last put on it. */
    public static class TaskActivity extends Activity {
        ActivityManager.TaskDescription taskDescription;

        @Override
        public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
            this.taskDescription = taskDescription;
            super.setTaskDescription(taskDescription);
        }
    }

    private void setPin() {
        PinCodeManager.getInstance(app).savePinCode(app, "1234");
    }

    /** Whether the next screen is let through; a refusal opens the calculator. */
    private boolean enters(Activity host) {
        boolean entered = vault.tryEnter(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(entered, started == null);
        if (started != null) {
            assertEquals(Calculator.class.getName(), started.getComponent().getClassName());
        }
        return entered;
    }

    @Test
    public void tryEnterAsksForThePinOnlyWithoutACertificate() {
        Activity host = host();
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
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "assist"));
            vault.onScreenOff(host);
            idle();
            assertTrue(way, enters(host));
            if (way.equals("release")) {
                vault.releaseCertificate();
            } else if (way.equals("screenoff")) {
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
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        vault.setTaskDescription(app, com.seltatra.resources.R.string.app_name, com.seltatra.resources.R.mipmap.ic_launcher);
        VaultRegistry.callback.onCertified(activity);
        vault.tryEnter(activity);
        assertEquals(app.getString(com.seltatra.resources.R.string.app_name_out), activity.taskDescription.getLabel());
        assertTrue(vault.isScreenSecure(activity));

        vault.disableVault(activity);
        assertEquals(app.getString(com.seltatra.resources.R.string.app_name), activity.taskDescription.getLabel());
        assertFalse(vault.isPinSet(activity));
        assertFalse(vault.isScreenSecure(activity));
        assertEquals(Arrays.asList("certified", "dismissed"), events);
    }

    @Test
    public void protectionDialogDisablesResetsOrCancels() {
        setPin();
        Activity activity = host();
        boolean[] reset = {false};
        VaultUtils.ResetCallback onReset = () -> reset[0] = true;

        VaultUtils.showProtectionDialog(activity, vault, "Vault", onReset);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(vault.isPinSet(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        VaultUtils.showProtectionDialog(activity, vault, "Vault", onReset);
        click(DialogInterface.BUTTON_NEUTRAL);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(SetPinActivity.EXTRA_KEY_RESET, false));
        assertTrue(reset[0]);

        VaultUtils.showProtectionDialog(activity, vault, "Vault", onReset);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(vault.isPinSet(activity));
        assertEquals(Collections.singletonList("dismissed"), events);
    }

    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void switchComponentEnablesTheMainEntryOnlyWithAPin() {
        PackageManager pm = app.getPackageManager();
        ComponentName disguise = new ComponentName(app, "com.seltatra.hide.CalculatorEntry");
        ComponentName main = new ComponentName(app, "com.seltatra.hide.AppEntry");
        VaultUtils.switchComponent(app, vault, disguise.getClassName(), main.getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(disguise));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));
        setPin();
        VaultUtils.switchComponent(app, vault, disguise.getClassName(), main.getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(disguise));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
    }

    @Test
    public void fingerprintFlagIsStored() {
        FingerprintPreferences.setUseFingerprint(app, false);
        assertFalse(FingerprintPreferences.isUseFingerprint(app));
        assertFalse(app.getSharedPreferences("PREFERENCE_NAME_VAULT", 0).getBoolean("ITEM_USE_FINGERPRINT", true));
        FingerprintPreferences.setUseFingerprint(app, true);
        assertTrue(app.getSharedPreferences("PREFERENCE_NAME_VAULT", 0).getBoolean("ITEM_USE_FINGERPRINT", false));
    }
}
