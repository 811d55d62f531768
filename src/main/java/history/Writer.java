package history;

import app.history.HistoryEntry;
import app.segments.Timeline;
import game.Game;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

/**
 * A change of the track order and sections (app.segments.Timeline), kept as its saved form
 * before and after. The kind says what changed: 0 order, 1 section added, 2 section removed,
 * 3 section renamed.
 */
public class Writer implements HistoryEntry<Clip> {

    /**
     * Indexed by kind, so label only accepts kinds 0 to 3.
     */
    private static final int[] LABELS = {292, 16, 15, 9};

    private final int kind;
    private Timeline target;
    private String before;
    private String after;

    public Writer(int kind) {
        this.kind = kind;
    }

    public void begin(Timeline timeline) {
        target = timeline;
        // begin must run before the change and end after it. Undo or redo before begin has no
        // timeline to load into.
        before = save(timeline);
    }

    public void end(Timeline timeline) {
        after = save(timeline);
    }

    private static String save(Timeline timeline) {
        StringBuilder sb = new StringBuilder();
        timeline.serialize(sb);
        return sb.toString();
    }

    @Override
    public void undo(Track<Clip> track) {
        // Loads the whole saved form, so one step restores the order and the sections together.
        target.load(before, Game.getProgress());
    }

    @Override
    public void redo(Track<Clip> track) {
        target.load(after, Game.getProgress());
    }

    @Override
    public int regionId() {
        return 79;
    }

    @Override
    public String label() {
        String text = Localization.getString(LABELS[kind]);
        // Only the order change formats its label through string 216.
        return kind == 0 ? Localization.formatString(216, text) : text;
    }
}
