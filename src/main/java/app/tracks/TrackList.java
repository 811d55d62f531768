/*
 * Keeps the ordered tracks and the current selection, serialized as tracks joined by semicolons.
 * currentIndex −1 means nothing is selected: putTrack then appends, and getCurrentIndex reports
 * the size, which is the slot an append fills. The constructor, load and getFirstTrack add a
 * default track when the list is empty.
 */
package app.tracks;

import app.GameApp;
import game.Game;
import text.Localization;
import stops.Stop;

import java.util.ArrayList;
import java.util.List;

public class TrackList {
    private final List<Track> tracks = new ArrayList<>();
    private boolean incomplete;
    private int currentIndex = -1;

    public TrackList() {
        ensureDefault();
    }

    public void ensureDefault() {
        if (tracks.size() == 0) tracks.add(Track.createDefault());
    }

    public void clearSelection() {
        currentIndex = -1;
        // The host opens the SoundFont picker; with no selection the chosen font is appended.
        GameApp.host.flushLog();
    }

    public void putTrack(Track t) {
        if (currentIndex < 0) tracks.add(t);
        else tracks.set(currentIndex, t);
    }

    /**
     * Limits the list to 100 tracks; putTrack does not check this itself.
     */
    public boolean canAdd() {
        return tracks.size() < 100;
    }

    public void clearTracks() {
        tracks.clear();
    }

    public int getHeightAt(int i) {
        return getTrack(i).getDuration();
    }

    public Track getFirstTrack() {
        ensureDefault();
        return tracks.get(0);
    }

    /**
     * Key 0 means the first track, whose bank 0 and 128 names come straight from localization; any
     * other stop is described by the track at its key.
     */
    public String getDisplayName(Stop s) {
        boolean isFirstTrack = s.getKey() == 0;
        // Name strings for bank 0 programs start at id 375
        if (s.getBank() == 0 && isFirstTrack) return Localization.getString(s.getProgram() + 375);
        if (s.getBank() == 128 && isFirstTrack) return Localization.getString(Track.getNameResId(s.getProgram()));
        return getTrack(s.getKey()).describeNote(s);
    }

    public List<Track> getTracks() {
        return tracks;
    }

    /**
     * Indices past the end fall back to the first track.
     */
    public Track getTrack(int index) {
        if (index >= tracks.size()) return getFirstTrack();
        return tracks.get(index);
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    /**
     * With skipFlagged true, flagged tracks are left out of the exact-path comparison.
     */
    public boolean isNameUnique(String path, boolean skipFlagged) {
        for (Track t : tracks) {
            if (!t.isFlagged() || !skipFlagged) {
                if (t.getPath().equals(path)) return false;
            }
        }
        return true;
    }

    /**
     * Empty segments are skipped, so empty input leaves just the default track.
     */
    public void load(String data) {
        clearTracks();
        String[] parts = data.split(";");
        for (String s : parts) if (s.length() != 0) tracks.add(new Track(s));
        ensureDefault();
    }

    public int getCurrentIndex() {
        return currentIndex == -1 ? tracks.size() : currentIndex;
    }

    /**
     * Keeps the selection on the same track: with currentIndex 3, removing 1 makes it 2, removing
     * 3 clears it and removing 5 leaves it. Out-of-range indices change nothing.
     */
    public void removeTrack(int index) {
        if (index < 0 || index >= tracks.size()) return;
        tracks.remove(index);
        if (index < currentIndex) currentIndex--;
        else if (index == currentIndex) currentIndex = -1;
        Game.getProgress().getClearedBlocks().onTrackRemoved(index);
        Game.getProgress().getPendingBlocks().onTrackRemoved(index);
    }

    /**
     * Out-of-range values are ignored and keep the old selection.
     */
    public void setCurrentIndex(int newIndex) {
        if (newIndex >= 0 && newIndex < tracks.size()) {
            currentIndex = newIndex;
            GameApp.host.flushLog();
        }
    }

    public void serialize(StringBuilder sb) {
        for (int i = 0; i < tracks.size(); i++) {
            if (i != 0) sb.append(";");
            tracks.get(i).serialize(sb);
        }
    }

    /**
     * True when any track still has bank 0, which is the value before setBank is called.
     */
    public void refreshIncomplete() {
        incomplete = false;
        for (Track t : tracks) if (!t.hasBank()) {
            incomplete = true;
            break;
        }
    }
}
