/*
 * Keeps the removal of one arrangement row so it can be put back and taken out again. The
 * constructor collects, from the game's records, the placements on the removed row. Undo shifts
 * later placements down a row, re-adds the saved ones and reinserts the track. Redo removes the
 * row and the track again. Both then pass the call to the attached step, so attach must be called
 * before either runs.
 */
package action;

import app.history.HistoryEntry;
import app.model.Train;
import app.timeline.Track;
import game.Game;
import history.Writer;
import text.Localization;

import java.util.ArrayList;

/**
 * Removal of a track with its placements; the attached step holds the track order.
 */
public class RemoveTrackAction implements HistoryEntry<Train> {

    private final int index;
    private final Track track;
    private final ArrayList<Train> placements = new ArrayList<>();
    private Writer order;

    /** Taken before the track and its placements are removed. */
    public RemoveTrackAction(int index, Track track) {
        this.index = index;
        this.track = track;
        // Only placements whose row equals the removed index are kept; placements on other rows
        // stay in the records.
        for (Train train : Game.getRecords().getClips()) {
            if (train.getIndex() == index) placements.add(train);
        }
    }

    public void attach(Writer order) {
        this.order = order;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void undo(timeline.clip.Track<Train> records) {
        for (Train train : records.getClips()) {
            // This frees the row for the restored placements: with index 2, placements on rows 2
            // and 5 move to 3 and 6.
            if (train.getIndex() >= index) train.setIndex(train.getIndex() + 1);
        }
        for (Train train : placements) {
            records.addClip(train);
        }
        Game.getProgress().insertItem(index, track);
        // The attached step is undone last, after the row and its track are back.
        order.undo((timeline.clip.Track) records);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void redo(timeline.clip.Track<Train> records) {
        ((app.sequence.Timeline) records).removeTrack(index);
        Game.getProgress().removeItem(track);
        // The attached step is redone after the row and its track are gone.
        order.redo((timeline.clip.Track) records);
    }

    @Override
    public int regionId() {
        return 37;
    }

    @Override
    public String label() {
        return Localization.getString(17) + " " + track.getName();
    }
}
