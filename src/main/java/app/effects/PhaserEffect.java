/*
 * Holds a six-parameter effect whose values start from the defaults table. It is edited by one
 * static panel shared by all instances. Each slider is built by a SliderFactory helper suited to
 * the parameter: percent for the mix and feedback levels, frequency for rate and center, and
 * octave for range. Any slider click copies all slider values into the effect bound last and
 * reports that effect to GameApp.settings.update.
 */
package app.effects;

import app.GameApp;
import app.layout2.AlignedHorizontal;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.meta.LayoutSpec;
import audiofx.SliderFactory;
import ui.paging.BasePanel;
import ui.slider.VerticalSlider;

public class PhaserEffect extends Effect {
    private static PhaserController controller;
    /**
     * Parallel tables in which index i names, seeds and bounds params[i]. For example, "Frequency"
     * starts at 100 within the range 0.1 to 999.9, and "Range" starts at 4 within the range 0.1 to
     * 9.99.
     */
    private static final String[] paramNames = {"Dry Mix", "Wet Mix", "Feedback", "Rate", "Range", "Frequency"};
    private static final float[] defaults = {1.0f, 1.0f, 0.0f, 1.0f, 4.0f, 100.0f};
    private static final float[] mins = {-2.0f, -2.0f, -0.9f, 0.1f, 0.1f, 0.1f};
    private static final float[] maxs = {2.0f, 2.0f, 0.9f, 9.99f, 9.99f, 999.9f};

    public PhaserEffect() {
        // Sizing params from paramNames keeps the param array, the tables and the sliders at six
        // entries each.
        super(113, "phaser", paramNames.length);
        float[] defaultValues = defaults;
        float[] target = this.params;
        System.arraycopy(defaultValues, 0, target, 0, target.length);
    }

    @Override // app.effects.Effect
    public Effect copy() {
        return new PhaserEffect();
    }

    @Override // app.effects.Effect
    public BasePanel createController() {
        // Created once on first use. Later calls only rebind, which redirects where slider edits
        // are written.
        if (controller == null) {
            controller = new PhaserController();
        }
        controller.bind(this);
        return controller;
    }

    public static class PhaserController extends BasePanel {
        /**
         * Stored as the base Effect because only its params array is read or written.
         */
        private Effect effect;
        @AlignedHorizontal(align = Alignment.CENTER)
        @Anchored(w = 0.995f)
        @LayoutSpec(w = 0.025f)
        public final VerticalSlider[] sliders;

        public PhaserController() {
            this.sliders = new VerticalSlider[PhaserEffect.paramNames.length];
            this.sliders[0] = new VerticalSlider(SliderFactory.createPercentSlider(PhaserEffect.defaults[0], PhaserEffect.mins[0], PhaserEffect.maxs[0]));
            this.sliders[1] = new VerticalSlider(SliderFactory.createPercentSlider(PhaserEffect.defaults[1], PhaserEffect.mins[1], PhaserEffect.maxs[1]));
            this.sliders[2] = new VerticalSlider(SliderFactory.createPercentSlider(PhaserEffect.defaults[2], PhaserEffect.mins[2], PhaserEffect.maxs[2]));
            // Rate at index 3 and Frequency at index 5 both use frequency sliders, and Range at
            // index 4 uses an octave slider.
            this.sliders[3] = new VerticalSlider(SliderFactory.createFrequencySlider(PhaserEffect.defaults[3], PhaserEffect.mins[3], PhaserEffect.maxs[3]));
            this.sliders[4] = new VerticalSlider(SliderFactory.createOctaveSlider(PhaserEffect.defaults[4], PhaserEffect.mins[4], PhaserEffect.maxs[4]));
            this.sliders[5] = new VerticalSlider(SliderFactory.createFrequencySlider(PhaserEffect.defaults[5], PhaserEffect.mins[5], PhaserEffect.maxs[5]));
            for (int i = 0; i < PhaserEffect.paramNames.length; i++) {
                this.sliders[i].setTitle(PhaserEffect.paramNames[i]);
                this.sliders[i].setClickListener(() -> PhaserEffect.PhaserController.this.pushToEffect());
            }
        }

        private void pushToEffect() {
            int i = 0;
            while (true) {
                float[] params = this.effect.params;
                // The copy stops at the shorter of params and sliders. With six of each, indexes 0
                // to 5 are written.
                if (i >= params.length || i >= this.sliders.length) {
                    break;
                }
                params[i] = this.sliders[i].getValue();
                i++;
            }
            // The effect is passed on only after all of its values have been updated.
            GameApp.settings.update(this.effect);
        }

        public void bind(Effect effect) {
            this.effect = effect;
            int i = 0;
            while (true) {
                float[] params = effect.params;
                // Uses the same shorter-length bound as pushToEffect, so any surplus sliders keep
                // their current values.
                if (i >= params.length || i >= this.sliders.length) {
                    return;
                }
                this.sliders[i].setValue(params[i], false);
                i++;
            }
        }
    }
}
