/*
 * Declares tagged logging at three levels: plain log, error with a throwable, and debug.
 */
package app.core;

public interface Logger {

	void log(String tag, String message);

	void error(String tag, String message, Throwable exception);

	void debug(String tag, String message);

}
