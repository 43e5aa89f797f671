/* Evaluates an arithmetic expression of decimal numbers with + - * /, unary minus and parentheses. */
package kd.qmc.qcbd.common.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Recursive descent. parse calls sum, sum calls product for each term, product calls factor, and
 * factor calls back into sum inside parentheses. So * and / bind tighter than + and -, and each
 * level folds left to right: "8-2-1" gives 5 and "2+3*4" gives 14. pos is shared by all methods
 * and reset only in parse, so one instance must not be parsed concurrently.
 */
public class CalculatorEval {
    private final String expr;
    private int pos;

    public CalculatorEval(String expression) {
        // A null expression parses like an empty one and ends in NumberFormatException at the
        // number scan.
        this.expr = expression == null ? "" : expression;
    }

    public BigDecimal parse() {
        pos = 0;
        BigDecimal value = sum();
        // Trailing spaces are accepted, so "1+2 " parses; leftover text, as in "1 2", throws.
        skip();
        if (pos < expr.length()) {
            throw new IllegalArgumentException("Unexpected '" + expr.charAt(pos) + "' in " + expr);
        }
        return value;
    }

    private BigDecimal sum() {
        BigDecimal value = product();
        while (true) {
            if (eat('+')) {
                value = value.add(product());
            } else if (eat('-')) {
                value = value.subtract(product());
            } else {
                return value;
            }
        }
    }

    private BigDecimal product() {
        BigDecimal value = factor();
        while (true) {
            if (eat('*')) {
                value = value.multiply(factor());
            } else if (eat('/')) {
                // Division keeps 16 significant digits, so 1/3 gives 0.3333333333333333; a zero
                // divisor throws ArithmeticException.
                value = value.divide(factor(), MathContext.DECIMAL64);
            } else {
                return value;
            }
        }
    }

    private BigDecimal factor() {
        // Unary minus at this level allows "--2" to give 2 and "2*-3" to give -6.
        if (eat('-')) {
            return factor().negate();
        }
        if (eat('(')) {
            BigDecimal value = sum();
            if (!eat(')')) {
                throw new IllegalArgumentException("Missing ')' in " + expr);
            }
            return value;
        }
        // Leading whitespace was already skipped by eat. A letter or the end of text leaves an
        // empty run, and "1.2.3" a malformed one; both throw NumberFormatException.
        int start = pos;
        while (pos < expr.length() && (expr.charAt(pos) == '.' || (expr.charAt(pos) >= '0' && expr.charAt(pos) <= '9'))) {
            pos++;
        }
        return new BigDecimal(expr.substring(start, pos));
    }

    private boolean eat(char c) {
        skip();
        if (pos < expr.length() && expr.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void skip() {
        while (pos < expr.length() && Character.isWhitespace(expr.charAt(pos))) {
            pos++;
        }
    }
}
