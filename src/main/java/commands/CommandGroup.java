/*
 * Records a removal of clips for undo: each clip is stored as a copy when added, locate notes each
 * copy's index in the track once, and execute removes them. Undo appends fresh copies and moves
 * each one to its noted index. Redo runs execute again, whose locate adds nothing because every
 * place is already noted.
 */
package commands;

import app.history.HistoryEntry;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

import java.util.ArrayList;

/**
 * Removal of one or more clips, kept as copies and where they stood in the track: undo puts fresh
 * copies back there, redo takes them out again.
 */
public class CommandGroup<I extends Clip> implements HistoryEntry<I> {

    private final ArrayList<I> clips = new ArrayList<>();
    /** Indexes of the clips in the track, first to last; the track hands the clips from the end. */
    private final ArrayList<Integer> places = new ArrayList<>();

    public CommandGroup() {
    }

    public CommandGroup(I clip) {
        add(clip);
    }

    @SuppressWarnings("unchecked")
    public void add(I clip) {
        clips.add((I) clip.copy());
    }

    /** Notes where the clips stand in the track, unless that is known; false without a clip. */
    public boolean locate(Track<I> track) {
        // Walks back from the last clip, only for clips that have no place yet, so places[j] holds
        // the index of clips[n-1-j]; with three clips, places is c2, c1, c0. An index of -1 means
        // indexOf found no equal clip.
        for (int i = clips.size() - 1; places.size() < clips.size(); i--) {
            places.add(track.getClips().indexOf(clips.get(i)));
        }
        return !clips.isEmpty();
    }

    /** Takes the clips out of the track. */
    public void execute(Track<I> track) {
        locate(track);
        track.removeEach(clips);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void undo(Track<I> track) {
        for (int i = clips.size() - 1; i >= 0; i--) {
            track.addClip((I) clips.get(i).copy());
            // places.get(n-1-i) is the index noted for clips[i]; -1 leaves the copy at the end,
            // where addClip appended it.
            int at = places.get(clips.size() - 1 - i);
            if (at >= 0) track.getClips().add(at, track.getClips().remove(track.getClips().size() - 1));
        }
    }

    @Override
    public void redo(Track<I> track) {
        execute(track);
    }

    @Override
    public int regionId() {
        return 37;
    }

    @Override
    public String label() {
        return Localization.getString(17) + " " + Counts.describe(clips);
    }
}
