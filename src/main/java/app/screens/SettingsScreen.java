/*
 * A settings dialog with a numeric level input, a five-way multiplier picker and a flip toggle,
 * all of which ResultScreen reads when it creates a project. loaded stays false until the first
 * onLayout, so before then the getters return 4 and resetDefaults does nothing; onLayout then
 * applies the defaults. setLocked shows the dialog, disables the toggle and moves the description
 * text.
 */
package app.screens;

import app.binding.IntValue;
import app.chart.ChartColors;
import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.hints.WeightHint;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.tags.IntTag;
import app.ui2.TextLabel;
import app.widget.ChoiceGrid;
import app.widget.FlipCard;
import app.widget.TextInput;
import game.core.HudRenderer;
import text.Localization;
import text.LocalizedString;

@IntTag(207)
@WeightHint(0.85)
public class SettingsScreen extends ButtonDialog {
    /**
     * Package-private so that ResultScreen can read isFlipped directly.
     */
    @IntTag(187)
    @Sized(h = 0.15f)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.55f)
    @Anchored(w = 0.45)
    final FlipCard soundToggle = new FlipCard();
    @IntValue(1)
    @Sized(h = 0.15f)
    @AlignedVertical(h = 0.075f)
    @AlignedHorizontal(w = 0.7)
    @Anchored(w = 0.2)
    private final ChoiceGrid levelPicker;
    /**
     * Parallel to the picker labels, so a selected index maps straight to its multiplier: index 2
     * gives 4.
     */
    private final int[] multipliers = {1, 2, 4, 8, 16};
    private final TextLabel panel = new TextLabel();
    @IntValue(1)
    @Sized(h = 0.15f)
    @AlignedVertical(h = 0.075f)
    @AlignedHorizontal(w = 0.45)
    @Anchored(w = 0.2)
    private final TextInput valueInput;
    private boolean loaded;
    private boolean locked;

    public SettingsScreen() {
        panel.setMultiline(true);
        panel.setContent(new LocalizedString(208));
        panel.setTint(ChartColors.colorMist);
        valueInput = new TextInput();
        valueInput.setInputType(com.badlogic.gdx.Input.OnscreenKeyboardType.NumberPad);
        valueInput.setTextScale(0.375f);
        valueInput.setOnChangeListener(this::onCloseTapped);
        levelPicker = new ChoiceGrid(new String[]{"1", "2", "4", "8", "16"});
        soundToggle.setFlipped(false);
    }

    /**
     * Runs on every text change. A lone "0" is cleared, and anything above 20 is replaced with
     * "20", so a typed 35 becomes 20.
     */
    private void onCloseTapped() {
        if (valueInput.getText().equals("0")) {
            valueInput.setText("");
        }
        if (valueInput.getInt() > 20) {
            valueInput.setText("20");
        }
    }

    @Override
    protected void onDraw() {
        panel.setWrapWidth(widthDim.evaluate() * 0.8f);
        // Locked mode moves the description from 25% to 70% of the height and allows slightly
        // larger text; the separators below are drawn only when unlocked.
        panel.setMaxWidth(heightDim.evaluate() * (locked ? 0.045f : 0.0425f));
        panel.layoutAt(0, heightDim.evaluate() * (locked ? 0.7f : 0.25f),
                widthDim.evaluate(), heightDim.evaluate() * 0.25f);
        TextLabel.drawCentered(widthDim.evaluate() * 0.05f, heightDim.evaluate() * 0.075f,
                -1, heightDim.evaluate() * 0.15f, Localization.getString(209),
                widthDim.evaluate() * 0.3f,
                heightDim.evaluate() * 0.15f * 0.325f);
        // The slash sits at 66.25% of the width, between the input placed at 45% and the picker
        // placed at 70%.
        TextLabel.drawCentered(widthDim.evaluate() * 0.6625f, heightDim.evaluate() * 0.075f,
                -1, heightDim.evaluate() * 0.15f, "/",
                widthDim.evaluate() * 0.05f,
                heightDim.evaluate() * 0.15f * 0.5f);
        if (!locked) {
            HudRenderer.drawSeparator(this, 0.51f);
            HudRenderer.drawSeparator(this, 0.74f);
        }
    }

    public int getMultiplier() {
        if (!loaded) {
            // This fallback of 4 matches the default that resetDefaults selects.
            return 4;
        }
        return multipliers[levelPicker.getSelectedIndex()];
    }

    public int getLevel() {
        if (!loaded) {
            return 4;
        }
        try {
            return valueInput.getInt();
        } catch (NumberFormatException e) {
            return 4;
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        DialogManager.show(this);
        soundToggle.setActive(!locked);
    }

    public void resetDefaults() {
        if (!loaded) {
            return;
        }
        // "4" and index 2 (multiplier 4) keep these defaults equal to the values the getters
        // return before layout.
        valueInput.setText("4");
        levelPicker.setSelectedIndex(2);
        soundToggle.setFlipped(false);
    }

    @Override
    protected void onLayout() {
        loaded = true;
        resetDefaults();
    }
}
