/*
 * Runs the app's start-up paths under Robolectric with the manifest's HiderApplication. That boot
 * wires the gallery to the vault guard, and the guard's verify and dismiss callbacks switch which
 * launcher component is enabled. The launch tests walk from SplashActivity through the pin screens
 * to MainActivity, using next to follow and build each started activity.
 */
package com.seltatra.hide;

import static com.seltatra.hider.vault.VaultTestBase.idle;
import static com.seltatra.hider.vault.VaultTestBase.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.app.calculator.vault.hider.R;
import com.lanrelor.ngallery.GalleryManager;
import com.seltatra.hide.ad.SplashAdManager;
import com.seltatra.hide.ui.acitivity.MainActivity;
import com.seltatra.hide.ui.acitivity.SplashActivity;
import com.seltatra.hide.util.Launcher;
import com.seltatra.hide.utils.ProtectUtils;
import com.seltatra.hider.vault.VaultProvider;
import com.seltatra.hider.vault.calculator.Calculator;
import com.seltatra.hider.vault.calculator.SetPinActivity;
import com.seltatra.hider.vault.guard.PinCodeManager;
import com.seltatra.hider.vault.guard.VaultGuard;
import com.seltatra.hider.vault.guard.VaultRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The app as it starts: HiderApplication, the splash, the vault's screens, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final VaultGuard vault = VaultProvider.getVault();

    @Before
    public void freshProcess() {
        // The guard and the splash ad manager are singletons that outlive a test.
        PinCodeManager.getInstance(app).clearPinCode(app);
        // Releasing the certificate locks the vault again, so an unlock granted by an earlier test
        // cannot carry over.
        vault.releaseCertificate();
        // Cleared by reflection, so state such as whether a splash ad was already requested does
        // not carry into the next test.
        ReflectionHelpers.setStaticField(SplashAdManager.class, "instance", null);
    }

    private int enabled(String component) {
        // Returns one of PackageManager's COMPONENT_ENABLED_STATE values for a component of this
        // app.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component));
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the last started activity is of the expected class, then builds it from
        // that same intent so its extras come along.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void bootSetsUpTheGalleryAndTheVaultWhoseStateSwitchesTheLauncher() {
        assertTrue(app instanceof HiderApplication);
        assertSame(vault, GalleryManager.getListener());

        PinCodeManager.getInstance(app).savePinCode(app, "1234");
        // The callback is invoked directly, as after a successful verify: with a pin saved,
        // protection turns on and the calculator entry replaces the app entry as the launcher.
        VaultRegistry.callback.onVerified(app);
        assertTrue(ProtectUtils.isProtectEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled(Launcher.CALCULATOR_ENTRY));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled(Launcher.APP_ENTRY));

        PinCodeManager.getInstance(app).clearPinCode(app);
        // Dismissing with the pin cleared reverses both switches.
        VaultRegistry.callback.onDismissed(app);
        assertFalse(ProtectUtils.isProtectEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled(Launcher.CALCULATOR_ENTRY));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled(Launcher.APP_ENTRY));
    }

    @Test
    public void firstLaunchSetsThePinAndTheDisguiseBecomesTheLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SetPinActivity setPin = next(splash, SetPinActivity.class);
        // The default here is true, so the check proves the extra is sent as false on a first
        // launch.
        assertFalse(setPin.getIntent().getBooleanExtra(SetPinActivity.EXTRA_KEY_RESET, true));

        press(setPin, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(vault.isPinSet(app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled(Launcher.CALCULATOR_ENTRY));
    }

    @Test
    public void lockedLaunchAsksForThePinThenTheSplashOpensTheMainScreenOnce() {
        PinCodeManager.getInstance(app).savePinCode(app, "1234");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Calculator calculator = next(controller.get(), Calculator.class);
        // Before any splash ad has been requested, the manager does not ask for a splash on
        // unlock.
        assertFalse(SplashAdManager.getInstance().shouldLoadWhenUnlock());

        // The digits followed by eq enter the pin, which finishes the calculator.
        press(calculator, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.eq);
        assertTrue(calculator.isFinishing());
        // Pausing and resuming the splash mirrors coming back to it after the calculator closes.
        controller.pause().resume();
        idle();
        // The stand-in answers no fill, so the splash goes on to the main screen, once.
        MainActivity main = next(controller.get(), MainActivity.class);
        // No second start: the main screen is opened only once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());

        // Locked again: now that a splash ad was asked for, the unlock shows the splash alone.
        vault.releaseCertificate();
        // With the certificate gone, tryEnter refuses and starts the calculator from the main
        // screen.
        assertFalse(vault.tryEnter(main));
        Calculator again = next(main, Calculator.class);
        press(again, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.eq);
        SplashActivity adSplash = next(again, SplashActivity.class);
        // The unlock now starts a splash that is told to skip the main screen, and that splash
        // finishes without starting anything.
        assertTrue(adSplash.getIntent().getBooleanExtra(SplashActivity.KEY_SKIP_MAIN_ACTIVITY, false));
        idle();
        assertTrue(adSplash.isFinishing());
        assertNull(shadowOf(adSplash).getNextStartedActivity());
    }
}
