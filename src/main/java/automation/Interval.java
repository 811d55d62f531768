package automation;

import text.Localization;
import timeline.clip.Clip;

/**
 * One automation segment: the value goes in a straight line from startValue at the start tick to
 * endValue at the end tick. A segment without length is a step to its end value.
 */
public class Interval extends Clip {
    /** Shortest distance in ticks between two exported points of a ramp. */
    private static final int POINT_SPACING = 10;

    private int length;
    private int startValue;
    private int endValue;

    public Interval(int start, int end, int startValue, int endValue) {
        setStart(start);
        // An end before the start becomes a zero-length step that holds only the end value.
        this.length = Math.max(end - getStart(), 0);
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public int getStartTick() {
        return getStart();
    }

    public int getEndTick() {
        return getStart() + length;
    }

    public int getStartValue() {
        return startValue;
    }

    public int getEndValue() {
        return endValue;
    }

    /** The value at a tick, held at the end values outside the segment. */
    public int valueAt(int tick) {
        if (length == 0 || tick >= getEndTick()) return endValue;
        if (tick <= getStart()) return startValue;
        // The long product keeps a wide value change times a long span from overflowing int. The
        // division truncates, so 0 to 100 over 30 ticks gives 33 at tick 10.
        return startValue + (int) ((long) (endValue - startValue) * (tick - getStart()) / length);
    }

    /**
     * How many points export this segment: one per value step, at most one per POINT_SPACING
     * ticks, and at least the two ends. The pitch-bend lane (modulation) steps in hundredths of its
     * bend range instead of single values.
     */
    public int countPoints(boolean modulation, int loopLength) {
        if (length == 0 || startValue == endValue) return 1;
        int steps = Math.abs(endValue - startValue);
        // For example, a bend change of 4096 with loopLength 2 gives 4096 * 2 * 100 / 8192 = 100
        // steps.
        if (modulation) steps = Math.max(1, steps * Math.max(loopLength, 1) * 100 / 8192);
        // For example, 0 to 100 over 300 ticks gives min(100, 30) + 1 = 31 points.
        return Math.max(2, Math.min(steps, length / POINT_SPACING) + 1);
    }

    /** Tick of point i of steps, evenly spread from the start to the end. */
    public int getPoint(int i, int steps) {
        if (steps <= 1) return getStart();
        // Point steps - 1 lands exactly on the end tick, and the long keeps length * i from
        // overflowing.
        return getStart() + (int) ((long) length * i / (steps - 1));
    }

    @Override
    public Interval copy() {
        // Rebuilt from the end tick, so the copy has the same length.
        Interval copy = new Interval(getStart(), getEndTick(), startValue, endValue);
        copy.setTrack(getTrack());
        return copy;
    }

    @Override
    public boolean matches(Object other) {
        if (!(other instanceof Interval that)) return false;
        return equals(that) && startValue == that.startValue && endValue == that.endValue;
    }

    @Override
    public String getKind() {
        return Localization.getString(306);
    }

    @Override
    public String getLabel() {
        return Localization.getString(307);
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public int getMaxLength() {
        return 0;
    }

    @Override
    public void setLength(int length) {
        this.length = Math.max(length, 0);
    }
}
