package commands;

import app.history.HistoryEntry;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

import java.util.ArrayList;

/**
 * A shift of clips by dx ticks and dy rows, kept as copies of the clips after it; undo and redo
 * shift the track's clips that match them. A shift of the same clips right after joins it.
 */
public class MoveCommand<I extends Clip> implements HistoryEntry<I> {

    private int dx;
    private int dy;
    private final ArrayList<I> clips = new ArrayList<>();

    /**
     * The first clip is not stored here; every clip, the first included, goes in through add.
     */
    public MoveCommand(int dx, int dy, I first) {
        this.dx = dx;
        this.dy = dy;
    }

    @SuppressWarnings("unchecked")
    public void add(I clip) {
        // Clips are kept as they are after the shift; before(i) rebuilds their state from before
        // it.
        clips.add((I) clip.copy());
    }

    /** Copy of clip i as it was before this shift. */
    @SuppressWarnings("unchecked")
    private I before(int i) {
        I clip = (I) clips.get(i).copy();
        // E.g. a clip kept at tick 1240 with dx 240 gives 1000.
        clip.shiftStart(-dx);
        clip.shiftTrack(-dy);
        return clip;
    }

    /** Whether this shifts on the clips that the given step shifted; it then joins that step. */
    @Override
    @SuppressWarnings("unchecked")
    public boolean joins(HistoryEntry<?> previous) {
        // Clips are compared in order, so both steps must list the same clips in the same order.
        if (!(previous instanceof MoveCommand) || ((MoveCommand<?>) previous).clips.size() != clips.size()) return false;
        MoveCommand<I> step = (MoveCommand<I>) previous;
        for (int i = 0; i < clips.size(); i++) {
            if (!step.clips.get(i).matches(before(i))) return false;
        }
        // E.g. shifts of +240 and then +120 become one step of +360, holding the clips after both.
        step.dx += dx;
        step.dy += dy;
        step.clips.clear();
        step.clips.addAll(clips);
        return true;
    }

    @Override
    public void undo(Track<I> track) {
        for (int i = 0; i < clips.size(); i++) {
            // Undo looks up the clips as this step left them, so the track must be in that state.
            I clip = track.findMatch(clips.get(i));
            clip.shiftStart(-dx);
            clip.shiftTrack(-dy);
        }
    }

    @Override
    public void redo(Track<I> track) {
        for (int i = 0; i < clips.size(); i++) {
            // Redo looks up the clips as they were before the shift.
            I clip = track.findMatch(before(i));
            clip.shiftStart(dx);
            clip.shiftTrack(dy);
        }
    }

    @Override
    public int regionId() {
        return 63;
    }

    @Override
    public String label() {
        return Localization.formatString(216, Counts.describe(clips));
    }
}
