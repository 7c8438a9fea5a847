/*
 * Stand-in for org.javia.arity.SyntaxException: an expression that cannot be evaluated.
 */
package org.javia.arity;

public class SyntaxException extends Exception {
    public SyntaxException(String message) {
        super(message);
    }
}
