/*
 * Holds a six-parameter effect whose values start from the defaults table. It is edited through a
 * single panel that is shared across all instances of the class. Each slider is built by a
 * SliderFactory helper chosen for the parameter's kind, and all sliders share one click handler.
 * That handler copies the slider values back into whichever effect was bound last, then hands that
 * effect to GameApp.settings.update.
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

public class ChorusEffect extends Effect {
    private static ChorusController controller;
    /**
     * Parallel tables in which index i names, seeds and bounds params[i]. For example, index 3
     * "Min Delay" starts at 1.0 and can range from 1 to 3000.
     */
    private static final String[] paramNames = {"Dry Mix", "Wet Mix", "Feedback", "Min Delay", "Max Delay", "Rate"};
    private static final float[] defaults = {1.0f, 0.35f, 0.5f, 1.0f, 5.0f, 1.0f};
    private static final float[] mins = {-2.0f, -2.0f, -0.9f, 1.0f, 1.0f, 0.1f};
    private static final float[] maxs = {2.0f, 2.0f, 0.9f, 3000.0f, 3000.0f, 1000.0f};

    public ChorusEffect() {
        // The parameter count comes from paramNames, which keeps params, the tables and the slider
        // array the same length.
        super(112, "chorus", paramNames.length);
        float[] defaultValues = defaults;
        float[] target = this.params;
        System.arraycopy(defaultValues, 0, target, 0, target.length);
    }

    @Override // app.effects.Effect
    public Effect copy() {
        return new ChorusEffect();
    }

    @Override // app.effects.Effect
    public BasePanel createController() {
        // The panel is created on first use and kept in a static field, so every ChorusEffect
        // shares it. Binding decides which instance receives edits.
        if (controller == null) {
            controller = new ChorusController();
        }
        controller.bind(this);
        return controller;
    }

    public static class ChorusController extends BasePanel {
        /**
         * Typed as the base Effect because bind accepts any Effect and only its params array is
         * used.
         */
        private Effect effect;
        @AlignedHorizontal(align = Alignment.CENTER)
        @Anchored(w = 0.995f)
        @LayoutSpec(w = 0.025f)
        public final VerticalSlider[] sliders;

        public ChorusController() {
            this.sliders = new VerticalSlider[ChorusEffect.paramNames.length];
            // Indexes 0 to 2 (the mix and feedback levels) use percent sliders, indexes 3 and 4
            // (the delays) use time sliders, and index 5 (rate) uses a frequency slider. Each slot
            // must match the parameter at the same index.
            this.sliders[0] = new VerticalSlider(SliderFactory.createPercentSlider(ChorusEffect.defaults[0], ChorusEffect.mins[0], ChorusEffect.maxs[0]));
            this.sliders[1] = new VerticalSlider(SliderFactory.createPercentSlider(ChorusEffect.defaults[1], ChorusEffect.mins[1], ChorusEffect.maxs[1]));
            this.sliders[2] = new VerticalSlider(SliderFactory.createPercentSlider(ChorusEffect.defaults[2], ChorusEffect.mins[2], ChorusEffect.maxs[2]));
            this.sliders[3] = new VerticalSlider(SliderFactory.createTimeSlider(ChorusEffect.defaults[3], ChorusEffect.mins[3], ChorusEffect.maxs[3]));
            this.sliders[4] = new VerticalSlider(SliderFactory.createTimeSlider(ChorusEffect.defaults[4], ChorusEffect.mins[4], ChorusEffect.maxs[4]));
            this.sliders[5] = new VerticalSlider(SliderFactory.createFrequencySlider(ChorusEffect.defaults[5], ChorusEffect.mins[5], ChorusEffect.maxs[5]));
            for (int i = 0; i < ChorusEffect.paramNames.length; i++) {
                this.sliders[i].setTitle(ChorusEffect.paramNames[i]);
                this.sliders[i].setClickListener(() -> ChorusEffect.ChorusController.this.pushToEffect());
            }
        }

        private void pushToEffect() {
            int i = 0;
            while (true) {
                float[] params = this.effect.params;
                // Stops at the shorter of params and sliders, so a bound effect with fewer params
                // is not overrun. With six of each, indexes 0 to 5 are copied.
                if (i >= params.length || i >= this.sliders.length) {
                    break;
                }
                params[i] = this.sliders[i].getValue();
                i++;
            }
            // The whole effect is reported only after all values have been copied.
            GameApp.settings.update(this.effect);
        }

        public void bind(Effect effect) {
            this.effect = effect;
            int i = 0;
            while (true) {
                float[] params = effect.params;
                // Uses the same shorter-length bound as pushToEffect. Slider values beyond the
                // effect's params are left as they were.
                if (i >= params.length || i >= this.sliders.length) {
                    return;
                }
                this.sliders[i].setValue(params[i], false);
                i++;
            }
        }
    }
}
