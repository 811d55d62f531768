/*
 * Maps t geometrically between min and max: with min 1 and max 100, t 0.5 gives 10. The start
 * value is only stored by the superclass.
 */
package interpolation;

public class LogarithmicInterpolation extends Interpolation {

    protected final float min, max;
    protected final double logMin, logMax;
    protected final double logRange;

    public LogarithmicInterpolation(float start, float min, float max) {
        super(start);
        this.min = min;
        this.max = max;
        logMin = java.lang.Math.log(min);
        logMax = java.lang.Math.log(max);
        logRange = logMax - logMin;
    }

    @Override
    public float interpolate(float t) {
        return (float) java.lang.Math.exp(logMin + t * logRange);
    }

    @Override
    public float inverse(float v) {
        // min and max must be positive and distinct; otherwise the logarithms or the division by
        // logRange give NaN or infinity.
        return (float) ((java.lang.Math.log(v) - logMin) / logRange);
    }
}
