/*
 * Help dialog whose only child is a self-running chart example. It shows three notes whose lengths
 * follow one oscillating position, floored to 240-unit steps, 120-unit steps and single units.
 * Each draw derives that position from the global time, updates the three notes, and draws them
 * with a marker and labelled tinted panels. The input handlers are overridden to do nothing, so
 * the view only plays.
 */
package app.options;

import app.chart.PannableChartView;
import app.dialog.ButtonDialog;
import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.model.SliderItem;
import app.project.NoteRenderer;
import app.tags.IntTag;
import text.Localization;
import app.ui2.TextLabel;
import app.ui2.Viewport;
import app.widget.TextButton;
import game.core.GameCore;
import game.core.GameScreen;
import game.core.HudRenderer;

/**
 * Страница справки с анимированным примером шагов 1/4 и 1/8.
 */
@IntTag(281)
@ScaleHint(1.8)
@WeightHint(0.85)
public class BeatPage extends ButtonDialog {

    /**
     * Height is the dialog height minus a tenth of its width; width is 90% of the dialog, centred
     * both ways.
     */
    @Sized(term = "h - w * 0.1")
    @Anchored(w = 0.9)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(align = Alignment.CENTER)
    private final BeatAnimation animation = new BeatAnimation();

    public static class BeatAnimation extends PannableChartView {

        /**
         * Base length in chart units and the cap on the animated offset, so each note's value
         * stays between 960 and 1920.
         */
        private final int cellWidth = 960;

        private final SliderItem frame1, frame2, frame3;


        /**
         * The three notes share a start; their second arguments 0, 2 and 4 match the cells where
         * the labels are drawn.
         */
        public BeatAnimation() {
            frame1 = new SliderItem(0, 0, 960, 0);
            frame2 = new SliderItem(0, 2, 960, 0);
            frame3 = new SliderItem(0, 4, 960, 0);

            this.isHorizontal = true;
            frame1.setSelected(true);
            frame2.setSelected(true);
            frame3.setSelected(true);

            setViewport(new Viewport(1, 1, 10));
        }

        @Override
        protected void onDraw() {
            // All drawing in this method sits between drawComponent and endFrame.
            GameCore.drawComponent(this);

            // The scale is computed against the view height divided by 960, then the real height
            // is set back before drawing.
            setViewSize(0, heightDim.evaluate() * 0.125f / 960f);
            computeScale(960, HudRenderer.insetRight * 0.0002f, 0);
            setViewSize(0, heightDim.evaluate() * 0.125f);

            drawGrid();

            float w = widthDim.evaluate() * 0.1f;
            // sin lies in [-1, 1], so x swings between 0 and 3.2 * w, which is at most 32% of the
            // width.
            float x = (float) ((Math.sin(GameScreen.totalTime / 800d) + 1) * w * 1.6);

            // Chart-cell distance from the left edge to x, capped at cellWidth.
            int q = viewport.toCellX(x) - viewport.toCellX(0);
            if (q > cellWidth) q = cellWidth;

            // Integer division floors q to a multiple of 240 (a quarter of 960) and 120 (an
            // eighth); the third note follows q unrounded. With q = 370 the values are 1200, 1320
            // and 1330.
            frame1.setValue(cellWidth + 240 * (q / 240));
            frame2.setValue(cellWidth + 120 * (q / 120));
            frame3.setValue(cellWidth + 1 * (q / 1));

            NoteRenderer.setCanvas(viewport, false);
            NoteRenderer.drawSelectedNote(frame1, true);
            NoteRenderer.drawSelectedNote(frame2, true);
            NoteRenderer.drawSelectedNote(frame3, true);

            float q1 = w;
            // The marker moves by the same x as the notes, starting from 40% of the width.
            float x1 = 0.4f * widthDim.evaluate() + x, y1 = 0.2f * heightDim.evaluate();

            // Region 15 is drawn once per note, shifted down by two and four cells.
            HudRenderer.drawRegionUV(15, x1, y1, w, q1, 0, 1);
            HudRenderer.drawRegionUV(15, x1, y1 + viewport.toPixelX(2), w, q1, 0, 1);
            HudRenderer.drawRegionUV(15, x1, y1 + viewport.toPixelX(4), w, q1, 0, 1);

            drawLabels();

            // The tint covers only the three label panels and is reset before any text is drawn.
            HudRenderer.setTint(TextButton.blueColor);
            float x2 = widthDim.evaluate() * 0.075f;
            HudRenderer.drawScaledPanel(x2, viewport.pixelOfCell(0), widthDim.evaluate() * 0.15f,
                    viewport.toPixelX(1), widthDim.evaluate() * 0.01f, 1f);
            HudRenderer.drawScaledPanel(x2, viewport.pixelOfCell(2), widthDim.evaluate() * 0.15f,
                    viewport.toPixelX(1), widthDim.evaluate() * 0.01f, 1f);
            HudRenderer.drawScaledPanel(x2, viewport.pixelOfCell(4), widthDim.evaluate() * 0.15f,
                    viewport.toPixelX(1), widthDim.evaluate() * 0.01f, 1f);
            HudRenderer.resetColor();

            // The labels 1/4 and 1/8 sit beside the notes that snap to 240 and 120.
            TextLabel.drawCentered(x2, viewport.pixelOfCell(0), widthDim.evaluate() * 0.15f, viewport.toPixelX(1),
                    "1/4", widthDim.evaluate() * 0.15f, viewport.toPixelX(1) * 0.43f);
            TextLabel.drawCentered(x2, viewport.pixelOfCell(2), widthDim.evaluate() * 0.15f, viewport.toPixelX(1),
                    "1/8", widthDim.evaluate() * 0.15f, viewport.toPixelX(1) * 0.43f);
            TextLabel.drawCentered(x2, viewport.pixelOfCell(4), widthDim.evaluate() * 0.15f, viewport.toPixelX(1),
                    Localization.getString(285), widthDim.evaluate() * 0.15f, viewport.toPixelX(1) * 0.43f);

            GameCore.endFrame();
        }

        @Override
        protected void updateBase(float delta) {
            // Zoom is recomputed from the current size on every update, so the example follows
            // size changes.
            viewport.zoomTo(widthDim.evaluate() * 0.3f / 960f);
            viewport.zoomToX(heightDim.evaluate() * 0.150f);
        }

        /**
         * These overrides don't call super, so the pannable base class's key and touch handling
         * never runs here.
         */
        @Override
        public boolean onKeyDown(int keycode) {
            return false;
        }

        @Override
        public boolean onTouchDown(int x, int y, int pointer) {
            return false;
        }

        @Override
        public boolean onTouchMove(int x, int y, int pointer) {
            return false;
        }

        @Override
        public boolean onTouchUp(int x, int y, int pointer) {
            return false;
        }
    }
}
