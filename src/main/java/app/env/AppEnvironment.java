package app.env;

import audio.Sound;

/**
 * How touches on the charts' ruler are read: the ruler lies above the chart area, and a long
 * press on it places the playback start.
 */
public class AppEnvironment {

    /** The ruler lies above the chart area (above the viewport's offsetY). */
    public static boolean flipped = true;

    /** The ruler places the playback start. */
    public static boolean isCursorMode() {
        // Always true, so a long press on the ruler always places the playback start.
        return true;
    }

    /** Sets the playback start, in ticks. */
    public static void setCursor(int tick) {
        // Negative ticks clamp to 0, e.g. -120 becomes 0.
        Sound.setStartPosition(Math.max(tick, 0));
    }
}
