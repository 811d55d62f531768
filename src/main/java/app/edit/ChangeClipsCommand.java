/*
 * Undoes and redoes a velocity change on several notes. Each note is found in the track by indexOf
 * against its stored copy, so the match depends on SliderItem equality. Notes no longer found are
 * skipped.
 */
package app.edit;

import app.history.HistoryEntry;
import app.model.SliderItem;
import text.Localization;
import timeline.clip.Track;

import java.util.ArrayList;

/**
 * A velocity change of several notes: copies of the notes after the change, and each note's
 * velocity before it.
 */
public class ChangeClipsCommand implements HistoryEntry<SliderItem> {

    private final ArrayList<SliderItem> changed;
    private final ArrayList<Integer> before;

    public ChangeClipsCommand(ArrayList<SliderItem> changed, ArrayList<Integer> before) {
        this.changed = changed;
        this.before = before;
    }

    @Override
    public void undo(Track<SliderItem> track) {
        for (int i = 0; i < changed.size(); i++) {
            // before is read by the same position i, so both lists must be in the same order and
            // of the same length.
            int at = track.getClips().indexOf(changed.get(i));
            if (at >= 0) track.getClips().get(at).setExtraSpan(before.get(i));
        }
    }

    @Override
    public void redo(Track<SliderItem> track) {
        for (SliderItem copy : changed) {
            int at = track.getClips().indexOf(copy);
            // Redo sets each copy's own velocity back on the live note.
            if (at >= 0) track.getClips().get(at).setExtraSpan(copy.getSpan());
        }
    }

    @Override
    public int regionId() {
        return 71;
    }

    @Override
    public String label() {
        return Localization.getString(41) + " " + commands.Counts.describe(changed);
    }
}
