package automation;

import timeline.clip.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * One automation lane: the intervals of one controller (control type -1 is pitch bend), as edited
 * in the envelope editor. A mixer bus uses one as its volume envelope.
 */
public class Lane extends Track<Interval> {
    private final int controlType;

    public Lane(int controlType) {
        this.controlType = controlType;
    }

    @Override
    public void onChanged() {
    }

    public int getControlType() {
        return controlType;
    }

    public List<Interval> getIntervals() {
        return getClips();
    }

    /** True when the lane has automation. */
    public boolean isArmed() {
        return !getClips().isEmpty();
    }

    /** Sorts the intervals by start, then end. */
    public void normalize() {
        getClips().sort((a, b) -> a.getStart() != b.getStart() ? Integer.compare(a.getStart(), b.getStart())
                : Integer.compare(a.getEndTick(), b.getEndTick()));
    }

    /**
     * The value at a tick: inside an interval its line, between intervals the end value of the one
     * before, before the first its start value. Without intervals it is fallback.
     */
    public int valueAt(int tick, int fallback) {
        Interval before = null;
        Interval after = null;
        for (Interval interval : getClips()) {
            // Intervals are half-open: at its end tick an interval no longer applies, and the next
            // one or its end value does.
            if (interval.getStart() <= tick && tick < interval.getEndTick()) return interval.valueAt(tick);
            if (interval.getEndTick() <= tick) {
                // Of the intervals ending at or before the tick, the latest end wins. On a tie,
                // the later one in the list wins, so the list order matters only there.
                if (before == null || interval.getEndTick() >= before.getEndTick()) before = interval;
            } else if (after == null || interval.getStart() < after.getStart()) {
                // This keeps the earliest-starting interval after the tick. It counts only when
                // none ends before the tick.
                after = interval;
            }
        }
        if (before != null) return before.getEndValue();
        if (after != null) return after.getStartValue();
        return fallback;
    }

    public void undo() {
        getHistory().undo();
    }

    public void redo() {
        getHistory().redo();
    }

    public boolean isEditable() {
        return hasSelection();
    }

    public List<Interval> getFading() {
        return getRemovedClips();
    }

    public Interval findAt(int tick, int track, float tolerance) {
        return findAtTolerance(tick, track, tolerance);
    }

    public void remove(Interval interval) {
        removeOrDelete(interval);
    }

    public void shiftBy(int dx, int dy) {
        shiftSelected(dx, dy);
    }

    public void add(Interval interval) {
        insertClip(interval);
    }

    public void clearSelection() {
        removeDuplicates();
    }

    public void clearAll() {
        removeSelected();
    }

    /** Selects exactly the intervals that overlap the ticks from start to end. */
    public void setRange(int start, int end) {
        for (Interval interval : getClips()) {
            // An interval ending exactly at start is selected, but one starting exactly at end is
            // not.
            interval.setSelected(interval.getStart() < end && interval.getEndTick() >= start);
        }
    }

    /**
     * Tick of an interval end within maxDistance ticks of tick whose value lies within tolerance
     * of value, or -1.
     */
    public int snapTo(int tick, int maxDistance, int value, int tolerance) {
        for (Interval interval : getClips()) {
            // Starts are tested before ends, in list order, so the first match wins even when a
            // later one is nearer.
            if (Math.abs(interval.getStart() - tick) <= maxDistance && Math.abs(interval.getStartValue() - value) <= tolerance) {
                return interval.getStart();
            }
            if (Math.abs(interval.getEndTick() - tick) <= maxDistance && Math.abs(interval.getEndValue() - value) <= tolerance) {
                return interval.getEndTick();
            }
        }
        return -1;
    }

    /** Value of an interval end at tick that lies within tolerance of value, or -1. */
    public int snapTarget(int tick, int value, int tolerance) {
        for (Interval interval : getClips()) {
            // A match whose value is -1 returns the same as no match.
            if (interval.getStart() == tick && Math.abs(interval.getStartValue() - value) <= tolerance) {
                return interval.getStartValue();
            }
            if (interval.getEndTick() == tick && Math.abs(interval.getEndValue() - value) <= tolerance) {
                return interval.getEndValue();
            }
        }
        return -1;
    }

    /** Writes the intervals as start:end:startValue:endValue, each after a "_". */
    public void write(StringBuilder b) {
        for (Interval interval : getClips()) {
            // For example, one ramp from tick 0 to 128 going from 0 to 127 is written as
            // "_0:128:0:127".
            b.append('_').append(interval.getStart()).append(':').append(interval.getEndTick())
                    .append(':').append(interval.getStartValue()).append(':').append(interval.getEndValue());
        }
    }

    public void read(String s) {
        // The lane is cleared first, so a part that fails to parse throws and leaves only the
        // intervals read before it.
        getClips().clear();
        for (String part : s.split("_")) {
            // The "_" that write puts before every interval leaves an empty first part.
            if (part.isEmpty()) continue;
            String[] f = part.split(":");
            // The constructor turns an end before the start into a zero length.
            addClip(new Interval(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3])));
        }
    }

    public void copyFrom(Lane other) {
        getClips().clear();
        // The intervals are copied, so the two lanes share no interval.
        for (Interval interval : other.getClips()) addClip(interval.copy());
    }
}
