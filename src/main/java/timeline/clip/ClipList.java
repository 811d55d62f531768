/*
 * A list of clips that caches how many are selected and which selected clip comes first, and
 * recounts only when that cache is stale. It detects staleness by comparing a per-list lastStamp
 * with one static stamp shared by every list, which Clip.setSelected bumps. The add and remove
 * overrides set lastStamp to -1 to force a recount. getFirstSelected reads the cache without
 * refreshing it, so callers call hasSelection or hasMultipleSelection first.
 */
package timeline.clip;

import commands.CommandGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClipList<I extends Clip> extends ArrayList<I> {
    private static int stamp;
    private int selectedCount;
    private I firstSelected;
    private int lastStamp;

    public static void incrementStamp() {
        stamp++;
    }

    // Recounts the selection only when the global stamp has changed since the last count.
    private void refreshSelection() {
        if (lastStamp == stamp) return;
        lastStamp = stamp;
        selectedCount = 0;
        firstSelected = null;
        for (int i = 0; i < size(); i++) {
            if (get(i).isSelected()) {
                selectedCount++;
                if (selectedCount == 1) {
                    firstSelected = get(i);
                }
            }
        }
    }

    public boolean hasSelection() {
        refreshSelection();
        return selectedCount >= 1;
    }

    public boolean hasMultipleSelection() {
        refreshSelection();
        return selectedCount >= 2;
    }

    /**
     * The map keeps the last-indexed clip for each start, track and length. The backward pass
     * therefore adds every earlier equal clip to the group and keeps the last one. Every clip is
     * deselected, and the cache is then set to an empty selection directly.
     */
    public void removeDuplicatesRecorded(Track<I> ch) {
        if (lastStamp == stamp && selectedCount == 0) return;
        CommandGroup<I> cg = new CommandGroup<>();
        HashMap<Clip, Clip> clips = new HashMap<>();
        for (int i = 0; i < size(); i++) {
            clips.put(get(i), get(i));
        }
        for (int i = size() - 1; i >= 0; i--) {
            Clip clip = get(i);
            Clip other = clips.get(clip);
            if (clip != other) {
                if (clip.equals(other)) {
                    cg.add(get(i));
                }
            }
            clip.setSelected(false);
        }
        cg.execute((Track)ch);
        ch.getHistory().push(cg);
        lastStamp = stamp;
        selectedCount = 0;
        firstSelected = null;
    }

    /**
     * Changes nothing when any two clips are equal. Otherwise it deselects every clip and records
     * an empty selection in the cache.
     */
    public void removeDuplicates() {
        HashMap<Clip, Clip> clips = new HashMap<>();
        for (int i = 0; i < size(); i++) {
            clips.put(get(i), get(i));
        }
        for (int i = size() - 1; i >= 0; i--) {
            Clip clip = get(i);
            Clip other = clips.get(clip);
            if (clip != other && clip.equals(other)) {
                return;
            }
        }
        for (int i = size() - 1; i >= 0; i--) {
            get(i).setSelected(false);
        }
        lastStamp = stamp;
        selectedCount = 0;
        firstSelected = null;
    }

    public I getFirstSelected() {
        return firstSelected;
    }

    public I remove(int index) {
        lastStamp = -1;
        return super.remove(index);
    }

    /**
     * Removes by equality, not identity, and removes a clip as many times as it appears in
     * toRemove, taking the earliest matches. For list A, B, A2 where A equals A2, toRemove [A]
     * leaves B, A2. Kept clips are compacted in one pass, and the tail is then trimmed from the
     * end.
     */
    public void removeEach(List<I> toRemove) {
        lastStamp = -1;
        HashMap<Clip, Integer> removeCounts = new HashMap<>();
        for (I clip : toRemove) {
            if (removeCounts.containsKey(clip)) {
                removeCounts.put(clip, removeCounts.get(clip) + 1);
            } else {
                removeCounts.put(clip, 1);
            }
        }
        int writeIdx = 0;
        for (int i = 0; i < size(); i++) {
            Clip clip = super.get(i);
            if (removeCounts.containsKey(clip)) {
                int remaining = removeCounts.get(clip);
                if (remaining <= 1) {
                    removeCounts.remove(clip);
                } else {
                    remaining--;
                    removeCounts.put(clip, remaining);
                }
            } else {
                super.set(writeIdx, (I)clip);
                writeIdx++;
            }
        }
        while (size() > writeIdx) {
            super.remove(size() - 1);
        }
    }

    public void markAllSelected() {
        for (int i = 0; i < size(); i++) {
            get(i).setSelected(true);
        }
        // Each setSelected call bumped the stamp, so the cache is filled here directly instead of
        // by a recount.
        lastStamp = stamp;
        selectedCount = size();
        firstSelected = size() > 0 ? get(0) : null;
    }

    public boolean remove(Object o) {
        lastStamp = -1;
        return super.remove(o);
    }

    public boolean add(I clip) {
        lastStamp = -1;
        return super.add(clip);
    }
}
