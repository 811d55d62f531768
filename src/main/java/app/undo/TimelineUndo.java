package app.undo;

import app.sequence.Timeline;

/**
 * The undo access of an arrangement: its edit history.
 */
public class TimelineUndo {

    private final Timeline timeline;

    public TimelineUndo(Timeline timeline) {
        // The timeline is stored as given, not copied.
        this.timeline = timeline;
    }
}
