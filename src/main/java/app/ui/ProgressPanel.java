/*
 * Progress dialog that cannot be closed by tapping or with the close button. It draws a rounded
 * track with a blue fill in proportion to the progress fraction and a text line below. The cancel
 * button only runs the callback set by the caller. setProgress stores every value for the bar but
 * refreshes the label text only every 16 calls.
 */
package app.ui;

import app.tags.IntTag;
import app.chart.ChartColors;
import app.dialog.ButtonDialog;
import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.ui2.TextLabel;
import app.widget.TextButton;
import game.core.HudRenderer;
import text.Localization;

@IntTag(263)
@ScaleHint(1.6D)
@WeightHint(0.8D)
public class ProgressPanel extends ButtonDialog {

    @IntTag(3)
    @Sized(h = 0.18D)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.77D)
    @Anchored(w = 0.4D)
    private final TextButton cancelButton = new TextButton(TextButton.redColor);


    private Runnable callback;

    private final TextLabel progressLabel = new TextLabel();

    private boolean showPercent;

    private float progress;

    private int tickCounter = 0;

    public ProgressPanel() {
        // Tap-to-close and the close button are turned off, so the cancel callback is the only way
        // out the dialog provides.
        this.closeOnTap = false;
        this.closeButton.setActive(false);
        this.cancelButton.setClickListener(this::onCloseTapped);
        this.progressLabel.setText("");
    }

    private void onCloseTapped() {
        // Without a callback, cancel does nothing. The dialog does not close itself in either
        // case.
        if (this.callback != null) this.callback.run();
    }

    @Override
    protected void onDraw() {
        float barWidth = widthDim.evaluate() * 0.8F;
        float barX = (widthDim.evaluate() - barWidth) * 0.5F;

        float barY = heightDim.evaluate() * 0.225F;
        float barHeight = heightDim.evaluate() * 0.04F;
        float radius = 0.5F * barHeight;

        HudRenderer.drawPanelWithColor(barX, barY, barWidth, barHeight, radius, ChartColors.colorText);
        HudRenderer.drawPanelWithColor(barX, barY,
                Math.max(barWidth * this.progress, 0.8F * barHeight),
                barHeight, radius, TextButton.blueColor);

        this.progressLabel.setWrapWidth(widthDim.evaluate() * 0.85F);
        this.progressLabel.setMaxWidth(widthDim.evaluate() * 0.03F);
        this.progressLabel.layoutAt(0.0F, heightDim.evaluate() * 0.35F, widthDim.evaluate(), heightDim.evaluate() * 0.1F);
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The label text is refreshed only on every 16th update.
        if (++this.tickCounter >= 16) {
            this.tickCounter = 0;
            // For progress 0.4567, percent mode gives "45.6" and the other mode gives "45".
            String text = this.showPercent ? String.valueOf((int) (progress * 1000.0F) / 10.0F) : String.valueOf((int) (progress * 100.0F));
            this.progressLabel.setText(Localization.formatString(276, text));
        }
    }
}
