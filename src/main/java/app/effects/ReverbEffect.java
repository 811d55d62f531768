/*
 * Holds a five-parameter effect whose values start from the defaults table. It is edited through
 * one static panel shared by all instances. Four of the sliders come from SliderFactory percent
 * wrappers, and Room Size uses a plain slider. createController binds the panel to the calling
 * effect, and any later slider click copies the slider values into that effect and hands it to
 * GameApp.settings.update.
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

public class ReverbEffect extends Effect {
    private static ReverbController controller;
    /**
     * Parallel tables in which index i names, seeds and bounds params[i]. For example, "Wet Mix"
     * starts at 1.0 within the range 0 to 3, while the other four parameters stay between 0 and 1.
     */
    private static final String[] paramNames = {"Dry Mix", "Wet Mix", "Room Size", "Damping", "Stereo Width"};
    private static final float[] defaults = {0.0f, 1.0f, 0.5f, 0.5f, 1.0f};
    private static final float[] mins = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    private static final float[] maxs = {1.0f, 3.0f, 1.0f, 1.0f, 1.0f};

    public ReverbEffect() {
        // The parameter count comes from paramNames, which has five names. The arraycopy copies
        // target.length values, so only the first five entries of defaults are read.
        super(109, "reverb", paramNames.length);
        float[] defaultValues = defaults;
        float[] target = this.params;
        System.arraycopy(defaultValues, 0, target, 0, target.length);
    }

    @Override // app.effects.Effect
    public Effect copy() {
        return new ReverbEffect();
    }

    @Override // app.effects.Effect
    public BasePanel createController() {
        // Built lazily on first use and shared afterwards. Each call retargets it to this
        // instance.
        if (controller == null) {
            controller = new ReverbController();
        }
        controller.bind(this);
        return controller;
    }

    public static class ReverbController extends BasePanel {
        private ReverbEffect effect;
        @AlignedHorizontal(align = Alignment.CENTER)
        @Anchored(w = 0.825f)
        @LayoutSpec(w = 0.025f)
        public final VerticalSlider[] sliders = new VerticalSlider[5];

        public ReverbController() {
            this.sliders[0] = new VerticalSlider(SliderFactory.createPercentSlider(ReverbEffect.defaults[0], ReverbEffect.mins[0], ReverbEffect.maxs[0]));
            this.sliders[1] = new VerticalSlider(SliderFactory.createPercentSlider(ReverbEffect.defaults[1], ReverbEffect.mins[1], ReverbEffect.maxs[1]));
            // Room Size is built directly from its default, min and max, without a SliderFactory
            // wrapper.
            this.sliders[2] = new VerticalSlider(ReverbEffect.defaults[2], ReverbEffect.mins[2], ReverbEffect.maxs[2]);
            this.sliders[3] = new VerticalSlider(SliderFactory.createPercentSlider(ReverbEffect.defaults[3], ReverbEffect.mins[3], ReverbEffect.maxs[3]));
            this.sliders[4] = new VerticalSlider(SliderFactory.createPercentSlider(ReverbEffect.defaults[4], ReverbEffect.mins[4], ReverbEffect.maxs[4]));
            for (int i = 0; i < 5; i++) {
                this.sliders[i].setTitle(ReverbEffect.paramNames[i]);
                this.sliders[i].setClickListener(() -> ReverbEffect.ReverbController.this.pushToEffect());
            }
        }

        private void pushToEffect() {
            int i = 0;
            while (true) {
                float[] params = this.effect.params;
                // Copies up to the shorter of params and sliders, which is five here.
                if (i >= params.length || i >= this.sliders.length) {
                    break;
                }
                params[i] = this.sliders[i].getValue();
                i++;
            }
            // Settings receive the effect only after every slider value has been stored.
            GameApp.settings.update(this.effect);
        }

        public void bind(ReverbEffect reverbEffect) {
            this.effect = reverbEffect;
            int i = 0;
            while (true) {
                float[] params = reverbEffect.params;
                // Uses the same bound as pushToEffect, so no index past either array is read.
                if (i >= params.length || i >= this.sliders.length) {
                    return;
                }
                this.sliders[i].setValue(params[i], false);
                i++;
            }
        }
    }
}
