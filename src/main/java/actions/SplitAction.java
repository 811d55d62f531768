package actions;

import app.history.HistoryEntry;
import app.timeline.Clip;
import text.Localization;
import timeline.clip.Track;

/**
 * A cut of an audio clip in two: the first half keeps the clip, the second is a new clip.
 */
public class SplitAction implements HistoryEntry<Clip> {

    private final Clip clip;
    private final long durationBefore;
    private long durationAfter;
    private Clip second;

    public SplitAction(Clip clip) {
        this.clip = clip;
        this.durationBefore = clip.getDuration();
    }

    /** Called once the clip was cut and the second half added. */
    public void record(Clip first, Clip second) {
        // The first half's length after the cut; redo sets it back on the same clip object.
        this.durationAfter = first.getDuration();
        this.second = second;
    }

    @Override
    public void undo(Track<Clip> track) {
        // The second half goes before the original length returns, so the clip spans both halves
        // again.
        track.removeClip(second);
        clip.setDuration(durationBefore);
    }

    @Override
    public void redo(Track<Clip> track) {
        clip.setDuration(durationAfter);
        track.addClip(second);
    }

    @Override
    public int regionId() {
        return 35;
    }

    @Override
    public String label() {
        return Localization.getString(87) + " " + clip.getKind();
    }
}
