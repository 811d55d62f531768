package app.history;

import timeline.clip.Clip;
import timeline.clip.Track;

/**
 * One step of an edit history: it undoes and redoes its change on the history's track, and shows
 * as one row of the history list (icon, icon scale, text).
 */
public interface HistoryEntry<I extends Clip> {

    void undo(Track<I> track);

    void redo(Track<I> track);

    /**
     * Atlas region of the row's icon.
     */
    int regionId();

    /** Scale of the row's icon; most steps show it at full size. */
    default float scale() {
        return 1f;
    }

    String label();

    /** Whether this step continues the given one, the step before it; it then joins that step and is not kept. */
    default boolean joins(HistoryEntry<?> previous) {
        // By default every step is kept on its own.
        return false;
    }
}
