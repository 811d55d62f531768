/*
 * Help dialog running a three-step loop over two groups of three rows. Notes appear one row at a
 * time, a marker steps alongside them, and the extra notes vanish when the loop restarts. phase
 * and timer are the only state, and onDraw both reads and advances them, so the loop runs at the
 * drawing rate. Two tinted panels label the groups with the same strings as the scale row's
 * choices, and the input handlers do nothing.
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
 * Страница справки с анимированным примером, где ноты появляются по очереди.
 */
@IntTag(286)
@ScaleHint(1.8)
@WeightHint(0.85)
public class SpinnerPage extends ButtonDialog {

    @Sized(term = "h - w * 0.1")
    @Anchored(w = 0.9)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(align = Alignment.CENTER)
    private final SpinnerAnimation animation = new SpinnerAnimation();

    public static class SpinnerAnimation extends PannableChartView {

        private final int cellWidth = 960;

        private final SliderItem frame1, frame2, frame3;
        private final SliderItem frame4, frame5, frame6;

        public SpinnerAnimation() {
            // Upper group: notes at 1440, 1680 and 1920, a quarter of 960 apart, with second
            // arguments 0 to 2.
            frame1 = new SliderItem(960 + 240 * 2, 0, 960, 0);
            frame2 = new SliderItem(960 + 240 * 3, 1, 960, 0);
            frame3 = new SliderItem(960 + 240 * 4, 2, 960, 0);

            // Lower group: second arguments 3 and 4 both start at 960, and 5 starts at 1920.
            frame4 = new SliderItem(960, 3, 960, 0);
            frame5 = new SliderItem(960, 4, 960, 0);
            frame6 = new SliderItem(960 * 2, 5, 960, 0);

            this.isHorizontal = true;

            setViewport(new Viewport(1, 1, 10));
        }

        @Override
        protected void onDraw() {
            GameCore.drawComponent(this);

            setViewSize(0, heightDim.evaluate() * 0.125f / 960f);
            computeScale(960, HudRenderer.insetRight * 0.002f, 0);
            setViewSize(0, heightDim.evaluate() * 0.125f);

            drawGrid();
            float w = widthDim.evaluate() * 0.1f;
            NoteRenderer.setCanvas(viewport, false);
            NoteRenderer.drawSelectedNote(frame1, false);
            // Phase 0 shows only the first note of each group; phase 1 adds the second note and
            // phase 2 the third.
            if (phase >= 1)
                NoteRenderer.drawSelectedNote(frame2, false);
            if (phase >= 2)
                NoteRenderer.drawSelectedNote(frame3, false);
            NoteRenderer.drawSelectedNote(frame4, false);
            if (phase >= 1)
                NoteRenderer.drawSelectedNote(frame5, false);
            if (phase >= 2)
                NoteRenderer.drawSelectedNote(frame6, false);

            // The timer drops by lastDelta * 0.001 per draw. Below zero, the phase advances,
            // wrapping 2 to 0, and the timer restarts at 1.
            if ((timer -= GameScreen.lastDelta * 0.001f) < 0) {
                phase = (phase + 1) % 3;
                timer = 1;
            }

            // The marker moves a quarter of 960 per phase from 46.5% of the width; phase 2 adds
            // cellToX(480).
            float x = widthDim.evaluate() * 0.465f + viewport.cellToX(((960 / 4) * phase));
            // The angle is fixed at -45. Scale q = 1 - 0.2 * sin((timer - 0.25)π) is about 0.86 at
            // timer 1, lowest at 0.8 at 0.75, 1 at 0.25 and about 1.14 at 0.
            float a = -45, q = 1 - (float) Math.sin((timer - 0.25f) * Math.PI) * 0.2f;

            // The marker is drawn on the current step of each group, at phase and phase + 3.
            HudRenderer.drawRegionUV(15, x, viewport.pixelOfCell(phase), w, w, a, q);
            HudRenderer.drawRegionUV(15, x, viewport.pixelOfCell(phase + 3), w, w, a, q);
            drawLabels();

            // The tint covers only the two group panels and is reset before the labels are drawn.
            HudRenderer.setTint(TextButton.blueColor);
            float x2 = widthDim.evaluate() * 0.025f;
            HudRenderer.drawScaledPanel(x2, viewport.pixelOfCell(0), widthDim.evaluate() * 0.25f,
                    viewport.toPixelX(1), widthDim.evaluate() * 0.01f, 1f);
            HudRenderer.drawScaledPanel(x2, viewport.pixelOfCell(3), widthDim.evaluate() * 0.25f,
                    viewport.toPixelX(1), widthDim.evaluate() * 0.01f, 1f);
            HudRenderer.resetColor();

            TextLabel.drawCentered(x2, viewport.pixelOfCell(0), widthDim.evaluate() * 0.25f, viewport.toPixelX(1),
                    Localization.getString(287), widthDim.evaluate() * 0.2f, viewport.toPixelX(1) * 0.43f);
            TextLabel.drawCentered(x2, viewport.pixelOfCell(3), widthDim.evaluate() * 0.25f, viewport.toPixelX(1),
                    Localization.getString(288), widthDim.evaluate() * 0.2f, viewport.toPixelX(1) * 0.43f);

            GameCore.endFrame();
        }

        /**
         * Current step, 0 to 2; starting at 0 shows only the first note of each group.
         */
        private int phase;
        /**
         * Countdown to the next step; starting at 1 gives the first step a full period.
         */
        private float timer = 1f;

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
