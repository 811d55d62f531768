/*
 * Formats a float through Formatter.formatDouble; Interpolation uses it as its default formatter.
 */
package interpolation;

import app.ui2.Formatter;

public final class DefaultValueFormatter implements ValueFormatter {
    @Override
    public final String format(float value) {
        return Formatter.formatDouble(value);
    }
}
