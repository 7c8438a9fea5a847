/*
 * Pad layout for the Calculator activity that sets the text of its digit and decimal point buttons
 * in code once its children are inflated, on top of what CalculatorPadLayout does.
 */
package com.seltatra.hider.vault.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.seltatra.resources.R;

/**
 * Numeric pad of the {@link Calculator} activity. It sets the labels of the
 * digit and decimal point buttons.
 */
public class CalculatorNumericPadLayout extends CalculatorPadLayout {

    /**
     * Both shorter constructors chain to the three-argument one, passing null attrs and a
     * defStyleAttr of 0.
     */
    public CalculatorNumericPadLayout(Context context) {
        this(context, null);
    }

    public CalculatorNumericPadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalculatorNumericPadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate () {
        // The parent runs its own inflation handling before any labels are set.
        super.onFinishInflate();
        // Only direct children are visited, in reverse; order does not matter because each button
        // is labelled on its own, but a button nested inside another group is not reached.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View v = getChildAt(i);
            if (!(v instanceof Button)) {
                // Children that are not buttons are skipped.
                continue;
            }
            final Button b = (Button) v;
            // Buttons with any other id, such as operators, keep the text from their layout.
            final int id = b.getId();

            // Set the labels of the number buttons
            if (id == R.id.digit_0) {
                b.setText(String.valueOf('0'));
            } else if (id == R.id.digit_1) {
                b.setText(String.valueOf('1'));
            } else if (id == R.id.digit_2) {
                b.setText(String.valueOf('2'));
            } else if (id == R.id.digit_3) {
                b.setText(String.valueOf('3'));
            } else if (id == R.id.digit_4) {
                b.setText(String.valueOf('4'));
            } else if (id == R.id.digit_5) {
                b.setText(String.valueOf('5'));
            } else if (id == R.id.digit_6) {
                b.setText(String.valueOf('6'));
            } else if (id == R.id.digit_7) {
                b.setText(String.valueOf('7'));
            } else if (id == R.id.digit_8) {
                b.setText(String.valueOf('8'));
            } else if (id == R.id.digit_9) {
                b.setText(String.valueOf('9'));
            } else if (id == R.id.dec_point) {
                // String.valueOf on a String returns the same text, so the label becomes ".".
                b.setText(String.valueOf(("."))); 
            }
        }
    }
}
