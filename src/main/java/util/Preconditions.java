package util;

/**
 * Provides some simple argument-checking utility methods.
 *
 */
public final class Preconditions {
    
    /**
     * Ensures an integer is non-negative, throwing an 
     * {@link IllegalArgumentException} if it is not.
     * 
     * @param n
     *  The integer to test.
     * 
     * @return
     *  The given integer.
     */
    public static int checkNonNegative(int n) {
        if (n < 0) {
            throw new IllegalArgumentException();
        }
        return n;
    }
    
    /**
     * Calling getClass on null throws NullPointerException, so this needs no explicit check.
     */
    public static <T> T requireNonNull(T x) {
        // throws NullPointerException when x is null
        x.getClass();
        return x;
    }

    public static <T> T requireNonNullWithMessage(T x, Object message) {
        // String.valueOf turns a null message into the text "null" rather than failing.
        if (x == null)
            throw new NullPointerException(String.valueOf(message));
        return x;
    }
}
