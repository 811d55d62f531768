package commands;

import app.history.HistoryEntry;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

import java.util.Collections;

/**
 * A trim of one clip's edge: the start and length changes that Clip.slide applied, and a copy of
 * the clip after them; undo and redo trim the track's clip that matches it. A trim of the same
 * edge right after joins it.
 */
public class SlideCommand<I extends Clip> implements HistoryEntry<I> {

    private I clip;
    private int startDelta;
    private int lengthDelta;
    private final boolean isLeft;

    @SuppressWarnings("unchecked")
    public SlideCommand(I clip, int startDelta, int lengthDelta, boolean isLeft) {
        // The kept clip is the state after the trim; before() rebuilds the earlier state.
        this.clip = (I) clip.copy();
        this.startDelta = startDelta;
        this.lengthDelta = lengthDelta;
        this.isLeft = isLeft;
    }

    /** Copy of the clip as it was before this trim. */
    @SuppressWarnings("unchecked")
    private I before() {
        I before = (I) clip.copy();
        // Negated deltas reverse the trim on the same edge.
        before.moveBy(-startDelta, -lengthDelta, isLeft);
        return before;
    }

    /** Whether this trims the edge that the given step trimmed, on its clip; it then joins that step. */
    @Override
    @SuppressWarnings("unchecked")
    public boolean joins(HistoryEntry<?> previous) {
        // Only a trim of the same edge joins; a left trim after a right trim stays a separate
        // step.
        if (!(previous instanceof SlideCommand) || ((SlideCommand<?>) previous).isLeft != isLeft) return false;
        SlideCommand<I> step = (SlideCommand<I>) previous;
        if (!step.clip.matches(before())) return false;
        // E.g. start +100, length -100 and then start +50, length -50 become +150 and -150.
        step.startDelta += startDelta;
        step.lengthDelta += lengthDelta;
        // The earlier step now holds the clip after both trims, so its undo finds the track's clip
        // as it is now.
        step.clip = clip;
        return true;
    }

    @Override
    public void undo(Track<I> track) {
        track.findMatch(clip).moveBy(-startDelta, -lengthDelta, isLeft);
    }

    @Override
    public void redo(Track<I> track) {
        track.findMatch(before()).moveBy(startDelta, lengthDelta, isLeft);
    }

    @Override
    public int regionId() {
        return 39;
    }

    @Override
    public float scale() {
        return 0.8f;
    }

    @Override
    public String label() {
        return Localization.formatString(509, Counts.describe(Collections.singletonList(clip)));
    }
}
