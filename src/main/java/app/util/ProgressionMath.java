/*
 * Computes the last value actually reached when stepping from start toward end by step. The result
 * is end pulled back to the nearest value that is congruent to start modulo the step.
 */
package app.util;

public final class ProgressionMath {
    public static final int getProgressionLast(int start, int end, int step) {
        // For example, start 1, step 3 and end 9 gives (0 - 1) mod 3 = 2, so 7; end 10 is reached
        // exactly. An empty range, where start is already past end, returns end unchanged.
        if (step > 0) {
            if (start < end) {
                end -= distanceModulo(end, start, step);
            }
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else {
            if (start > end) {
                end += distanceModulo(start, end, -step);
            }
        }
        return end;
    }

    private static final int distanceModulo(int first, int second, int modulus) {
        // Reducing each operand first keeps the subtraction within (-modulus, modulus), so it
        // cannot overflow.
        return positiveMod(positiveMod(first, modulus) - positiveMod(second, modulus), modulus);
    }

    private static final int positiveMod(int value, int modulus) {
        int remainder = value % modulus;
        return remainder < 0 ? remainder + modulus : remainder;
    }
}
