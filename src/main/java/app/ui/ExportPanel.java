/*
 * Export dialog where the user picks an output format, a bitrate and a cue option; the getters
 * pass these choices and a file name to the caller. The format grid drives which controls are
 * active: only the first format enables the "..." button, which hides itself when pressed and
 * shows the bitrate grid in its place, and index 4 turns off the button, the grid and the cue box.
 * onOpen resets to the first format, bitrate index 3 and an unflipped cue box. Confirming tells
 * Sound whether format 4 was chosen and then closes the dialog.
 */
package app.ui;

import app.tags.IntTag;
import app.tags.StringTag;
import app.binding.IntValue;
import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.ui2.TextLabel;
import app.widget.ChoiceGrid;
import app.widget.FlipCard;
import app.widget.TextButton;
import game.Game;
import text.Localization;
import audio.Sound;

@IntTag(263)
@ScaleHint(1.5D)
@WeightHint(0.85D)
public class ExportPanel extends ButtonDialog {

    /**
     * Indexed by the format grid's selected index, so the order must match the five label ids
     * given to formatSelector.
     */
    private static final String[] extensions = new String[] { ".mp3", ".wav", ".ogg", ".flac", ".mid" };

    /**
     * These strings serve as the grid's labels and as the return value of getBitrate, so index 3
     * yields "128".
     */
    private static final String[] bitrates = new String[] { "80", "96", "112", "128", "160", "192", "224", "256", "320" };


    @StringTag("...")
    @Sized(h = 0.12D)
    @AlignedHorizontal(w = 0.1D)
    @AlignedVertical(h = 0.30000001192092896D)
    @Anchored(w = 0.12D)
    private final TextButton exportButton = new TextButton(TextButton.blueColor);

    @IntTag(272)
    @Sized(h = 0.12D)
    @AlignedHorizontal(align = app.layout2.Alignment.CENTER)
    @AlignedVertical(h = 0.6D)
    @Anchored(w = 0.6D)
    private final FlipCard cueBox = new FlipCard();

    @IntTag(264)
    @Sized(h = 0.18D)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.77D)
    @Anchored(w = 0.6D)
    private final TextButton confirmButton;


    @IntValue(3)
    @Sized(h = 0.14749999344348907D)
    @AlignedHorizontal(w = 0.45D)
    @AlignedVertical(h = 0.07500000298023224D)
    @Anchored(w = 0.45D)
    private final ChoiceGrid formatSelector;

    @IntValue(2)
    @Sized(h = 0.14749999344348907D)
    @AlignedHorizontal(w = 0.55D)
    @AlignedVertical(h = 0.30000001192092896D)
    @Anchored(w = 0.35D)
    private final ChoiceGrid bitrateSelector;

    public ExportPanel() {
        this.confirmButton = new TextButton(TextButton.blueColor);
        this.formatSelector = new ChoiceGrid(new int[] { 266, 267, 268, 269, 270 });
        this.bitrateSelector = new ChoiceGrid(bitrates);
        this.bitrateSelector.setColumns(3);
        this.bitrateSelector.setColumnMajor(false);
        this.confirmButton.setClickListener(this::onCloseTapped);
        this.formatSelector.setClickListener(this::updateControls);
        this.exportButton.setClickListener(this::runAction);
    }

    private void onCloseTapped() {
        // Sound is configured before the dialog closes, based on whether the last format (".mid")
        // is selected.
        Sound.configure((this.formatSelector.getSelectedIndex() == 4));
        DialogManager.close(this);
    }

    private void runAction() {
        this.exportButton.setActive(false);
        // Pressing "..." hides it and reveals the bitrate grid, but the grid only shows while
        // format 0 is selected.
        this.bitrateSelector.setActive((this.formatSelector.getSelectedIndex() == 0));
    }

    @Override
    protected void onDraw() {
        TextLabel.drawCentered(
                widthDim.evaluate() * 0.1F, 0.075F * heightDim.evaluate(),
                -1.0F, heightDim.evaluate() * 0.1475F,
                Localization.getString(265),
                widthDim.evaluate() * 0.3F,
                heightDim.evaluate() * 0.1475F * 0.325F);

        // The bitrate caption is drawn only while the bitrate grid is visible.
        if (this.bitrateSelector.isActive()) {
            TextLabel.drawCentered(
                    widthDim.evaluate() * 0.1F, heightDim.evaluate() * 0.3F,
                    -1.0F, heightDim.evaluate() * 0.1475F,
                    Localization.getString(271),
                    widthDim.evaluate() * 0.3F,
                    heightDim.evaluate() * 0.1475F * 0.325F);
        }
    }

    public boolean isCueEnabled() {
        return this.cueBox.isFlipped();
    }

    public String getExtension() {
        return extensions[getFormatIndex()];
    }

    public int getFormatIndex() {
        return this.formatSelector.getSelectedIndex();
    }

    public String getBitrate() {
        return bitrates[this.bitrateSelector.getSelectedIndex()];
    }

    public String getFileName() {
        String input = Game.getSession().getCurrentName();
        // When the session has no current name, the file name falls back to "Untitled" plus the
        // extension.
        if (input != null) {
            return Game.getSession().getNames().resolveName(input) + getExtension();
        }
        return "Untitled" + getExtension();
    }

    private void updateControls() {
        // With format 0, this keeps exactly one of the button and the grid active. If the grid was
        // hidden, the button turns on and the last line keeps the grid off. If the grid was shown,
        // the button stays off and the grid stays on.
        if (this.formatSelector.getSelectedIndex() == 4) {
            this.exportButton.setActive(false);
            this.bitrateSelector.setActive(false);
        } else if (this.formatSelector.getSelectedIndex() == 0) {
            if (!this.bitrateSelector.isActive()) {
                this.exportButton.setActive(true);
            }
        } else {
            this.exportButton.setActive(false);
        }
        // The cue box is offered only for formats other than 4, and only when the progress stats
        // report support.
        this.cueBox.setActive((this.formatSelector.getSelectedIndex() != 4 && Game.getProgress().getStats().isSupported()));
        // This must run after the export button's state is set, because it reads that state.
        this.bitrateSelector.setActive((!this.exportButton.isActive() && this.formatSelector.getSelectedIndex() == 0));
    }

    @Override
    protected void onOpen() {
        this.formatSelector.setSelectedIndex(0);
        this.exportButton.setActive(true);
        this.bitrateSelector.setSelectedIndex(3);
        this.bitrateSelector.setActive(false);
        this.cueBox.setFlipped(false);
        this.cueBox.setActive(Game.getProgress().getStats().isSupported());
    }
}
