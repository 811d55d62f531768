package app.render2;

import app.model.Train;
import app.timeline.Track;

/**
 * Static helpers for {@link EventSink}.
 */
public final class ChunkUtil {

    /**
     * Returns true when the track's kind is 0 or 1.
     */
    public static boolean isSkippable(EventSink sink, Train unit, Track track) {
        // sink and unit are not used. Only the track's kind decides.
        return track.getKind() == 0x00 || track.getKind() == 0x01;
    }

    /**
     * Does nothing.
     */
    public static void reset(EventSink sink, int channel) {
    }
}
