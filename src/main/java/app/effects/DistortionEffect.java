/*
 * Holds a five-parameter effect seeded from default values. It is edited by one static panel of
 * plain vertical sliders shared by all instances of the class. createController binds that panel
 * to the calling effect, and any slider click then copies all five slider values into that
 * effect's params and passes the effect to GameApp.settings.update.
 */
package app.effects;

import app.GameApp;
import app.layout2.AlignedHorizontal;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.meta.LayoutSpec;
import ui.paging.BasePanel;
import ui.slider.VerticalSlider;

public class DistortionEffect extends Effect {
    private static DistortionController controller;
    /**
     * Parallel tables in which index i names, seeds and bounds params[i]. For example, "Distortion
     * Drive" starts at 0 within the range 0 to 5, and "Feedback" runs from -1 to 1.
     */
    private static final String[] paramNames = {"Distortion Drive", "Dry Mix", "Wet Mix", "Feedback", "Volume"};
    private static final float[] defaults = {0.0f, 1.0f, 0.0f, 0.0f, 1.0f};
    private static final float[] mins = {0.0f, -5.0f, -5.0f, -1.0f, 0.0f};
    private static final float[] maxs = {5.0f, 5.0f, 5.0f, 1.0f, 2.0f};

    public DistortionEffect() {
        // Sizing params by paramNames.length gives five slots, and the arraycopy below fills all
        // of them from defaults.
        super(114, "distortion", paramNames.length);
        float[] defaultValues = defaults;
        float[] target = this.params;
        System.arraycopy(defaultValues, 0, target, 0, target.length);
    }

    @Override // app.effects.Effect
    public Effect copy() {
        return new DistortionEffect();
    }

    @Override // app.effects.Effect
    public BasePanel createController() {
        // The panel is built lazily once and then reused. Rebinding on each call decides which
        // instance later slider edits reach.
        if (controller == null) {
            controller = new DistortionController();
        }
        controller.bind(this);
        return controller;
    }

    public static class DistortionController extends BasePanel {
        private DistortionEffect effect;
        @AlignedHorizontal(align = Alignment.CENTER)
        @Anchored(w = 0.825f)
        @LayoutSpec(w = 0.025f)
        public final VerticalSlider[] sliders = new VerticalSlider[5];

        public DistortionController() {
            // Each slider is built directly from the default, min and max at the same index, with
            // no SliderFactory wrapper.
            for (int i = 0; i < 5; i++) {
                this.sliders[i] = new VerticalSlider(DistortionEffect.defaults[i], DistortionEffect.mins[i], DistortionEffect.maxs[i]);
                this.sliders[i].setTitle(DistortionEffect.paramNames[i]);
                this.sliders[i].setClickListener(() -> DistortionEffect.DistortionController.this.pushToEffect());
            }
        }

        private void pushToEffect() {
            for (int i = 0; i < 5; i++) {
                // The fixed bound of 5 assumes the bound effect has five params, which holds for
                // this class's constructor. This method needs bind to have set effect.
                this.effect.params[i] = this.sliders[i].getValue();
            }
            GameApp.settings.update(this.effect);
        }

        public void bind(DistortionEffect distortionEffect) {
            this.effect = distortionEffect;
            for (int i = 0; i < 5; i++) {
                this.sliders[i].setValue(distortionEffect.params[i], false);
            }
        }
    }
}
