package app.measurement;

/**
 * Provides a static method that does nothing when called.
 */
public final class Noop {

  public static void run() {}
}
