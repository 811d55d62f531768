package commands;

import app.history.HistoryEntry;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

import java.util.Collections;

/**
 * Insertion of one clip, kept as a copy. A clip that is still being drawn is recorded again on
 * every stretch; with update set such a repeat belongs to the step already taken for the same clip
 * and gives it the clip as it is now.
 */
public class InsertCommand<I extends Clip> implements HistoryEntry<I> {

    private final I clip;
    private I copy;
    private final boolean update;

    @SuppressWarnings("unchecked")
    public InsertCommand(I clip, boolean update) {
        this.clip = clip;
        // The step holds this copy of the clip as it was when recorded; undo removes the track's
        // clip that is this copy.
        this.copy = (I) clip.copy();
        this.update = update;
    }

    /** Whether this only repeats the given step. */
    @SuppressWarnings("unchecked")
    public boolean continues(HistoryEntry<?> previous) {
        // Identity check on the live clip, so only further stretches of the same clip object count
        // as a repeat.
        boolean repeats = update && previous instanceof InsertCommand && ((InsertCommand<?>) previous).clip == clip;
        // The earlier step takes the newer copy, so its undo and redo use the clip as last drawn.
        if (repeats) ((InsertCommand<I>) previous).copy = copy;
        return repeats;
    }

    @Override
    public void undo(Track<I> track) {
        track.removeClip(copy);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void redo(Track<I> track) {
        // Redo adds a copy of the kept copy, so the kept copy itself is never put on the track.
        track.addClip((I) copy.copy());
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
