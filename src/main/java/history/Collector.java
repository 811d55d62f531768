package history;

import app.history.HistoryEntry;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

import java.util.ArrayList;

/**
 * Clips added to a track together (a paste, a recording, an import), kept as copies: undo takes
 * them out, redo puts fresh copies back.
 */
public class Collector implements HistoryEntry<Clip> {

    private final ArrayList<Clip> clips = new ArrayList<>();

    public void add(Clip clip) {
        // Stores a copy, so later edits to the clip on the track don't change what undo removes.
        clips.add(clip.copy());
    }

    @Override
    public void undo(Track<Clip> track) {
        for (Clip clip : clips) {
            track.removeClip(clip);
        }
    }

    @Override
    public void redo(Track<Clip> track) {
        for (Clip clip : clips) {
            // A fresh copy on every redo, so the stored clips are never placed on the track
            // themselves.
            track.addClip(clip.copy());
        }
    }

    @Override
    public int regionId() {
        return 54;
    }

    @Override
    public String label() {
        return Localization.getString(16) + " " + commands.Counts.describe(clips);
    }
}
