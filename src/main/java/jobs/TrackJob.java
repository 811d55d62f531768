package jobs;

import app.history.HistoryEntry;
import app.model.Train;
import app.timeline.Track;
import text.Localization;

/**
 * A change of a track's name and color: taken before the change, completed by execute after it.
 */
public class TrackJob implements HistoryEntry<Train> {

    private final Track track;
    private final String nameBefore;
    private final int indexBefore;
    private String nameAfter;
    private int indexAfter;

    public TrackJob(Track track) {
        this.track = track;
        this.nameBefore = track.getName();
        // Must be constructed before the change: the constructor takes the values from before.
        this.indexBefore = track.getIndex();
    }

    /** Takes the name and color after the change. */
    public void execute() {
        nameAfter = track.getName();
        // Until this runs, the after-values are unset, so redo and label need it first.
        indexAfter = track.getIndex();
    }

    @Override
    public void undo(timeline.clip.Track<Train> records) {
        track.setName(nameBefore);
        track.setIndex(indexBefore);
    }

    @Override
    public void redo(timeline.clip.Track<Train> records) {
        track.setName(nameAfter);
        track.setIndex(indexAfter);
    }

    @Override
    public int regionId() {
        return 39;
    }

    @Override
    public String label() {
        // String 235 when the name stayed the same, 9 when it changed. Either way the new name
        // follows.
        return Localization.getString(nameAfter.equals(nameBefore) ? 235 : 9) + " " + nameAfter;
    }
}
