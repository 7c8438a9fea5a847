/*
 * Walks SetPinActivity, opened by resetPin on a host activity, through typing a PIN on its keypad
 * and answering the confirmation dialog. When the fourth digit is typed, an AlertDialog shows the
 * digits. The negative button throws the entry away. The positive button saves it, reports
 * verified to the guard's callback and finishes the screen.
 */
package com.seltatra.hider.vault.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.seltatra.hider.vault.VaultTestBase;
import com.seltatra.hider.vault.guard.PinCodeManager;
import com.seltatra.resources.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class SetPinActivityTest extends VaultTestBase {

    @Test
    public void setsTheFourDigitPinTypedOnThePad() {
        Activity host = host();
        vault.resetPin(host, true);
        SetPinActivity activity = Robolectric.buildActivity(SetPinActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView input = activity.findViewById(R.id.input_pwd);

        // del on empty input does nothing; at four digits the dialog shows them.
        press(activity, R.id.del, R.id.digit_5, R.id.digit_6, R.id.del, R.id.digit_7, R.id.digit_8, R.id.digit_9);
        // After 5, 6, del, 7, 8, 9 the entry holds 5789, its fourth digit, so the dialog is
        // already up.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("5789", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancelling empties the input field and stores nothing.
        assertEquals("", input.getText().toString());
        assertFalse(vault.isPinSet(activity));

        press(activity, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(vault.isPinSet(activity));
        assertTrue(PinCodeManager.getInstance(app).checkPinCode("1234"));
        assertFalse(PinCodeManager.getInstance(app).checkPinCode("1235"));
        // The preference holds 64 lowercase hex characters rather than the digits, yet
        // checkPinCode above still matches 1234.
        String stored = app.getSharedPreferences("preferences_hider", 0).getString("user_pin_code", "");
        assertTrue(stored, stored.matches("[0-9a-f]{64}"));
        assertEquals(Collections.singletonList("verified"), events);
        assertTrue(activity.isFinishing());
    }
}
