/*
 * Keeps the rename of one row label by its index, with the old and the new text. Undo and redo
 * write one of them into the Timeline's labels array. The track passed in must therefore be a
 * Timeline.
 */
package app.history;

import app.model.Train;
import app.sequence.Timeline;
import text.Localization;
import timeline.clip.Track;

/**
 * A rename of one track's row label in the arrangement.
 */
public class LabelChange implements HistoryEntry<Train> {

    private final int index;
    private final String before;
    private final String after;

    public LabelChange(int index, String before, String after) {
        this.index = index;
        this.before = before;
        this.after = after;
    }

    @Override
    public void undo(Track<Train> track) {
        ((Timeline) track).labels[index] = before;
    }

    @Override
    public void redo(Track<Train> track) {
        ((Timeline) track).labels[index] = after;
    }

    @Override
    public int regionId() {
        return 39;
    }

    @Override
    public String label() {
        // The history row shows the new name.
        return Localization.getString(9) + " " + after;
    }
}
