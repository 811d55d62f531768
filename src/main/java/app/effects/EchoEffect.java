/*
 * Holds a five-parameter effect whose values start from the defaults table. It is edited through
 * one panel stored in a static field and shared by all instances. Sliders are built with
 * SliderFactory helpers matching each parameter's kind: percent levels, a seconds value and a
 * toggle. Clicking any slider copies every slider value into the last-bound effect and hands that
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

public class EchoEffect extends Effect {
    private static EchoController controller;
    /**
     * Parallel tables in which index i names, seeds and bounds params[i]. For example, "Delay"
     * starts at 0.25 within the range 0.05 to 2.0, and "Stereo" runs only from 0 to 1.
     */
    private static final String[] paramNames = {"Dry Mix", "Wet Mix", "Feedback", "Delay", "Stereo"};
    private static final float[] defaults = {1.0f, 0.5f, 0.0f, 0.25f, 1.0f};
    private static final float[] mins = {-1.0f, -2.0f, -0.95f, 0.05f, 0.0f};
    private static final float[] maxs = {1.0f, 2.0f, 0.95f, 2.0f, 1.0f};

    public EchoEffect() {
        // paramNames.length, which is five, sizes params. The arraycopy below then copies all five
        // defaults.
        super(110, "echo", paramNames.length);
        float[] defaultValues = defaults;
        float[] target = this.params;
        System.arraycopy(defaultValues, 0, target, 0, target.length);
    }

    @Override // app.effects.Effect
    public Effect copy() {
        return new EchoEffect();
    }

    @Override // app.effects.Effect
    public BasePanel createController() {
        // The single panel is created on first use. Each call rebinds it, so only the effect bound
        // most recently receives edits.
        if (controller == null) {
            controller = new EchoController();
        }
        controller.bind(this);
        return controller;
    }

    public static class EchoController extends BasePanel {
        /**
         * Kept as the base type because bind accepts any Effect and only params is touched.
         */
        private Effect effect;
        @AlignedHorizontal(align = Alignment.CENTER)
        @Anchored(w = 0.825f)
        @LayoutSpec(w = 0.025f)
        public final VerticalSlider[] sliders;

        public EchoController() {
            this.sliders = new VerticalSlider[EchoEffect.paramNames.length];
            this.sliders[0] = new VerticalSlider(SliderFactory.createPercentSlider(EchoEffect.defaults[0], EchoEffect.mins[0], EchoEffect.maxs[0]));
            this.sliders[1] = new VerticalSlider(SliderFactory.createPercentSlider(EchoEffect.defaults[1], EchoEffect.mins[1], EchoEffect.maxs[1]));
            this.sliders[2] = new VerticalSlider(SliderFactory.createPercentSlider(EchoEffect.defaults[2], EchoEffect.mins[2], EchoEffect.maxs[2]));
            // Delay is shown as a seconds slider and Stereo as a toggle slider over 0 to 1. The
            // slot order must match paramNames.
            this.sliders[3] = new VerticalSlider(SliderFactory.createSecondsSlider(EchoEffect.defaults[3], EchoEffect.mins[3], EchoEffect.maxs[3]));
            this.sliders[4] = new VerticalSlider(SliderFactory.createToggleSlider(EchoEffect.defaults[4], EchoEffect.mins[4], EchoEffect.maxs[4]));
            for (int i = 0; i < EchoEffect.paramNames.length; i++) {
                this.sliders[i].setTitle(EchoEffect.paramNames[i]);
                this.sliders[i].setClickListener(() -> EchoEffect.EchoController.this.pushToEffect());
            }
        }

        private void pushToEffect() {
            int i = 0;
            while (true) {
                float[] params = this.effect.params;
                // Copies only as far as the shorter of params and sliders. With five of each,
                // indexes 0 to 4 are written.
                if (i >= params.length || i >= this.sliders.length) {
                    break;
                }
                params[i] = this.sliders[i].getValue();
                i++;
            }
            // Settings receive the effect only after every value has been updated.
            GameApp.settings.update(this.effect);
        }

        public void bind(Effect effect) {
            this.effect = effect;
            int i = 0;
            while (true) {
                float[] params = effect.params;
                // Uses the same shorter-length bound as pushToEffect, so an effect with fewer
                // params leaves the remaining sliders untouched.
                if (i >= params.length || i >= this.sliders.length) {
                    return;
                }
                this.sliders[i].setValue(params[i], false);
                i++;
            }
        }
    }
}
