/*
 * Checked exception that carries a message and an underlying cause.
 */
package app.reflect;

public class ReflectException extends Exception {
    public ReflectException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
