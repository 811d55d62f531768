/*
 * Base type for a timeline clip that has a start position and a track, with its length supplied by
 * subclasses. Selection and the time of the last selection touch share one signed int, and each
 * call to setSelected bumps ClipList's shared stamp so that every list recounts its selection
 * lazily. equals and hashCode both key on start, track and length.
 */
package timeline.clip;

import app.ui2.PackedLong;

import game.core.GameScreen;

import com.badlogic.gdx.math.MathUtils;

public abstract class Clip {
    protected int start;
    protected int track;
    // Sign marks selection (negative = selected), magnitude is the time of the last touch.
    private int state = 1;
    /**
     * A negative value means no fraction. resetFraction sets 0, which hasFraction counts as
     * present, and addFraction adds to whatever is stored, so -1 plus 0.5 still means none.
     */
    private float fraction = -1f;

    public boolean canAccept(int delta) {
        return true;
    }

    public abstract Clip copy();

    public abstract boolean matches(Object other);

    public int clampDelta(int delta) {
        return delta;
    }

    public abstract String getKind();

    public boolean equals(Object obj) {
        if (!(obj instanceof Clip)) return false;
        Clip other = (Clip) obj;
        return this.getStart() == other.getStart() &&
                this.getTrack() == other.getTrack() &&
                this.getLength() == other.getLength();
    }

    public abstract String getLabel();

    public abstract int getLength();

    public abstract int getMaxLength();

    public int hashCode() {
        // Track fills the low 7 bits only for 0..127, and start begins at bit 7. Larger values
        // overlap, so unequal clips can share a hash, while equal clips always share one.
        return (getLength() << 22) + (getStart() << 7) + getTrack();
    }

    public int getStart() {
        return start;
    }

    public int getTrack() {
        return track;
    }

    public float getFraction() {
        return fraction;
    }

    public boolean hasFraction() {
        return fraction >= 0f;
    }

    public boolean isNearLimit() {
        return GameScreen.elapsedMillis - Math.abs(state) < 200f;
    }

    public boolean isSelected() {
        return state < 0;
    }

    public void resetFraction() {
        fraction = 0f;
    }

    public void shiftStart(int delta) {
        setStart(getStart() + delta);
    }

    public void shiftTrack(int delta) {
        setTrack(getTrack() + delta);
    }

    public void toggleSelected() {
        // Stores the current elapsed time as the magnitude while keeping the sign the state
        // already has; min and max stop an elapsed time of 0 from erasing the sign.
        state = state < 0 ? Math.min(-GameScreen.elapsedMillis, -1) : Math.max(GameScreen.elapsedMillis, 1);
    }

    /**
     * With isLeft the start stays fixed and the length changes by delta, which moves the end.
     * Otherwise the start moves by delta and the length by the opposite amount, which keeps the
     * end fixed, unless setStart's floor at 0 limits the start change.
     */
    public long slide(int delta, boolean isLeft) {
        if (isLeft) {
            return moveBy(0, delta, isLeft);
        } else {
            return moveBy(delta, -delta, isLeft);
        }
    }

    public long moveBy(int startDelta, int lengthDelta, boolean isLeft) {
        int oldStart = getStart();
        int oldLength = getLength();
        shiftStart(startDelta);
        setLength(oldLength + lengthDelta);
        return PackedLong.pack(getStart() - oldStart, getLength() - oldLength);
    }

    public abstract void setLength(int length);

    public void setStart(int start) {
        this.start = Math.max(start, 0);
    }

    public void setTrack(int track) {
        this.track = MathUtils.clamp(track, 0, getMaxLength());
    }

    public void setSelected(boolean value) {
        if (value) {
            state = state > 0 ? -state : state;
        } else {
            state = state < 0 ? -state : state;
        }
        ClipList.incrementStamp();
    }

    public void addFraction(float fraction) {
        this.fraction += fraction;
    }
}
