package interpolation;

/**
 * Maps a normalized position `t` in `[0, 1]` to a value, and a value back to a position.
 */
public abstract class Interpolation {

    /**
     * Replaced through setFormatter; format passes any stored formatter straight through, so a
     * null one fails on the first call.
     */
    private ValueFormatter formatter = new DefaultValueFormatter();
    private final float start;

    /**
     * The start value is stored as given; subclasses decide how it relates to their range.
     */
    protected Interpolation(float start) {
        this.start = start;
    }

    /** Returns the formatted string representation of [value]. */
    public String format(float value) {
        return formatter.format(value);
    }

    /** Reference value passed to the constructor. */
    public float getStart() {
        return start;
    }

    /**
     * Maps normalized position to the interpolated value.
     */
    public abstract float interpolate(float t);

    /**
     * Inverse of [interpolate]: maps a value back to a normalized position.
     */
    public abstract float inverse(float value);

    public void setFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }
}
