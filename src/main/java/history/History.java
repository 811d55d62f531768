/*
 * Keeps a track's undo list: entries holds every step and current counts the ones applied. Undo
 * moves current down and redo moves it up, each calling the entry against the owner track and then
 * owner.onChanged. push discards the undone tail before it merges or appends a step. The selection
 * and clearing calls are passed straight on to the owner.
 */
package history;

import app.history.HistoryEntry;
import commands.CommandGroup;
import commands.InsertCommand;
import timeline.clip.Clip;
import timeline.clip.Track;

import java.util.ArrayList;

/**
 * The edit history of a track: the steps made so far, of which the first getCurrentIndex are
 * applied. A new step drops the undone ones after it.
 */
public class History<I extends Clip> {

    private final Track<I> owner;
    private final ArrayList<HistoryEntry<?>> entries = new ArrayList<>();
    /**
     * Index of the next step to redo, from 0 to entries.size().
     */
    private int current;

    public History() {
        this(null);
    }

    public History(Track<I> owner) {
        this.owner = owner;
    }

    /** Adds a change that was just made; a removal of no clip is no change. */
    @SuppressWarnings("unchecked")
    public void push(HistoryEntry<?> entry) {
        // A CommandGroup is located against the owner here, before any entry is dropped, so a
        // removal of no clip leaves the redo steps intact.
        if (entry instanceof CommandGroup && !((CommandGroup<I>) entry).locate(owner)) return;
        // The undone steps are dropped even when the new entry is then merged into the step before
        // it.
        while (entries.size() > current) {
            entries.remove(entries.size() - 1);
        }
        // A continuing insert, or an entry that joins the step before, is folded into that step,
        // so current doesn't move.
        if (current > 0 && entry instanceof InsertCommand && ((InsertCommand<?>) entry).continues(entries.get(current - 1))) return;
        if (current > 0 && entry.joins(entries.get(current - 1))) return;
        entries.add(entry);
        current++;
    }

    public void record(HistoryEntry<?> entry) {
        push(entry);
    }

    /** Adds clips that were just added to the track, as one step. */
    public void recordAll(Collector added) {
        // The collector is pushed like any entry, so it forms one step unless it joins the step
        // before.
        push(added);
    }

    public boolean canUndo() {
        return current > 0;
    }

    public boolean canRedo() {
        return current < entries.size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void undo() {
        // The step undone is the one just before current; the decrement comes first.
        if (!canUndo()) return;
        ((HistoryEntry) entries.get(--current)).undo(owner);
        if (owner != null) owner.onChanged();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void redo() {
        if (!canRedo()) return;
        ((HistoryEntry) entries.get(current++)).redo(owner);
        if (owner != null) owner.onChanged();
    }

    public int size() {
        return entries.size();
    }

    @SuppressWarnings("unchecked")
    public HistoryEntry<I> get(int index) {
        return (HistoryEntry<I>) entries.get(index);
    }

    /** Number of steps applied; 0 is the project as opened. */
    public int getCurrentIndex() {
        return current;
    }

    /** Deselects the track's clips, dropping exact duplicates. */
    public void clearSelection() {
        owner.removeDuplicatesRecorded();
    }

    /** Removes the track's selected clips. */
    public void clearAll() {
        owner.removeSelected();
    }
}
