/*
 * Converts between ticks, microseconds and seconds at 960 ticks per quarter note, reading
 * Game.beatsPerMinute on every call, so results follow tempo changes. A tempo of 0 makes the
 * integer conversions throw ArithmeticException.
 */
package app.timing;

import game.Game;

public class Units {

    public static int ticksToMillis(long ticks) {
        // At 120 bpm, 960 ticks give 500 ms; integer division truncates, and the int cast can
        // overflow for very long spans.
        return (int) (ticks * 60000L / (Game.beatsPerMinute * 960L));
    }

    public static double microsToSeconds(long micros) {
        return micros / 1.0E6d;
    }

    public static long microsToTicks(long micros) {
        return micros * Game.beatsPerMinute * 960L / 60000000L;
    }

    public static long secondsToMicros(double seconds) {
        return (long) (seconds * 1.0E6);
    }

    public static int secondsToTicks(double seconds) {
        // Truncates toward zero; e.g. 1.5 s at 120 bpm gives 2880 ticks.
        return (int) (seconds * Game.beatsPerMinute * 960.0 / 60.0);
    }

    public static long ticksToMicros(long ticks) {
        return ticks * 60000000L / (Game.beatsPerMinute * 960L);
    }

    public static double ticksToSeconds(long ticks) {
        return ticks * 60.0 / (Game.beatsPerMinute * 960.0);
    }
}
