/*
 * Holds an effect with six float parameters whose starting values come from defaults and whose
 * slider bounds come from the matching entries in mins and maxs. createController returns one
 * panel that is shared by every instance of this class, and it rebinds that panel to the calling
 * effect first. After that, any slider click copies all six slider values into the bound effect's
 * params and passes the effect to GameApp.settings.update.
 */
package app.effects;

import app.GameApp;
import app.layout2.AlignedHorizontal;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.meta.LayoutSpec;
import ui.paging.BasePanel;
import ui.slider.VerticalSlider;

public class AutoWahEffect extends Effect {
    private static AutoWahController controller;
    /**
     * The four arrays run in parallel: index i of each one describes the same parameter, and
     * params[i] holds its current value. Reordering one array without the others would mislabel or
     * misbound a parameter.
     */
    private static final String[] paramNames = {"Dry Mix", "Wet Mix", "Feedback", "Rate", "Range", "Frequency"};
    private static final float[] defaults = {1.0f, 0.0f, 0.2f, 0.03f, 0.03f, 10.0f};
    private static final float[] mins = {-2.0f, -2.0f, -0.9f, 0.01f, 0.01f, 0.01f};
    private static final float[] maxs = {2.0f, 2.0f, 0.9f, 9.99f, 9.99f, 999.0f};

    public AutoWahEffect() {
        // paramNames.length sizes params, so the arraycopy below fills all six slots from
        // defaults.
        super(115, "autoWah", paramNames.length);
        float[] defaultValues = defaults;
        float[] target = this.params;
        System.arraycopy(defaultValues, 0, target, 0, target.length);
    }

    @Override // app.effects.Effect
    public Effect copy() {
        return new AutoWahEffect();
    }

    @Override // app.effects.Effect
    public BasePanel createController() {
        // The panel is built lazily once and then reused. Each call rebinds it, so slider changes
        // go only to the effect bound most recently.
        if (controller == null) {
            controller = new AutoWahController();
        }
        controller.bind(this);
        return controller;
    }

    public static class AutoWahController extends BasePanel {
        private AutoWahEffect effect;
        @AlignedHorizontal(align = Alignment.CENTER)
        @Anchored(w = 0.995f)
        @LayoutSpec(w = 0.025f)
        public final VerticalSlider[] sliders = new VerticalSlider[6];

        public AutoWahController() {
            // The loop bound of 6 matches the length of every parallel array and of params.
            for (int i = 0; i < 6; i++) {
                this.sliders[i] = new VerticalSlider(AutoWahEffect.defaults[i], AutoWahEffect.mins[i], AutoWahEffect.maxs[i]);
                this.sliders[i].setTitle(AutoWahEffect.paramNames[i]);
                this.sliders[i].setClickListener(() -> AutoWahEffect.AutoWahController.this.pushToEffect());
            }
        }

        private void pushToEffect() {
            for (int i = 0; i < 6; i++) {
                // Writes every slider's value into the bound effect, so this depends on bind
                // having run first; createController always calls bind before returning the panel.
                this.effect.params[i] = this.sliders[i].getValue();
            }
            GameApp.settings.update(this.effect);
        }

        public void bind(AutoWahEffect autoWahEffect) {
            this.effect = autoWahEffect;
            for (int i = 0; i < 6; i++) {
                this.sliders[i].setValue(autoWahEffect.params[i], false);
            }
        }
    }
}
