/*
 * An undoable tempo change: undo reapplies the earlier value and redo the later one through the
 * session's changeLevel.
 */
package history;

import app.history.HistoryEntry;
import game.Game;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

/**
 * A tempo change.
 */
public class Range implements HistoryEntry<Clip> {

    private final int before;
    private final int after;

    public Range(int before, int after) {
        this.before = before;
        this.after = after;
    }

    @Override
    public void undo(Track<Clip> track) {
        Game.getProgress().changeLevel(before, false);
    }

    @Override
    public void redo(Track<Clip> track) {
        Game.getProgress().changeLevel(after, false);
    }

    @Override
    public int regionId() {
        return 66;
    }

    @Override
    public String label() {
        // The history label names the new value, e.g. Range(120, 90) shows the localized text then
        // 90.
        return Localization.getString(245) + " " + after;
    }
}
