package commands;

import app.history.HistoryEntry;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

import java.util.Collections;

/**
 * Insertion of one clip. A clip that is still being drawn is recorded again on every stretch;
 * with update set such a repeat belongs to the step already taken for the same clip.
 */
public class InsertCommand<I extends Clip> implements HistoryEntry<I> {

    private final I clip;
    private final boolean update;

    public InsertCommand(I clip, boolean update) {
        this.clip = clip;
        this.update = update;
    }

    /** Whether this only repeats the given step. */
    public boolean continues(HistoryEntry<?> previous) {
        return update && previous instanceof InsertCommand && ((InsertCommand<?>) previous).clip == clip;
    }

    @Override
    public void undo(Track<I> track) {
        track.removeClip(clip);
    }

    @Override
    public void redo(Track<I> track) {
        track.addClip(clip);
    }

    @Override
    public int regionId() {
        return 39;
    }

    @Override
    public String label() {
        return Localization.getString(16) + " " + Counts.describe(Collections.singletonList(clip));
    }
}
