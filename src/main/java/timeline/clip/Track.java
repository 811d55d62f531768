/*
 * Holds clips across numbered tracks and applies edits to them: delete, trim, move, insert and
 * duplicate removal, each pushed onto the track's history as a command. Selection comes from the
 * ClipList cache, and trimClip and the single-clip path of shiftSelected act when exactly one clip
 * is selected. Trims snap to a grid given by the caller, and moves snap to ToolState.getWidth().
 * Both keep clear of position 0, and trims also keep clear of neighbouring clips on the same
 * track. Removed clips collect in removedClips, and a hash index is rebuilt only on demand.
 */
package timeline.clip;

import app.ui2.PackedLong;

import game.ToolState;

import history.History;

import commands.CommandGroup;
import commands.InsertCommand;
import commands.MoveCommand;
import commands.SlideCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class Track<I extends Clip> {
    /**
     * Bumped by edits, sometimes twice in one call, for example insertClip through addClip, so it
     * signals change rather than counting operations.
     */
    private int changeCount;
    public int previewX;
    public int previewY;
    /**
     * Filled only by rebuildIndex and emptied by clearIndex, so adding or removing clips leaves it
     * stale until the next rebuild.
     */
    private final HashMap<Integer, List<I>> indexByHash = new HashMap<>();
    protected int lastTrimLength = -1;
    protected final ClipList<I> clips = new ClipList<>();
    private final LinkedList<I> removedClips = new LinkedList<>();
    private final History<I> history = new History<>(this);

    public void removeSelected() {
        CommandGroup<I> cmd = new CommandGroup<>();
        for (int i = clips.size() - 1; i >= 0; i--) {
            if (clips.get(i).isSelected()) {
                cmd.add(clips.get(i));
                clips.get(i).resetFraction();
                removedClips.addLast(clips.get(i));
            }
        }
        cmd.execute(this);
        getHistory().push(cmd);
        onChanged();
        changeCount++;
    }

    public void deleteClip(I clip) {
        if (clip == null) return;
        getHistory().push(new CommandGroup<>(clip));
        // clips.remove uses equals, so it drops the first clip with the same start, track and
        // length, which need not be this object.
        removeClip(clip);
        clip.resetFraction();
        removedClips.addLast(clip);
        changeCount++;
    }

    public int trimClip(int delta, boolean isLeft, int snap) {
        lastTrimLength = -1;
        if (delta == 0) return 0;
        // hasMultipleSelection refreshes the cache before getFirstSelected reads it, so exactly
        // one selected clip is required.
        if (clips.hasMultipleSelection() || clips.getFirstSelected() == null) return 0;
        I clip = clips.getFirstSelected();
        if (!clip.canAccept(delta)) return 0;
        int clamped = clip.clampDelta(delta);
        // Amount actually applied to the clip; snapping may make it differ from the returned delta.
        int applied;
        if (isLeft) {
            // Moves the end. When the end is off the grid, the step lands on the adjacent grid
            // line whatever the size of delta. With snap 10 and end 37, a shrink goes to 30
            // (applied -7) and a grow goes to 40 (applied 3). snap must be nonzero.
            int end = clip.getStart() + clip.getLength();
            int snapped = end / snap * snap;
            if (snapped != end) {
                if (clamped < 0) {
                    applied = snapped - end;
                } else {
                    applied = snap - (end - snapped);
                }
            } else {
                applied = clamped;
            }
            // The end may not pass the nearest clip that starts later on the same track; with no
            // such clip the limit is Integer.MAX_VALUE.
            int maxEnd = findNextStart(clip.getStart(), clip.getTrack());
            if (clip.getStart() + clip.getLength() + applied > maxEnd) {
                clamped = clip.clampDelta(maxEnd - clip.getStart() - clip.getLength());
                applied = clamped;
            }
            // A shrink is refused when less than one snap unit of length would remain.
            if (applied < 0 && clip.getLength() + applied < snap) return 0;
        } else {
            // Moves the start with the end fixed, under the same grid rule: start 23 with snap 10
            // goes to 20 (applied -3) or to 30 (applied 7). The start may not go before the end of
            // the closest earlier clip on the track, or before 0.
            int start = clip.getStart();
            int snapped = start / snap * snap;
            if (snapped != start) {
                if (clamped < 0) {
                    applied = snapped - start;
                } else {
                    applied = snap - (start - snapped);
                }
            } else {
                applied = clamped;
            }
            int minStart = findEndBefore(clip.getStart(), clip.getTrack());
            if (clip.getStart() + applied < minStart) {
                clamped = clip.clampDelta(minStart - clip.getStart());
                applied = clamped;
            }
            if (applied > 0 && clip.getLength() - applied < snap) return 0;
        }
        long packed = clip.slide(applied, isLeft);
        getHistory().push(new SlideCommand<>(clip, PackedLong.high(packed), PackedLong.low(packed), isLeft));
        lastTrimLength = clip.getLength();
        changeCount++;
        return clamped;
    }

    public void selectAll() {
        clips.markAllSelected();
    }

    public abstract void onChanged();

    public void recordInsert(I clip, boolean captureLength) {
        getHistory().push(new InsertCommand<>(clip, true));
        changeCount++;
    }

    public void addClip(I clip) {
        clips.add(clip);
        changeCount++;
    }

    public void removeEach(List<I> clipsToRemove) {
        clips.removeEach(clipsToRemove);
        changeCount++;
    }

    public void removeClip(I clip) {
        clips.remove(clip);
        changeCount++;
    }

    public boolean hasSelection() {
        return clips.hasSelection();
    }

    public boolean hasMultipleSelection() {
        return clips.hasMultipleSelection();
    }

    public void removeDuplicates() {
        clips.removeDuplicates();
    }

    public void insertClip(I clip) {
        if (clip == null) return;
        // The history entry is pushed before the clip is added.
        getHistory().push(new InsertCommand<>(clip, false));
        addClip(clip);
        changeCount++;
    }

    public void removeOrDelete(I clip) {
        // When the clip is selected, every selected clip is removed with it, and onChanged runs a
        // second time after removeSelected's own call.
        if (clip.isSelected()) {
            removeSelected();
        } else {
            deleteClip(clip);
        }
        onChanged();
        changeCount++;
    }

    public void removeDuplicatesRecorded() {
        clips.removeDuplicatesRecorded(this);
    }

    public boolean containsClip(I target) {
        for (int i = 0; i < clips.size(); i++) {
            if (clips.get(i).matches(target)) return true;
        }
        return false;
    }

    /**
     * Selected matches win over unselected ones. With no match the target itself is returned, so
     * the result is non-null whenever target is.
     */
    public I findMatch(I target) {
        for (int i = 0; i < clips.size(); i++) {
            if (clips.get(i).isSelected() && clips.get(i).matches(target)) {
                return clips.get(i);
            }
        }
        for (int i = 0; i < clips.size(); i++) {
            if (!clips.get(i).isSelected() && clips.get(i).matches(target)) {
                return clips.get(i);
            }
        }
        return target;
    }

    public I findByHash(I target) {
        // Returns the head of the bucket, which rebuildIndex fills with selected clips first.
        // Hashes can collide, so the result may not equal target.
        return indexByHash.containsKey(target.hashCode()) ? indexByHash.get(target.hashCode()).get(0) : target;
    }

    public void clearIndex() {
        indexByHash.clear();
    }

    public int getChangeCount() {
        return changeCount;
    }

    public LinkedList<I> getRemovedClips() {
        return removedClips;
    }

    public I findAt(int mouseX, int track) {
        return findAtTolerance(mouseX, track, 0f);
    }

    public I findAtTolerance(int mouseX, int track, float tolerance) {
        // Selected clips are checked first when a selection exists.
        for (int pass = !clips.hasSelection() ? 1 : 0; pass < 2; pass++) {
            for (int i = clips.size() - 1; i >= 0; i--) {
                Clip clip = clips.get(i);
                if ((pass == 0 && clip.isSelected() || pass == 1 && !clip.isSelected())
                        && clip.getTrack() == track
                        && mouseX >= clip.getStart()
                        && mouseX < clip.getStart() + clip.getLength()) {
                    return (I) clip;
                }
            }
        }
        // The fallback ignores selection and widens each clip by tolerance on both sides: start
        // 10, length 5 and tolerance 2 accept mouseX 8 to 16.
        if (tolerance > 0f) {
            for (int i = clips.size() - 1; i >= 0; i--) {
                Clip clip = clips.get(i);
                if (clip.getTrack() == track) {
                    float dx = mouseX;
                    if (dx + tolerance >= clip.getStart() && dx - tolerance < clip.getStart() + clip.getLength()) {
                        return (I) clip;
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<I> getClips() {
        return clips;
    }

    public I getLastClip() {
        if (clips.isEmpty()) return null;
        return clips.get(clips.size() - 1);
    }

    /**
     * Returns the largest end at or before x on track tr, or 0 when there is none; a clip of
     * positive length that starts at x is not counted.
     */
    public int findEndBefore(int x, int tr) {
        int result = 0;
        for (Clip clip : clips) {
            if (tr == clip.getTrack() && clip.getStart() + clip.getLength() <= x && clip.getStart() + clip.getLength() > result) {
                result = clip.getStart() + clip.getLength();
            }
        }
        return result;
    }

    /**
     * Returns the smallest start strictly after x on track tr, or Integer.MAX_VALUE when there is
     * none.
     */
    public int findNextStart(int x, int tr) {
        int result = Integer.MAX_VALUE;
        for (Clip clip : clips) {
            if (tr == clip.getTrack() && clip.getStart() > x && clip.getStart() < result) {
                result = clip.getStart();
            }
        }
        return result;
    }

    public I getActiveClip() {
        return clips.getFirstSelected();
    }

    public History<I> getHistory() {
        return history;
    }

    public boolean isBlocked(I clip, int newStart, int newTrack) {
        return false;
    }

    public void shiftSelected(int dx, int dy) {
        previewX = 0;
        previewY = 0;
        if (dx == 0 && dy == 0) return;

        if (!clips.hasMultipleSelection() && clips.getFirstSelected() != null) {
            I clip = clips.getFirstSelected();
            int start = clip.getStart();
            // An off-grid start is pulled onto the grid on the first move. With width 16 and start
            // 20, dx -5 becomes -4 and dx 3 becomes 12, and previewX keeps the raw dx.
            int aligned = start / ToolState.getWidth() * ToolState.getWidth();
            boolean updateDeltas = true;
            if (aligned != start) {
                previewX = dx;
                updateDeltas = false;
                if (dx < 0) {
                    dx = aligned - start;
                } else {
                    dx = ToolState.getWidth() - (start - aligned);
                }
            }
            // The base version is never blocked, so the move goes ahead unless a subclass
            // vetoes it.
            if (isBlocked(clip, dx, dy)) return;
            if (clip.getStart() + dx < 0) {
                dx = -clip.getStart();
                updateDeltas = true;
            }
            if (clip.getStart() + dx < 0) return;
            // This path limits tracks to 0..127, while the multi-clip path uses getMaxLength.
            if (clip.getTrack() + dy < 0 || clip.getTrack() + dy > 127) return;
            MoveCommand<I> cmd = new MoveCommand<>(dx, dy, (I) clip);
            if (updateDeltas) {
                previewX = dx;
            }
            previewY = dy;
            clip.shiftStart(dx);
            clip.shiftTrack(dy);
            cmd.add((I) clip);
            getHistory().push(cmd);
        } else {
            if (clips.isEmpty()) return;
            // Each selected clip that would go below 0 raises dx to minus its start. dx only
            // rises, so clips checked earlier stay at or above 0: starts 5 and 3 with dx -10 give
            // -5, then -3. Any clip leaving the track range cancels the whole move.
            for (int i = 0; i < clips.size(); i++) {
                Clip clip = clips.get(i);
                if (clip.isSelected()) {
                    if (clip.getStart() + dx < 0) {
                        dx = -clip.getStart();
                    }
                    if (clip.getStart() + dx < 0 || clip.getTrack() + dy < 0 ||
                            clip.getTrack() + dy > clip.getMaxLength()) return;
                }
            }
            MoveCommand<I> cmd = new MoveCommand<>(dx, dy, clips.get(0));
            previewX = dx;
            previewY = dy;
            for (int i = 0; i < clips.size(); i++) {
                Clip clip = clips.get(i);
                if (clip.isSelected()) {
                    clip.shiftStart(dx);
                    clip.shiftTrack(dy);
                    cmd.add((I) clip);
                }
            }
            getHistory().push(cmd);
            changeCount++;
        }
    }

    public void rebuildIndex() {
        indexByHash.clear();
        for (I clip : clips) {
            List<I> list;
            if (!indexByHash.containsKey(clip.hashCode())) {
                list = new ArrayList<>();
                indexByHash.put(clip.hashCode(), list);
            } else {
                list = indexByHash.get(clip.hashCode());
            }
            // Selected clips go to the front of the bucket, so the last selected clip indexed is
            // the one findByHash returns.
            list.add(clip.isSelected() ? 0 : list.size(), clip);
        }
    }
}
