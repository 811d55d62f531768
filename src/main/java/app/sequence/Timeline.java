/*
 * Extends a clip track of Train items with thirty indexed levels and labels, overlap checks and
 * cached extents, using each clip's segment width as its row. onChanged recomputes the track
 * length and the highest row from every clip, so getLength and getMaxRow are current only after it
 * runs. Adding and removing trains go through insertClip or deleteClip followed by
 * removeDuplicatesRecorded, and adding also saves the session.
 */
package app.sequence;

import app.GameApp;
import app.history.LabelChange;
import app.model.Train;
import app.selection.LayerSelector;
import text.Localization;
import app.tutorial.TutorialProgress;
import app.undo.TimelineUndo;

import game.Game;

import timeline.clip.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Timeline extends Track<Train> {
    /**
     * Set by onChanged to the furthest clip end; maxRow likewise holds the largest segment width.
     */
    private int length = 1;
    private int maxRow = 0;
    private final TimelineUndo undo;
    private final LayerSelector layout = new LayerSelector(this);

    /**
     * Levels default to 100; a null label means the numbered default name is used.
     */
    public int[] levels = new int[30];
    public String[] labels = new String[30];

    public Timeline() {
        Arrays.fill(levels, 100);
        undo = new TimelineUndo(this);
    }

    @Override
    public void onChanged() {
        // Length resets to 0 here, so an empty track reports 0 even though the field starts at 1.
        length = 0;
        maxRow = 0;
        for (int i = 0; i < getClips().size(); i++) {
            Train sample = getClips().get(i);
            if (sample.getStart() + sample.getTotalWidth() > length)
                length = sample.getStart() + sample.getTotalWidth();
            if (sample.getSegmentWidth() > maxRow)
                maxRow = sample.getSegmentWidth();
        }
    }

    public boolean hasChanges() {
        // Any level moved off the default of 100 counts as a change; labels are not checked.
        for (int level : levels) {
            if (level != 100) return true;
        }
        return false;
    }

    public boolean canAdd(Train sample) {
        for (int i = 0; i < getClips().size(); i++) {
            Train inspect = getClips().get(i);
            // Two trains collide only when they share a segment width. Example: an existing train
            // at start 10 with width 5 covers 10 to 14, so a new train starting at 12 is rejected.
            // The reverse check uses the new train's level height as its extent, not its width.
            if (inspect.getSegmentWidth() == sample.getSegmentWidth()) {
                if (sample.getStart() >= inspect.getStart()
                        && sample.getStart() < inspect.getStart() + inspect.getTotalWidth()) {
                    return false;
                }
                if (inspect.getStart() >= sample.getStart()
                        && inspect.getStart() < sample.getStart() + Game.getLevelAt(sample.getIndex()).getHeight()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void removeOrDelete(Train sample) {
        super.removeOrDelete(sample);
        TutorialProgress.completeStageTen();
    }

    public void addTrain(Train sample) {
        insertClip(sample);
        removeDuplicatesRecorded();
        Game.getSession().saveCurrent();
    }

    public TimelineUndo getUndo() {
        return undo;
    }

    public LayerSelector getLayout() {
        return layout;
    }

    public List<Train> listItems(boolean enableDummies) {
        if (enableDummies) {
            // With dummies enabled, the real clips are hidden and a single placeholder at start 0
            // for the current level index is returned, with its segment width cleared.
            Train dummy = new Train(0, 0, Game.getLevelIndex());
            dummy.clearSegmentWidth();
            List<Train> dummies = new ArrayList<>();
            dummies.add(dummy);
            return dummies;
        } else {
            return getClips();
        }
    }

    public int getMaxRow() {
        return maxRow;
    }

    /**
     * Computes the same end as onChanged, read fresh from the clips without changing the cached
     * length.
     */
    public int computeEnd() {
        int end = 0;
        for (int i = 0; i < getClips().size(); i++) {
            Train b = getClips().get(i);
            if (b.getStart() + b.getTotalWidth() > end)
                end = b.getStart() + b.getTotalWidth();
        }
        return end;
    }

    public int getLength() {
        return length;
    }

    public String labelOf(int index) {
        if (hasLabel(index)) {
            return labels[index];
        } else {
            // Unlabeled indexes get a localized numbered name counted from one, so index 0 shows
            // 1.
            return Localization.formatInt(70, index + 1);
        }
    }

    public int getLevel(int index) {
        // Out-of-range indexes read as the default 100; hasLabel and labelOf have no such check.
        if (index < 0 || index >= levels.length) return 100;
        return levels[index];
    }

    public boolean hasLabel(int index) {
        return labels[index] != null;
    }

    @Override
    public boolean isBlocked(Train sample, int dragOffsetMs, int dragOffsetSegments) {
        // Tests where the sample would land after the drag offsets against every other clip on the
        // target row. Example: a sample at start 100 with width 40 dragged by 50 lands at 150, and
        // it collides with a clip starting at 170, since 170 lies within 150 to 189.
        int otherLine = sample.getSegmentWidth() + dragOffsetSegments;
        int otherStart = sample.getStart() + dragOffsetMs;
        for (int i = 0; i < getClips().size(); i++) {
            Train b = getClips().get(i);
            if (b != sample && b.getSegmentWidth() == otherLine) {
                if (otherStart >= b.getStart()
                        && otherStart < b.getStart() + b.getTotalWidth()) {
                    return true;
                }
                if (b.getStart() >= otherStart
                        && b.getStart() < otherStart + sample.getTotalWidth()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void deleteClip(Train sample) {
        super.deleteClip(sample);
        TutorialProgress.completeStageTen();
    }

    public void removeTrain(Train sample) {
        deleteClip(sample);
        removeDuplicatesRecorded();
    }

    public void removeTrack(int index) {
        // Clips of the removed track are dropped first, iterating backwards so removals skip no
        // element; clips with higher indexes then shift down by one to keep indexes contiguous.
        for (int i = getClips().size() - 1; i >= 0; i--) {
            if (getClips().get(i).getIndex() == index) {
                getClips().remove(i);
            }
        }
        for (int i = 0; i < getClips().size(); i++) {
            if (getClips().get(i).getIndex() > index) {
                getClips().get(i).decrementIndex();
            }
        }
    }

    public void setLabel(int index, String label) {
        // An empty label is stored as null, which reverts to the default name. The old and new
        // values are recorded in history before the change is applied.
        if (label != null && label.isEmpty()) label = null;
        getHistory().record(new LabelChange(index, labels[index], label));
        labels[index] = label;
    }

}
