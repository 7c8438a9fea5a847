/*
 * Stand-in for the arity expression evaluator (org.javia.arity), which is not served here.
 * Only what the calculator calls; the evaluation itself is handed on to the served exp4j.
 */
package org.javia.arity;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;
import net.objecthunter.exp4j.operator.Operator;

public class Symbols {
    /** ln is the natural logarithm and log the base-10 one, as on the calculator's keys. */
    private static final Function LN = new Function("ln") {
        @Override
        public double apply(double... args) {
            return Math.log(args[0]);
        }
    };
    private static final Function LOG = new Function("log") {
        @Override
        public double apply(double... args) {
            return Math.log10(args[0]);
        }
    };
    /** IEEE division: x/0 is an infinity and 0/0 is NaN, where exp4j's own "/" throws. */
    private static final Operator DIVIDE = new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
        @Override
        public double apply(double... args) {
            return args[0] / args[1];
        }
    };

    public double eval(String expression) throws SyntaxException {
        try {
            // Unlike arity, which parses with its own grammar, evaluation here is exp4j's, with
            // only ln, log, the division and Infinity added to it.
            return new ExpressionBuilder(expression)
                    .functions(LN, LOG)
                    .operator(DIVIDE)
                    .variable("Infinity")
                    .build()
                    .setVariable("Infinity", Double.POSITIVE_INFINITY)
                    .evaluate();
        } catch (RuntimeException e) {
            throw new SyntaxException(e.getMessage());
        }
    }
}
