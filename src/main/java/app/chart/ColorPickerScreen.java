/*
 * Shows a colour picker dialog with two interchangeable panels: a grid of twelve palette swatches
 * and a set of hue, saturation and brightness sliders. setColorIndex opens the dialog and chooses
 * the panel: a palette index shows the swatches, and any other value is loaded into the sliders as
 * an RGBA colour. Picking a swatch writes its index straight to SongPanel's preview and closes the
 * dialog. Closing while the sliders are showing converts the slider colour to an index with
 * ChartColors.colorToIndex and writes that instead. The dialog button swaps the panels, and each
 * panel switch re-binds the button to the opposite switch.
 */
package app.chart;

import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout.GridLayout;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.tags.IntTag;
import app.ui.SongPanel;
import app.widget.TextButton;
import app.widget.TextureImage;
import graphics.Colors;
import ui.paging.BasePanel;
import ui.slider.RadialSlider;

@IntTag(236)
@ScaleHint(2.2)
@WeightHint(0.85)
public class ColorPickerScreen extends ButtonDialog {

    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(align = Alignment.CENTER)
    @Sized(w = 0.3)
    @Anchored(w = 0.9)
    private final ColorControls sliderPanel;

    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(align = Alignment.CENTER)
    @Sized(w = 0.3)
    @Anchored(w = 0.9)
    private final GridLayout swatchGrid;

    public ColorPickerScreen() {
        super();
        sliderPanel = new ColorControls();
        // Twelve swatches, each coloured by ChartColors.colorForIndex with base 0, laid out in a 2
        // by 6 grid.
        TextButton[] buttons = new TextButton[12];
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a local so the lambda captures a fixed value per button rather than the
            // loop counter.
            int slot = i;
            TextButton button = new TextButton(ChartColors.colorForIndex(i, 0));
            button.setClickListener(() -> onSwatchPicked(slot));
            buttons[i] = button;
        }
        swatchGrid = new GridLayout(buttons);
        swatchGrid.setGrid(2, 6, true);
        swatchGrid.setCellRatio(0.925f, 0.925f);
    }

    private void showSwatches() {
        // showSwatches and showSliders each point the dialog button at the other, so repeated
        // presses alternate the panels.
        setButtonAction(51, 1f, this::showSliders);
        swatchGrid.setActive(true);
        sliderPanel.setActive(false);
    }

    private void showSliders() {
        setButtonAction(31, 0.8f, this::showSwatches);
        swatchGrid.setActive(false);
        sliderPanel.setActive(true);
    }

    private void onSwatchPicked(int index) {
        SongPanel songPanel = DialogManager.getInstance(SongPanel.class);
        songPanel.setPreviewIndex(index);
        DialogManager.close(this);
    }

    public void setColorIndex(int initialColor, int baseColor) {
        DialogManager.show(this);
        // For a palette index, the swatches are shown, but the sliders are still primed with that
        // entry's RGBA colour so switching panels shows the matching hue, saturation and
        // brightness.
        if (ChartColors.isValidIndex(initialColor)) {
            showSwatches();
            int index = Colors.rgba8888(ChartColors.colorForIndex(initialColor, baseColor));
            sliderPanel.setColorFromIndex(index);
        } else {
            showSliders();
            // Any other value is treated as an RGBA8888 colour and loaded directly into the
            // sliders.
            sliderPanel.hideSliders();
            sliderPanel.setColorFromIndex(initialColor);
        }
    }

    @Override
    protected void onClose() {
        // Only slider mode commits on close, since a swatch pick has already written its index.
        if (sliderPanel.isActive()) {
            int index = ChartColors.colorToIndex(sliderPanel.color);
            SongPanel songPanel = DialogManager.getInstance(SongPanel.class);
            songPanel.setPreviewIndex(index);
        }
    }

    private class ColorControls extends BasePanel {
        /**
         * A single colour object, rebuilt from the sliders on every update and shown on
         * resetButton.
         */
        private final Colors color;
        /**
         * RGBA8888 value stored by pickColor, with -1 meaning none; grayButton restores it and is
         * interactive only while one is stored.
         */
        private int selectedIndex;

        @IntTag(237)
        @AlignedHorizontal(align = Alignment.CENTER, h = -0.4)
        @AlignedVertical(align = Alignment.CENTER)
        @Fixed(h = 0.5)
        private final RadialSlider hueSlider;

        @IntTag(238)
        @AlignedHorizontal(align = Alignment.CENTER, h = 0.1)
        @AlignedVertical(align = Alignment.CENTER)
        @Fixed(h = 0.5)
        private final RadialSlider saturationSlider;

        @IntTag(239)
        @AlignedHorizontal(align = Alignment.CENTER, h = 0.6)
        @AlignedVertical(align = Alignment.CENTER)
        @Fixed(h = 0.5)
        private final RadialSlider brightnessSlider;

        @AlignedHorizontal(align = Alignment.RIGHT)
        @AlignedVertical(align = Alignment.CENTER, h = -0.2)
        @Fixed(h = 0.4)
        private final TextureImage paletteButton;

        @AlignedHorizontal(align = Alignment.RIGHT)
        @AlignedVertical(align = Alignment.CENTER, h = 0.2)
        @Fixed(h = 0.4)
        private final TextureImage grayButton;

        @AlignedHorizontal(h = 0.1)
        @AlignedVertical(align = Alignment.CENTER)
        @Fixed(h = 0.5)
        private final TextButton resetButton;

        private ColorControls() {
            color = new Colors(0, 0, 0, 1);
            selectedIndex = -1;
            Colors gray = ChartColors.colorGray;
            hueSlider = new RadialSlider(180, 0, 360, gray);
            saturationSlider = new RadialSlider(0.4f, 0, 0.8f, gray);
            brightnessSlider = new RadialSlider(0.6f, 0.4f, 0.8f, gray);
            paletteButton = new TextureImage(36, 0.9f);
            grayButton = new TextureImage(54, 0.9f);
            resetButton = new TextButton(color);
            resetButton.setClickListener(this::closeScreen);
            paletteButton.setClickListener(this::pickColor);
            grayButton.setClickListener(this::reapplySelection);
        }

        private void setColorFromIndex(int index) {
            // Converts the RGBA int to hue, saturation and brightness, in that order in the array,
            // and moves each slider to its value.
            float[] hsb = new Colors(index).toHsv(new float[3]);
            hueSlider.setValue(hsb[0], true);
            saturationSlider.setValue(hsb[1], true);
            brightnessSlider.setValue(hsb[2], true);
        }

        private void pickColor() {
            selectedIndex = Colors.rgba8888(color);
        }

        private void closeScreen() {
            DialogManager.close(ColorPickerScreen.this);
        }

        private void reapplySelection() {
            if (selectedIndex != -1) {
                setColorFromIndex(selectedIndex);
            }
        }

        private void hideSliders() {
            hueSlider.syncFromRange(false);
            saturationSlider.syncFromRange(false);
            brightnessSlider.syncFromRange(false);
        }

        @Override
        protected void onUpdate(float deltaTime) {
            float h = hueSlider.getValue();
            float s = saturationSlider.getValue();
            float b = brightnessSlider.getValue();
            color.fromHsv(h, s, b);
            // Alpha is forced to 1 after every rebuild.
            color.a = 1;
            resetButton.setBaseColor(color);
            grayButton.setInteractive(selectedIndex != -1);
        }
    }
}
