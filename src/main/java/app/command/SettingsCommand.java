/*
 * Keeps a clip's speed settings as serialized strings. The constructor takes the settings before
 * the change, and execute takes them after it. Undo and redo restore one of the two into the same
 * clip, so redo needs execute to have run first.
 */
package app.command;

import app.history.HistoryEntry;
import app.screen.AudioSettingsScreen;
import app.timeline.Clip;
import text.Localization;
import timeline.clip.Track;

/**
 * A change of an audio clip's speed settings, kept as their saved form before and after.
 */
public class SettingsCommand implements HistoryEntry<Clip> {

    private final Clip clip;
    private final AudioSettingsScreen screen;
    private final String before;
    private String after;

    public SettingsCommand(Clip clip, AudioSettingsScreen screen) {
        this.clip = clip;
        this.screen = screen;
        this.before = clip.getSpeed().serialize();
    }

    /** Takes the settings after the change. */
    public void execute(Clip changed) {
        after = changed.getSpeed().serialize();
    }

    /**
     * Restores the settings, notifies the speed's listener, then reloads the clip into the screen
     * so its controls show the restored values.
     */
    private void apply(String settings) {
        clip.getSpeed().restore(settings);
        clip.getSpeed().notifyListener();
        screen.loadItem(clip);
    }

    @Override
    public void undo(Track<Clip> track) {
        apply(before);
    }

    @Override
    public void redo(Track<Clip> track) {
        apply(after);
    }

    @Override
    public int regionId() {
        return 66;
    }

    @Override
    public String label() {
        return Localization.getString(23) + " " + clip.getKind();
    }
}
