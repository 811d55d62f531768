/*
 * Holds a five-parameter effect whose values are seeded from public tables. Its editor is one
 * EqualizerPanel shared across all instances, and createController points that panel at the
 * calling effect through setSettings.
 */
package app.effects;

import audiofx.EqualizerPanel;
import ui.paging.BasePanel;

public class CompressorEffect extends Effect {
    private static EqualizerPanel controller;
    /**
     * Parallel public tables in which index i names, seeds and bounds params[i]. Code outside this
     * class can read them.
     */
    public static final String[] paramNames = {"Threshold", "Ratio", "Attack", "Release", "Gain"};
    public static final float[] defaults = {-15.0f, 3.0f, 10.0f, 200.0f, 0.0f};
    public static final float[] mins = {-60.0f, 1.0f, 0.01f, 0.01f, -15.0f};
    public static final float[] maxs = {0.0f, 100.0f, 1000.0f, 5000.0f, 15.0f};

    public CompressorEffect() {
        super(108, "compressor", paramNames.length);
        float[] defaultValues = defaults;
        float[] target = this.params;
        System.arraycopy(defaultValues, 0, target, 0, target.length);
    }

    @Override // app.effects.Effect
    public Effect copy() {
        return new CompressorEffect();
    }

    @Override // app.effects.Effect
    public BasePanel createController() {
        // The panel is built once, and every later call only retargets it to this effect.
        if (controller == null) {
            controller = new EqualizerPanel();
        }
        controller.setSettings(this);
        return controller;
    }

    public float getThreshold() {
        // Threshold is stored at index 0 and starts at -15 within the range -60 to 0.
        return this.params[0];
    }
}
