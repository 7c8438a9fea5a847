/*
 * Checks ExpressionEvaluator on strings as the calculator shows them, with ×, ÷ and the minus sign
 * − in place of ASCII operators. Each case goes through eval, which captures the expression,
 * result and error that the evaluator hands its callback. An error of -1 means none; any other
 * error is a string resource id.
 */
package com.seltatra.hider.vault.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.seltatra.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpressionEvaluatorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ExpressionEvaluator evaluator = new ExpressionEvaluator(new SymbolMapper(context));

    /** What the callback was given: {expr, result, error}. */
    private Object[] eval(String display) {
        // The callback must fill this before evaluate returns; a callback run later would leave
        // all three null.
        Object[] got = new Object[3];
        evaluator.evaluate(display, (expr, result, error) -> {
            got[0] = expr;
            got[1] = result;
            got[2] = error;
        });
        return got;
    }

    @Test
    public void evaluatesDisplayInput() {
        assertEquals("24", eval("12+3×4")[1]);
        assertEquals("3.5", eval("7÷2")[1]);
        assertEquals("−4", eval("2×(3−5)")[1]);
        // Division by zero gives infinity rather than an error; only 0÷0 is reported as error_nan.
        assertEquals("∞", eval("1÷0")[1]);
    }

    @Test
    public void stripsTrailingOperators() {
        // Trailing × and − are dropped before evaluating, so the callback gets the expression 3+4
        // and the result 7.
        Object[] got = eval("3+4×−");
        assertEquals("3+4", got[0]);
        assertEquals("7", got[1]);
    }

    @Test
    public void plainNumberAndEmptyInputGiveNoResultAndNoError() {
        for (String input : new String[] {"12", "", "+"}) {
            Object[] got = eval(input);
            assertNull(got[1]);
            assertEquals(-1, got[2]);
        }
    }

    @Test
    public void reportsErrorsAsStringResources() {
        Object[] nan = eval("0÷0");
        assertNull(nan[1]);
        assertEquals(R.string.error_nan, nan[2]);
        assertEquals(R.string.error_syntax, eval("3+(")[2]);
        // Pins the English text of the syntax error as well as its resource id.
        assertEquals("Error", context.getString(R.string.error_syntax));
    }
}
