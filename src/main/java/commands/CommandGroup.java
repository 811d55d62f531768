package commands;

import app.history.HistoryEntry;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

import java.util.ArrayList;

/**
 * Removal of one or more clips: undo puts them back, redo takes them out again.
 */
public class CommandGroup<I extends Clip> implements HistoryEntry<I> {

    private final ArrayList<I> clips = new ArrayList<>();

    public CommandGroup() {
    }

    public CommandGroup(I clip) {
        clips.add(clip);
    }

    public void add(I clip) {
        clips.add(clip);
    }

    /** Takes the clips out of the track. */
    public void execute(Track<I> track) {
        track.addAll(clips);
    }

    @Override
    public void undo(Track<I> track) {
        for (I clip : clips) {
            track.addClip(clip);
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
