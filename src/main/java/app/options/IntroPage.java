/*
 * Help dialog with a static chart example. It shows two selected notes, and four notes at quarter
 * opacity placed alternately at 2 and 3 in their second coordinate. Below them, a tinted banner
 * carries two localized lines. Nothing in the scene depends on time, so each draw rebuilds it
 * identically. The child view ignores all input.
 */
package app.options;

import app.chart.ChartColors;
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
import game.core.GameCore;
import game.core.HudRenderer;

/**
 * Страница справки с анимированным примером нот.
 */
@IntTag(289)
@ScaleHint(1.8)
@WeightHint(0.85)
public class IntroPage extends ButtonDialog {

    @Sized(term = "h - w * 0.1")
    @Anchored(w = 0.9)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(align = Alignment.CENTER)
    private final IntroAnimation animation = new IntroAnimation();

    public static class IntroAnimation extends PannableChartView {

        private final int cellWidth = 960;

        private final SliderItem frame1, frame2;

        private final SliderItem frame3, frame4, frame5, frame6;

        public IntroAnimation() {
            // The two selected notes are 960 long and start at 0 and 1920, leaving one length of
            // gap between them.
            frame1 = new SliderItem(0, 0, 960, 0);
            frame2 = new SliderItem(960 * 2, 0, 960, 0);

            // The faint notes tile 0 to 3840 end to end, alternating between 2 and 3 in the second
            // argument.
            frame3 = new SliderItem(0, 2, 960, 0);
            frame4 = new SliderItem(960, 3, 960, 0);
            frame5 = new SliderItem(960 * 2, 2, 960, 0);
            frame6 = new SliderItem(960 * 3, 3, 960, 0);

            this.isHorizontal = true;

            setViewport(new Viewport(1, 1, 10));
        }

        @Override
        protected void onDraw() {
            GameCore.drawComponent(this);

            // The scale is computed against the height divided by 960, and then the real view
            // height is set for drawing.
            setViewSize(0, heightDim.evaluate() * 0.125f / 960f);
            computeScale(960, HudRenderer.insetRight * 0.002f, 0);
            setViewSize(0, heightDim.evaluate() * 0.125f);

            drawGrid();

            NoteRenderer.setCanvas(viewport, false);
            NoteRenderer.drawSelectedNote(frame1, false);
            NoteRenderer.drawSelectedNote(frame2, false);
            // Opacity 0.25 covers only the four background notes; restoring it to 1 before
            // drawLabels keeps the labels and banner opaque.
            HudRenderer.setOpacity(0.25f);
            NoteRenderer.drawNote(frame3);
            NoteRenderer.drawNote(frame4);
            NoteRenderer.drawNote(frame5);
            NoteRenderer.drawNote(frame6);
            HudRenderer.setOpacity(1);

            drawLabels();

            HudRenderer.setTint(ChartColors.colorText);
            // The banner starts at cell 4.2 and spans 95% of the width from a 2.5% margin, 1.5
            // cells high, so it covers both text lines at 4.2 and 4.7.
            HudRenderer.drawScaledPanel(widthDim.evaluate() * 0.025f, viewport.cellToPixel(4.2f),
                    widthDim.evaluate() * 0.95f, viewport.toPixelX(1.5f), widthDim.evaluate() * 0.01f, 1f);
            HudRenderer.resetColor();

            // Both lines are centred across the full width, with the text limited to 90% of the
            // width and 0.27 cell of height.
            TextLabel.drawCentered(0, viewport.cellToPixel(4.2f), widthDim.evaluate(), viewport.toPixelX(1),
                    Localization.getString(290), widthDim.evaluate() * 0.9f, viewport.toPixelX(0.27f));

            TextLabel.drawCentered(0, viewport.cellToPixel(4.7f), widthDim.evaluate(), viewport.toPixelX(1),
                    Localization.getString(291), widthDim.evaluate() * 0.9f, viewport.toPixelX(0.27f));

            GameCore.endFrame();
        }

        @Override
        protected void updateBase(float delta) {
            // Zoom follows the current width and height on every update.
            viewport.zoomTo(widthDim.evaluate() * 0.3f / 960f);
            viewport.zoomToX(heightDim.evaluate() * 0.150f);
        }

        /**
         * These overrides replace the pannable base class's input handling, so the example can't
         * be moved.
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
