package com.seltatra.hider.vault.calculator;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

import com.seltatra.resources.R;

/**
 * Abstraction of the arity expression evaluator.
 */
public class ExpressionEvaluator {
    /**
     * The precision of the calculator.
     */
    private static final int PRECISION = 12;

    /**
     * Rounding digits used when formatting the result.
     */
    private static final int FRACTION_DIGITS = 5;
    /**
     * Maps display symbols to plain strings so that the arity evaluator can
     * process the expression.
     */
    private final SymbolMapper mapper;
    private final Symbols symbols = new Symbols();

    public ExpressionEvaluator(SymbolMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Evaluates the expression and passes the result to the callback.
     *
     * @param expr the expression to evaluate
     * @param callback the caller that wants the result.
     */
    public void evaluate(CharSequence expr, EvalCallback callback) {
        evaluate(expr.toString(), callback);
    }

    /**
     * Evaluates the expression, ignoring trailing operators, and passes the
     * result to the callback.
     *
     * @param expr the expression to evaluate
     * @param callback the caller that wants the result.
     */
    public void evaluate(String expr, EvalCallback callback) {
        String internal = mapper.toInternal(expr);
        // Strips every trailing operator, so "3+4*-" becomes "3+4" and "+" becomes "".
        while (internal.length() > 0) {
            char tail = internal.charAt(internal.length() - 1);
            if (! (tail == '+' || tail == '-' || tail == '/' || tail == '*')) {
                break;
            }
            internal = internal.substring(0, internal.length() - 1);
        }
        try {
            // Empty input and plain numbers such as "12" come back with a null result and no
            // error. Double.valueOf throws instead of returning null for non-numbers, so anything
            // else falls through to the catch.
            if (internal.length() == 0 || Double.valueOf(internal) != null) {
                callback.onResult(internal, null, -1);
                return;
            }
        } catch (NumberFormatException e) {
            // Not a plain number; evaluate it below.
        }

        try {
            double res = symbols.eval(internal);
            // A NaN result is reported as the error_nan resource rather than shown.
            if (Double.isNaN(res)) {
                callback.onResult(internal, null, R.string.error_nan);
            } else {
                // Formatted with PRECISION and FRACTION_DIGITS before being mapped back to display
                // symbols. An infinite result is shown with the display string for "Infinity".
                String resString = Util.doubleToString(res, PRECISION, FRACTION_DIGITS);
                callback.onResult(internal, mapper.toDisplay(resString), -1);
            }
        } catch (SyntaxException e) {
            callback.onResult(internal, null, R.string.error_syntax);
        }

    }

    /**
     * The caller that wants the result passes this to the
     * evaluator.
     */
    public interface EvalCallback {
        /**
         *
         * @param expr the expression as evaluated, may be slightly
         * different than input
         *
         * @param result user-visible string containing the result, or null on error
         *
         * @param error the resource id of the error string,
         * to be shown to the user, or -1 if there is no error
         */
        void onResult(String expr, String result, int error);
    }
}
