/*
 * Tests MainActivity, SettingActivity and FeedbackActivity through clicks, reading the results
 * from started intents, ClientSettings and switch backgrounds. Each test begins with no pin and a
 * released certificate, so the screens open without a guard. setPin saves a pin and fires the
 * vault's verify callback; after that, a guarded screen opened without the certificate redirects
 * to the calculator. A switch's state is read from the resource its background drawable was made
 * from, either off or on.
 */
package com.seltatra.hide.ui.acitivity;

import static com.seltatra.hider.vault.VaultTestBase.idle;
import static com.seltatra.hider.vault.VaultTestBase.press;
import static com.seltatra.hider.vault.VaultTestBase.recentLabel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.calculator.vault.hider.R;
import com.lanrelor.ngallery.ui.GalleryActivity;
import com.seltatra.gaia.client.settings.ClientSettings;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainAndSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final VaultGuard vault = VaultProvider.getVault();

    @Before
    public void noPin() {
        PinCodeManager.getInstance(app).clearPinCode(app);
        // Releasing the certificate also drops any entry granted by an earlier test.
        vault.releaseCertificate();
    }

    private void setPin() {
        PinCodeManager.getInstance(app).savePinCode(app, "1234");
        // Calls the verify callback directly, as the app would after the pin is confirmed, so
        // protection turns on.
        VaultRegistry.callback.onVerified(app);
    }

    private static String next(Activity activity) {
        // Robolectric's getNextStartedActivity consumes the intent it returns, so each press is
        // checked against its own start; when nothing was started, this throws a
        // NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static int background(View view) {
        // Reads which resource the drawable was created from, because the switches show their
        // state only through R.mipmap.on or R.mipmap.off.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void mainScreenOpensTheGalleryAndTheSettingsBehindTheVault() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There are no banner placements, so the banner container stays empty.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.main_banner)).getChildCount());
        // Unlocked, the recents label is app_name; once locked it becomes app_name_out.
        assertEquals(app.getString(R.string.app_name), recentLabel(main));
        press(main, R.id.main_gallery);
        assertEquals(GalleryActivity.class.getName(), next(main));
        press(main, R.id.main_settings);
        assertEquals(SettingActivity.class.getName(), next(main));

        setPin();
        MainActivity locked = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a pin set and no certificate, the main screen sends the user straight to the
        // calculator.
        assertEquals(Calculator.class.getName(), next(locked));
        assertEquals(app.getString(R.string.app_name_out), recentLabel(locked));
    }

    @Test
    public void protectSwitchFollowsThePin() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.8.9(20811)", ((TextView) settings.findViewById(R.id.setting_app_version_content)).getText());
        View protect = settings.findViewById(R.id.setting_protect_switch);
        assertEquals(R.mipmap.off, background(protect));
        // Turning protection on flips the switch image at once and opens SetPinActivity in reset
        // mode.
        press(settings, R.id.setting_protect_switch);
        assertEquals(R.mipmap.on, background(protect));
        Intent setPin = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), setPin.getComponent().getClassName());
        assertTrue(setPin.getBooleanExtra(SetPinActivity.EXTRA_KEY_RESET, false));

        setPin();
        vault.tryEnter(settings);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        protect = settings.findViewById(R.id.setting_protect_switch);
        // Rebuilt after setPin, the screen shows protection as on.
        assertEquals(R.mipmap.on, background(protect));
        // Cancel and reset keep the protection; only unprotect turns it off.
        pressInProtectDialog(settings, DialogInterface.BUTTON_POSITIVE);
        assertTrue(vault.isPinSet(app));
        assertEquals(R.mipmap.on, background(protect));
        pressInProtectDialog(settings, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(SetPinActivity.class.getName(), next(settings));
        assertTrue(vault.isPinSet(app));
        pressInProtectDialog(settings, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(vault.isPinSet(app));
        assertEquals(R.mipmap.off, background(protect));
    }

    private static void pressInProtectDialog(SettingActivity settings, int button) {
        // With protection on, pressing the switch opens this dialog instead of toggling it, and
        // each call opens a fresh dialog.
        press(settings, R.id.setting_protect_switch);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling runs whatever the button click posted before the caller checks the pin.
        idle();
    }

    @Test
    public void settingsAreStoredAndShownOnReopen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Choosing number notifications and turning on hide-from-recent are each stored at once as
        // 1 in ClientSettings.
        press(settings, R.id.radio_notification_number, R.id.setting_hide_from_recent_switch);
        assertEquals(1, ClientSettings.getInstance().getNotifyMethod());
        assertEquals(1, ClientSettings.getInstance().getHideFromRecent());

        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new screen reads the stored values back into the radio button and the switch.
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_notification_number)).isChecked());
        assertEquals(R.mipmap.on, background(settings.findViewById(R.id.setting_hide_from_recent_switch)));
        press(settings, R.id.setting_hide_from_recent_switch);
        // Pressing the switch again stores 0.
        assertEquals(0, ClientSettings.getInstance().getHideFromRecent());

        press(settings, R.id.setting_rate);
        // Rating opens a market URI built from this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        press(settings, R.id.setting_feedback);
        assertEquals(FeedbackActivity.class.getName(), next(settings));
    }

    @Test
    public void feedbackIsSentThroughTheChooserAndNeverEmpty() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = feedback.findViewById(R.id.feedback_text);
        // Sending empty text sets an error on the field and starts nothing.
        press(feedback, R.id.feedback_send);
        assertNotNull(text.getError());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        text.setText("Great app");
        press(feedback, R.id.feedback_send);
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose EXTRA_TEXT is exactly the typed text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Great app", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
