package history;

import app.history.HistoryEntry;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

import java.util.ArrayList;

/**
 * Clips added to a track together (a paste, a recording, an import): undo takes them out, redo
 * puts them back.
 */
public class Collector implements HistoryEntry<Clip> {

    private final ArrayList<Clip> clips = new ArrayList<>();

    public void add(Clip clip) {
        clips.add(clip);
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
            track.addClip(clip);
        }
    }

    @Override
    public int regionId() {
        return 63;
    }

    @Override
    public String label() {
        return Localization.getString(16) + " " + commands.Counts.describe(clips);
    }
}
