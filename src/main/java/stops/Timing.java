package stops;

/**
 * The twelve controller values of a preset, in the order of {@link #codes}. Serialized as the
 * values joined by ".".
 */
public class Timing {
    /** Controller numbers: modulation, resonance, release, attack, cutoff, decay, vibrato depth,
     * vibrato rate, vibrato delay, reverb, chorus, portamento time. */
    public static final int[] codes = {1, 71, 72, 73, 74, 75, 77, 76, 78, 91, 93, 5};
    /** The General MIDI default of each controller. */
    public static final int[] values = {0, 64, 64, 64, 64, 64, 64, 64, 64, 40, 0, 0};

    /**
     * A clone gives every Timing its own array. Writing to values itself would change the defaults
     * of every later Timing.
     */
    private final int[] steps = values.clone();

    public int valueAt(int i) {
        return steps[i];
    }

    public void setStep(int i, int value) {
        // No range check; the value is stored as given.
        steps[i] = value;
    }

    /** True while every value is still its default. */
    public boolean isEmpty() {
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] != values[i]) return false;
        }
        return true;
    }

    public void clear() {
        System.arraycopy(values, 0, steps, 0, steps.length);
    }

    public void copyFrom(Timing other) {
        // Both arrays hold twelve values, so the whole set is copied.
        System.arraycopy(other.steps, 0, steps, 0, steps.length);
    }

    public void read(String s) {
        String[] parts = s.split("\\.");
        // Fewer parts leave the rest of the values unchanged, not reset; extra parts are ignored.
        for (int i = 0; i < parts.length && i < steps.length; i++) {
            steps[i] = Integer.parseInt(parts[i]);
        }
    }

    public void write(StringBuilder b) {
        for (int i = 0; i < steps.length; i++) {
            if (i != 0) b.append('.');
            b.append(steps[i]);
        }
    }
}
