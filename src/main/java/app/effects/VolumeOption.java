/*
 * Exposes one volume parameter, default 1 and ranging 0 to 2, as an effect option with a slider
 * panel. The option keeps its value in params. createController returns one widget shared by every
 * option and rebinds it each time, so the slider shows the bound option's value. A slider click
 * copies the slider value back into params and passes the option to the app settings.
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

public class VolumeOption extends Effect {
    private static final String[] labels = {
            "Volume"
    };

    private static final float[] defaults = {
            1.0f
    };

    private static final float[] minimums = {
            0.0f
    };
    private static final float[] maximums = {
            2.0f
    };
    /**
     * Static, so it is built on the first createController call and reused after that; it points
     * only at the option bound most recently.
     */
    private static VolumeWidget widget;

    public VolumeOption() {
        super(117, "volume", labels.length);
        // Seeds params from the defaults; arraycopy copies params.length values, so defaults must
        // be at least that long.
        System.arraycopy(defaults, 0, params, 0, params.length);
    }

    @Override
    public Effect copy() {
        return new VolumeOption();
    }

    @Override
    public BasePanel createController() {
        if (widget == null) widget = new VolumeWidget();
        // Rebinding is needed on every call because the widget is shared, and it would otherwise
        // still write into the previous option.
        widget.bindOption(this);
        return widget;
    }

    public static class VolumeWidget extends BasePanel {
        @LayoutSpec(w = 0.025f)
        @Anchored(w = 0.145f)
        @AlignedHorizontal(align = Alignment.CENTER)
        public final VerticalSlider[] sliders = new VerticalSlider[1];

        private VolumeOption option;

        public VolumeWidget() {
            sliders[0] = new VerticalSlider(SliderFactory.createPercentSlider(defaults[0], minimums[0], maximums[0]));
            sliders[0].setTitle(labels[0]);
            sliders[0].setClickListener(this::saveToOption);
        }

        private void saveToOption() {
            // Copies only as many values as both params and sliders hold, then hands the whole
            // option to the settings.
            for (int i = 0; i < option.params.length && i < sliders.length; i++) {
                option.params[i] = sliders[i].getValue();
            }
            GameApp.settings.update(option);
        }

        public void bindOption(VolumeOption option) {
            this.option = option;
            for (int i = 0; i < option.params.length && i < sliders.length; i++) {
                sliders[i].setValue(option.params[i], false);
            }
        }
    }
}
