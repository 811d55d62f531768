package app.edit;

import app.history.HistoryEntry;
import app.model.Train;
import text.Localization;
import timeline.clip.Track;

/**
 * An edit of one placement's settings, as copies taken before and after it.
 */
public class TrainChange implements HistoryEntry<Train> {

    private final Train before;
    private final Train after;

    public TrainChange(Train before, Train after) {
        this.before = before;
        this.after = after;
    }

    /** Gives the placement that looks like from the settings of to, keeping the object. */
    private static void replace(Track<Train> track, Train from, Train to) {
        // The live placement is found by equals on the snapshot; when none matches, nothing
        // changes.
        int at = track.getClips().indexOf(from);
        if (at < 0) return;
        // Fields are copied onto the live object rather than swapping it, so other references to
        // the placement stay valid.
        Train live = track.getClips().get(at);
        live.setStart(to.getStart());
        live.setBodyX(to.getSegmentWidth());
        live.setIndex(to.getIndex());
        live.setCount(to.getCount());
        live.setOffset(to.getOffset());
        live.setColorIndex(to.getColorIndex());
        live.setRepeat(to.getRepeat());
    }

    @Override
    public void undo(Track<Train> track) {
        replace(track, after, before);
    }

    @Override
    public void redo(Track<Train> track) {
        replace(track, before, after);
    }

    @Override
    public int regionId() {
        return 58;
    }

    @Override
    public String label() {
        return Localization.getString(23) + " " + after.getKind();
    }
}
