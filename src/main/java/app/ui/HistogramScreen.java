/*
 * Dialog holding a horizontally scrollable bar chart of Game.getRecords().levels, where each value
 * runs from 0 to 100 and the content is twice the view's width. Touching selects the bar under the
 * finger. Vertical drags then change that bar's value, and horizontal drags scroll. The drag
 * counters, the pending delta and the adjusting flag build up in onTouchMove and are all cleared
 * in onTouchUp.
 */
package app.ui;

import app.tags.IntTag;
import app.binding.FieldToggle;
import app.dialog.ButtonDialog;
import app.hints.ScaleHint;
import app.sequence.Timeline;
import game.Game;
import game.core.HudRenderer;
import ui.paging.AbstractScrollable;

@IntTag(244)
@ScaleHint(2.0D)
public class HistogramScreen extends ButtonDialog {

    @FieldToggle
    private final HistogramView histogram = new HistogramView();

    private class HistogramView extends AbstractScrollable {
        /**
         * Track and bar colours alternate between even and odd bar indices.
         */
        private final graphics.Colors deepTrack = new graphics.Colors(0.169F, 0.169F, 0.169F, 1.0F);

        private final graphics.Colors darkTrack = new graphics.Colors(0.22F, 0.22F, 0.22F, 1.0F);

        private final graphics.Colors lightBar = new graphics.Colors(0.702F, 0.318F, 0.0F, 1.0F);

        private final graphics.Colors darkBar = new graphics.Colors(0.847F, 0.416F, 0.0F, 1.0F);

        private float barWidth;

        private int selectedBar = 0;
        private int dragDistance;
        private int totalDrag;
        private int pendingDelta = 0;
        private boolean adjusting = false;

        @Override
        public void onDraw() {
            float contentWidth = getContentSize(0);
            float top = heightDim.evaluate() * 0.17F;
            float barAreaHeight = heightDim.evaluate() * 0.73F;
            float left = 0.0F;

            Timeline timeline = Game.getRecords();
            // Each bar gets an equal share of the content width. With 10 levels, each bar is one
            // fifth of the view width, since the content is two view widths.
            this.barWidth = contentWidth / timeline.levels.length;

            for (int i = 0; i < (timeline.levels).length; i++) {
                float x = left + i * this.barWidth;
                // Values are percentages of the bar area, so a level of 50 fills half of it.
                float barHeight = timeline.levels[i] * barAreaHeight / 100.0F;
                float barTop = top + barAreaHeight - barHeight;
                int t = i % 2;

                HudRenderer.setTint(t == 0 ? this.darkTrack : this.deepTrack);
                HudRenderer.drawBox((int)x, top, (int)this.barWidth + 1, barAreaHeight);

                HudRenderer.setTint(t == 0 ? this.darkBar : this.lightBar);
                HudRenderer.drawBox((int)x, barTop, (int)this.barWidth + 1, barHeight);
                HudRenderer.resetColor();
                HudRenderer.setTextStyle(1);

                HudRenderer.setFontScale(heightDim.evaluate() * 0.06F);
                // The 1-based bar number is drawn above the area, and the value is drawn at 46% of
                // the area's height.
                HudRenderer.createText((int)x, top - 13.0F * barAreaHeight / 100.0F, (int)this.barWidth, (i + 1) + "");

                HudRenderer.setFontScale(heightDim.evaluate() * 0.055F);
                HudRenderer.createText((int)x, 46.0F * barAreaHeight / 100.0F + top, (int)this.barWidth, timeline.levels[i] + "");
            }
        }

        @Override
        protected boolean onTouchDown(int screenX, int screenY, int pointer) {
            setAxisEnabled(0, true);
            Timeline timeline = Game.getRecords();
            // This uses the barWidth from the last draw. Out-of-range results, including those
            // from a zero width before the first draw, are clamped to the first or last bar.
            this.selectedBar = (int)(screenX / this.barWidth);
            if (this.selectedBar < 0) this.selectedBar = 0;
            if (this.selectedBar >= timeline.levels.length) this.selectedBar = timeline.levels.length - 1;
            return true;
        }

        // Vertical drags adjust the selected bar; once vertical movement passes the
        // threshold, horizontal scrolling is disabled for the rest of the gesture.
        @Override
        protected boolean onTouchMove(int screenX, int screenY, int pointer) {
            int deltaY = com.badlogic.gdx.Gdx.input.getDeltaY(this.activePointer);
            this.totalDrag += Math.abs(deltaY);

            // Horizontal travel is counted only while horizontal scrolling is still enabled.
            if (isAxisScrollable(0)) {
                int deltaX = com.badlogic.gdx.Gdx.input.getDeltaX(this.activePointer);
                this.dragDistance += Math.abs(deltaX);
            }

            // Once horizontal travel reaches the friction threshold, or the close button is held,
            // vertical moves no longer change values.
            if (!HistogramScreen.this.closeButton.isPressed() && this.dragDistance < this.frictionCurve.evaluate()) {
                if (this.totalDrag > this.frictionCurve.evaluate()) {
                    setAxisEnabled(0, false);
                }

                // Until adjusting starts, movement builds up until it reaches height/30. After
                // that, each height/200 of movement changes the value by 1. At height 600, that is
                // 20 px to start and then 3 px per step. A positive deltaY lowers the value.
                if (!this.adjusting && (int)((this.pendingDelta + deltaY) / (this.heightDim.evaluate() / 30.0D)) == 0) {
                    this.pendingDelta += deltaY;
                } else {
                    this.adjusting = true;
                    Timeline timeline = Game.getRecords();
                    int delta = (int)((this.pendingDelta + deltaY) / (this.heightDim.evaluate() / 200.0D));
                    if (delta == 0) {
                        this.pendingDelta += deltaY;
                    } else {
                        // The new value is kept within 0 to 100, and leftover movement is dropped
                        // once a step is applied.
                        timeline.levels[this.selectedBar] = com.badlogic.gdx.math.MathUtils.clamp(timeline.levels[this.selectedBar] - delta, 0, 100);

                        this.pendingDelta = 0;
                    }
                }
            }
            return true;
        }

        @Override
        protected boolean onTouchUp(int screenX, int screenY, int pointer) {
            // Scrolling is re-enabled and all gesture state is cleared, so the next touch starts
            // fresh.
            setAxisEnabled(0, true);
            this.adjusting = false;
            this.dragDistance = 0;
            this.totalDrag = 0;
            this.pendingDelta = 0;
            return false;
        }

        @Override
        public void onUpdate(float dt) {
            // The content width is reset on every update to twice the current view width.
            setContentSize(0, widthDim.evaluate() * 2.0F);
        }
    }
}
