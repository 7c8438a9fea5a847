/*
 * Drives the calculator screen through its buttons and checks both its arithmetic and its role as
 * the PIN lock. Each test builds the calculator from the intent the guard started on a host
 * activity, presses keys through press, which idles the main looper, and reads the formula and
 * result TextViews. With a saved PIN, typing exactly that PIN and pressing equals certifies the
 * vault and closes the calculator, while a wrong number leaves it open and reports nothing.
 */
package com.seltatra.hider.vault.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.seltatra.hider.vault.VaultTestBase;
import com.seltatra.hider.vault.guard.PinCodeManager;
import com.seltatra.resources.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class CalculatorTest extends VaultTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatesAndShowsErrors() {
        Activity host = host();
        ((CalculatorFeature) vault).startCalculator(host);
        // Building the activity from the started intent gives it the same extras the guard sent.
        Calculator calculator = Robolectric.buildActivity(Calculator.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // The keys spell 12+3×5, del drops the 5 and 4 replaces it, so equals evaluates 12+3×4 =
        // 24, and the answer takes the formula's place.
        press(calculator, R.id.digit_1, R.id.digit_2, R.id.op_add, R.id.digit_3, R.id.op_mul,
                R.id.digit_5, R.id.del, R.id.digit_4, R.id.eq);
        assertEquals("24", text(calculator, R.id.formula));

        press(calculator, R.id.clr, R.id.digit_0, R.id.op_div, R.id.digit_0, R.id.eq);
        assertEquals(app.getString(R.string.error_nan), text(calculator, R.id.result));
        // A key pressed after an error clears the result and goes on editing the formula, which
        // still holds 0÷0.
        press(calculator, R.id.dec_point);
        assertEquals("", text(calculator, R.id.result));
        assertEquals("0÷0.", text(calculator, R.id.formula));
        assertFalse(calculator.isFinishing());
    }

    @Test
    public void theSavedPinOnEqualsUnlocksTheVault() {
        PinCodeManager.getInstance(app).savePinCode(app, "1234");
        Activity host = host();
        assertFalse(vault.tryEnter(host));
        Calculator calculator = Robolectric.buildActivity(Calculator.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // 1235 is one digit off the saved 1234, so equals neither certifies nor closes.
        press(calculator, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_5, R.id.eq);
        assertFalse(calculator.isFinishing());
        assertTrue(events.isEmpty());

        // del and 4 turn the entry into 1234, the saved PIN.
        press(calculator, R.id.del, R.id.digit_4, R.id.eq);
        assertEquals(Collections.singletonList("certified"), events);
        assertTrue(calculator.isFinishing());
        assertTrue(vault.tryEnter(host));
    }
}
