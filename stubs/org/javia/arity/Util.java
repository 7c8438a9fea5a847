/*
 * Stand-in for org.javia.arity.Util: formats a result for the calculator's display.
 */
package org.javia.arity;

import java.math.BigDecimal;
import java.math.MathContext;

public class Util {
    /**
     * Rounds to {@code precision} significant digits and drops trailing zeros; infinities and NaN
     * come back as Java spells them. {@code fractionDigits} is taken for the caller's form only.
     */
    public static String doubleToString(double value, int precision, int fractionDigits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        return new BigDecimal(value).round(new MathContext(precision)).stripTrailingZeros().toPlainString();
    }
}
