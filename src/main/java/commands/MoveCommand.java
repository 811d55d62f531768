package commands;

import app.history.HistoryEntry;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

import java.util.ArrayList;

/**
 * A shift of clips by dx ticks and dy rows.
 */
public class MoveCommand<I extends Clip> implements HistoryEntry<I> {

    private final int dx;
    private final int dy;
    private final ArrayList<I> clips = new ArrayList<>();

    public MoveCommand(int dx, int dy, I first) {
        this.dx = dx;
        this.dy = dy;
    }

    public void add(I clip) {
        clips.add(clip);
    }

    @Override
    public void undo(Track<I> track) {
        for (I clip : clips) {
            clip.shiftStart(-dx);
            clip.shiftTrack(-dy);
        }
    }

    @Override
    public void redo(Track<I> track) {
        for (I clip : clips) {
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
        return Counts.describe(clips);
    }
}
