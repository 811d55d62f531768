/*
 * An undoable MIDI import bundling four parts: the added tracks, a Collector of clip placements, a
 * Writer for sections and a Range for tempo. Undo and redo run the parts in opposite orders.
 */
package history;

import app.history.HistoryEntry;
import app.model.Session;
import app.timeline.Track;
import game.Game;
import text.Localization;
import timeline.clip.Clip;

import java.util.List;

/**
 * A whole MIDI import as one step: the new tracks, their placements, the new section and the
 * tempo taken from the file.
 */
public class Sequence implements HistoryEntry<Clip> {

    private final List<Track> tracks;
    private final Writer sections;
    private final Collector placements;
    private final Range tempo;

    public Sequence(List<Track> tracks, Writer sections, Collector placements, Range tempo) {
        this.tracks = tracks;
        this.sections = sections;
        this.placements = placements;
        this.tempo = tempo;
    }

    @Override
    public void undo(timeline.clip.Track<Clip> records) {
        Session session = Game.getProgress();
        // Steps run in the reverse of redo, so the tempo is restored first and the section layout
        // last, after the tracks are removed.
        tempo.undo(records);
        placements.undo(records);
        for (Track track : tracks) {
            session.removeItem(track);
        }
        sections.undo(records);
    }

    @Override
    public void redo(timeline.clip.Track<Clip> records) {
        Session session = Game.getProgress();
        // Tracks are appended before the placements and sections are replayed, and the tempo is
        // set last.
        for (Track track : tracks) {
            session.appendItem(track);
        }
        placements.redo(records);
        sections.redo(records);
        tempo.redo(records);
    }

    @Override
    public int regionId() {
        return 34;
    }

    @Override
    public String label() {
        return Localization.getString(160);
    }
}
