package style;

import app.model.Session;
import app.timeline.Track;
import game.Game;
import stops.Stop;

import java.util.ArrayList;
import java.util.List;

/**
 * The presets of a project, one list for instruments and one for drum kits. Tracks point into it
 * by index (their cursor), so removing and moving entries keeps those indexes on their presets.
 * The list is never empty: it falls back to its defaults.
 */
public class StyleList<T extends Stop> {
    private final List<T> defaults;
    private final ArrayList<T> items = new ArrayList<>();

    public StyleList(List<T> defaults) {
        this.defaults = defaults;
        // The entries are the same objects as the defaults, so renaming one also renames the
        // default that endUpdate restores.
        items.addAll(defaults);
    }

    public T get(int i) {
        return items.get(i);
    }

    public int size() {
        return items.size();
    }

    public int indexOf(T stop) {
        // Matches by Stop.equals: program, bank and font. Name and controller values don't count.
        return items.indexOf(stop);
    }

    public int indexOfStop(Stop stop) {
        return items.indexOf(stop);
    }

    /** True when a preset of the list comes from the given sound font. */
    public boolean contains(int font) {
        for (T item : items) {
            if (item.getKey() == font) return true;
        }
        return false;
    }

    /** Returns the index of an equal preset, adding the preset first when there is none. */
    public int register(T stop) {
        // An equal preset with another name or other controller values returns the existing index
        // and is not added.
        int index = items.indexOf(stop);
        if (index >= 0) return index;
        items.add(stop);
        return items.size() - 1;
    }

    public void add(T stop) {
        items.add(stop);
    }

    @SuppressWarnings("unchecked")
    public void replaceStop(int slot, Stop stop) {
        items.set(slot, (T) stop);
    }

    /** Starts a reload: the entries are read anew. */
    public void beginUpdate() {
        // The list stays empty until endUpdate, so get(0) fails in between.
        items.clear();
    }

    public void endUpdate() {
        // A reload that read no entry falls back to the defaults.
        if (items.isEmpty()) items.addAll(defaults);
    }

    public void write(StringBuilder b) {
        for (int i = 0; i < items.size(); i++) {
            if (i != 0) b.append(';');
            items.get(i).write(b);
        }
    }

    /**
     * The last entry is never removed. Tracks on the removed entry fall back to the first one,
     * tracks after it move down with their presets.
     */
    public boolean remove(int index) {
        // Refuses when one entry is left, which keeps the list non-empty.
        if (items.size() <= 1) return false;
        // Removal happens first, then the renumbering. Removing 1 from [A, B, C] moves cursor 1 to
        // 0 and cursor 2 to 1.
        items.remove(index);
        for (Track track : usingTracks()) {
            if (track.getCursor() == index) track.setCursor(0);
            else if (track.getCursor() > index) track.setCursor(track.getCursor() - 1);
        }
        return true;
    }

    /** Moves an entry; map[old index] is the new index of every entry. */
    public void move(int from, int to, int[] map) {
        // map must describe this same move. Moving 0 to 2 of three entries needs {2, 0, 1}.
        // Cursors outside map stay as they are.
        items.add(to, items.remove(from));
        for (Track track : usingTracks()) {
            int cursor = track.getCursor();
            if (cursor >= 0 && cursor < map.length) track.setCursor(map[cursor]);
        }
    }

    /**
     * A sound font was removed: its presets fall back to the built-in font 0, presets of later
     * fonts follow their font down.
     */
    @SuppressWarnings("unchecked")
    public void onTrackRemoved(int font) {
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            // Renumbering can leave two equal entries; indexOf then finds the first.
            if (item.getKey() == font) items.set(i, (T) item.withFont(0));
            else if (item.getKey() > font) items.set(i, (T) item.withFont(item.getKey() - 1));
        }
    }

    private List<Track> usingTracks() {
        List<Track> tracks = new ArrayList<>();
        Session session = Game.getProgress();
        // Without a session, no track cursor is changed.
        if (session == null) return tracks;
        for (int i = 0; i < session.itemCount(); i++) {
            Track track = session.itemAt(i);
            // Primary tracks use the cleared-blocks list and others the pending-blocks list; the
            // list is matched by identity.
            if ((track.isPrimary() ? session.getClearedBlocks() : session.getPendingBlocks()) == this) tracks.add(track);
        }
        return tracks;
    }
}
