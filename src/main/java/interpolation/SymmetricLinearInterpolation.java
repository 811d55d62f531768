/*
 * The reversed and mirrored flags, both false at first, select one of four formulas in interpolate
 * and the matching formula in inverse.
 */
package interpolation;

/**
 * Linear interpolation between [min] and [max].
 *
 * When reversed, the range is split at `t = 0.5`, where the value is [getStart];
 * when mirrored, the mapping runs from [max] down to [min].
 */
public class SymmetricLinearInterpolation extends Interpolation {

    protected final float min;
    protected final float max;
    protected final float range;
    private boolean reversed;
    private boolean mirrored;

    public SymmetricLinearInterpolation(float start, float min, float max) {
        super(start);
        mirrored = false;
        this.min = min;
        this.max = max;
        range = max - min;
    }

    @Override
    public float interpolate(float t) {
        // Each half is scaled separately: with min 0, start 10 and max 100, t 0.25 gives 5 and t
        // 0.75 gives 55.
        if (reversed) {
            if (t == 0.5f)
                return getStart();
            if (!mirrored) {
                if (t < 0.5f)
                    return min + 2f * t * (getStart() - min);
                return getStart() + 2f * (t - 0.5f) * (max - getStart());
            }
            // Mirrored halves run from max down: with the same numbers, t 0.25 gives 55 and t 0.75
            // gives 5.
            if (t < 0.5f)
                return max - 2f * t * (max - getStart());
            return getStart() - 2f * (t - 0.5f) * (getStart() - min);
        }
        // Without reversal the start value plays no part, and t maps evenly across the range.
        if (!mirrored)
            return min + t * range;
        return max - t * range;
    }

    @Override
    public float inverse(float v) {
        if (reversed) {
            // Only an exact match returns 0.5. The reversed formulas divide by the distances from
            // start to min and to max, so start must differ from both.
            if (v == getStart())
                return 0.5f;
            if (!mirrored) {
                if (v < getStart())
                    return 0.5f * (v - min) / (getStart() - min);
                return 0.5f + 0.5f * (v - getStart()) / (max - getStart());
            }
            if (v > getStart())
                return 0.5f * (max - v) / (max - getStart());
            return 0.5f + 0.5f * (getStart() - v) / (getStart() - min);
        }
        if (!mirrored)
            return (v - min) / range;
        return (max - v) / range;
    }

    public void setReversed(boolean backwards) {
        this.reversed = backwards;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }
}
