/*
 * Single-method contract that turns a float into display text, implemented by
 * DefaultValueFormatter.
 */
package interpolation;

public interface ValueFormatter {
    String format(float value);
}
