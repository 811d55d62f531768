/*
 * Velocity lane for a chart editor, working on the track returned by Game.getCurrentLevel(). It
 * draws one bar per clip at the clip's tick, with height set by the clip's span on a 0..127 scale,
 * and guide lines for the track's level. A single-pointer drag shows a white ramp, and on release
 * it rewrites the velocities of clips between the two ticks by linear interpolation. Tapping the
 * slider image opens a popup whose entries edit the track's volume and level through counter
 * dialogs.
 */
package app.game;

import app.chart.ChartColors;
import app.chart.PannableChartView;
import app.dialog.DialogManager;
import app.edit.ChangeClipsCommand;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Fixed;
import text.Localization;
import app.model.SliderItem;
import app.screen3.ScreenManager;
import app.timeline.Track;
import app.ui2.Viewport;
import com.badlogic.gdx.math.MathUtils;
import app.widget.PopupMenu;
import app.widget.TextureImage;
import game.Game;
import game.core.HudRenderer;
import ui.paging.BasePanel;

import java.util.ArrayList;

public class VelocityPanel extends BasePanel  {

    /**
     * Slider image pinned to the bottom edge with a fixed width; buildControls uses its position
     * and width to place the popup.
     */
    @AlignedVertical(align=Alignment.BOTTOM)
    @Fixed(w=0.06)
    private final TextureImage velocitySlider;

    /**
     * Chart editor whose viewport converts between ticks and screen x, so the bars and the dragged
     * tick range line up with the chart.
     */
    private final PannableChartView editor;

    /**
     * Drag endpoints: x positions come straight from touch events, and velocities have already
     * been mapped by yToVelocity into 0..127 or a snap value.
     */
    private int dragStartX, dragStartVelocity, dragEndX, dragEndVelocity;
    /**
     * True only between a single-pointer touch down inside the panel and the next touch up; a
     * second pointer cancels it.
     */
    private boolean dragging = false;

    public VelocityPanel(PannableChartView editor) {
        this.editor = editor;
        velocitySlider = new TextureImage(51, 0.9f);
        // The popup is anchored to the slider's width and position, and a click on the slider opens
        // it.
        velocitySlider.setClickListener(() -> buildControls());
    }

    /**
     * Opens a counter dialog over 10..127, preset with the track's level; on confirm,
     * storeFillVelocity writes the chosen value back.
     */
    private void editFillVelocity() {
        DialogManager.showCounter(Localization.getString(47), Game.getCurrentLevel().level, 10, 127, () -> storeFillVelocity());
    }

    /**
     * Same dialog as editFillVelocity, preset with the track's volume and stored through
     * storeDrawVelocity.
     */
    private void editDrawVelocity() {
        DialogManager.showCounter(Localization.getString(47), Game.getCurrentLevel().volume, 10, 127, () -> storeDrawVelocity());
    }

    /**
     * Reads the dialog's counter through DialogManager.getCoins and stores it as the level; it
     * touches only the current track, so no instance state is needed.
     */
    private static void storeFillVelocity() {
        Game.getCurrentLevel().level = DialogManager.getCoins();
    }

    private static void storeDrawVelocity() {
        Game.getCurrentLevel().volume = DialogManager.getCoins();
    }

    /**
     * The popup's first entry shows the volume and opens editDrawVelocity, and the second shows
     * the level and opens editFillVelocity; it sits just right of the slider, at x plus 1.1 slider
     * widths and the click height.
     */
    private void buildControls() {
        ScreenManager.getScreen(PopupMenu.class)
                .setIcons(71, 39)
                .setIconScales(1.0f, 1.0f)
                .setLabels(Localization.getString(48) + ": " + Game.getCurrentLevel().volume,
                        Localization.getString(49) + ": " + Game.getCurrentLevel().level)
                .setActions(() -> editDrawVelocity(), () -> editFillVelocity())
                .showAt(this, velocitySlider.xPosition.evaluate() + velocitySlider.widthDim.evaluate() * 1.1f, velocitySlider.getClickY(), HudRenderer.insetRight * 0.4f, null);
    }

    /**
     * Ramps clip velocities from startVelocity at startTick to endVelocity at endTick, and callers
     * pass startTick <= endTick. Only clips whose getA() tick lies in the closed range change, and
     * only selected ones while the track has a selection. Example: ticks 0..100 with velocities
     * 20..120 give a factor of 1, so a clip at tick 50 gets 70.
     */
    private void rescaleVelocities(int startTick, int endTick, float startVelocity, float endVelocity) {
        Track track = Game.getCurrentLevel();
        ArrayList<Integer> spans = new ArrayList<Integer>();
        ArrayList<SliderItem> slis = new ArrayList<SliderItem>();
        ArrayList<SliderItem> items = track.getClips();
        // a tap without horizontal movement applies the start velocity as is
        float factor = endTick == startTick ? 0 : (endVelocity - startVelocity) / (endTick - startTick);
        boolean selecteOnly = track.getClipList().hasSelection();
        for (int i = 0; i < items.size(); i++) {
            SliderItem sli = items.get(i);
            if(sli.getA() >= startTick && sli.getA() <= endTick && (!selecteOnly || sli.isSelected())) {
                // The interpolated value is cast toward zero, then clamped to 0..127.
                int newVelocity = (int)((sli.getA() - startTick) * factor + startVelocity);
                if(newVelocity < 0)
                    newVelocity = 0;
                else if(newVelocity > 127)
                    newVelocity = 127;
                // The span is recorded before setExtraSpan changes the item, so spans holds each
                // clip's prior value in the same order as the copies in slis.
                spans.add(sli.getSpan());
                sli.setExtraSpan(newVelocity);
                slis.add(sli.copy());
            }
        }
        // A command is pushed only when at least one clip changed, so a drag over no clips leaves
        // the clip item stack untouched.
        if(slis.size() > 0)
            track.getClipItems().push(new ChangeClipsCommand(slis, spans));
    }

    @Override
    protected void onDraw() {
        HudRenderer.setSnapToEdges(true);
        // The panel width also scales the bar thickness and the guide-line thickness, so both grow
        // with the panel.
        float bounds = widthDim.evaluate();
        HudRenderer.drawArrowDirected(0, 0, bounds, false, true);
        HudRenderer.drawFrame(this, ChartColors.colorSurface);

        Track i = Game.getCurrentLevel();

        ArrayList<SliderItem> items = i.getClips();
        Viewport vrt = editor.getViewport();

        float bar_thickness = bounds * 0.2295f * 0.04f;
        HudRenderer.setTint(ChartColors.colorDarkGray);
        float thickness = bounds * 0.2295f * 0.012f;
        // Level guide: level 0 maps to the full height and 127 to 0. For example, height 254 and
        // level 100 give 254 - 200 = 54, the same mapping the drag preview uses.
        float loc = heightDim.evaluate() - ((heightDim.evaluate() * Game.getCurrentLevel().level) / 127);
        // Edge lines at 0 and at height minus their own thickness, with the level line between
        // them, all drawn while edge snapping is on.
        HudRenderer.drawBox(0, 0, widthDim.evaluate(), thickness * 1.5f);
        HudRenderer.drawBox(0, loc, widthDim.evaluate(), thickness);
        HudRenderer.drawBox(0, heightDim.evaluate() - thickness * 1.5f, widthDim.evaluate(), thickness * 1.5f);
        HudRenderer.setSnapToEdges(false);
        HudRenderer.setTint(i.getRenderer().getBaseColor());

        // Unselected bars are drawn first in the track's base colour, so the orange selected bars
        // drawn next sit above them.
        for (int j = 0; j < items.size(); j++) {
            SliderItem item = items.get(j);
            if (!item.isSelected()) {
                float startx = vrt.cellToX(item.getA());

                // Bars lying outside the insets are skipped; startx comes from the viewport, so it
                // already includes the chart's pan.
                if ((startx + bar_thickness > -HudRenderer.insetLeft) && (startx < HudRenderer.insetRight)) {
                    // The box runs from heightDim - extent to heightDim, so a span of 127 fills
                    // the whole panel and 0 draws nothing.
                    float extent = heightDim.evaluate() * item.getSpan() / 127;
                    HudRenderer.drawBox(startx, heightDim.evaluate() - extent, bar_thickness, extent);
                }

            }
        }
        HudRenderer.setTint(ChartColors.colorOrange);
        for (int j = 0; j < items.size(); j++) {
            SliderItem item = items.get(j);
            if (item.isSelected()) {
                float startx = vrt.cellToX(item.getA());
                if ((startx + bar_thickness > 0) && (startx < HudRenderer.insetRight)) {
                    float extent = heightDim.evaluate() * item.getSpan() / 127;
                    HudRenderer.drawBox(startx, heightDim.evaluate() - extent, bar_thickness, extent);
                }
            }
        }

        // While dragging, a white line joins the two drag points, each velocity turned back into a
        // y by the inverse of yToVelocity.
        if(dragging) {
            HudRenderer.setTint(ChartColors.colorWhite);
            float start = heightDim.evaluate() * (1 - (float)dragStartVelocity / 127);
            float end = heightDim.evaluate() * (1 - (float)dragEndVelocity / 127);
            HudRenderer.drawLine(dragStartX, start, dragEndX, end, bar_thickness);
        }

        HudRenderer.resetColor();
    }

    @Override
    protected boolean onTouchDown(int x, int y, int pointer) {
        // Any extra pointer cancels an active ramp; the event is never consumed here, so other
        // handlers still see it.
        if(pointer > 0) {
            dragging = false;
            return false;
        }
        // A drag starts only inside the panel, with the end equal to the start, so a release
        // without movement applies one velocity at one tick.
        if(containsPoint(x, y)) {
            dragging = true;
            dragStartX = x;
            dragStartVelocity = yToVelocity(y);
            dragEndX = x;
            dragEndVelocity = dragStartVelocity;
        }
        return false;
    }

    @Override
    protected boolean onTouchMove(int x, int y, int pointer) {
        if(dragging) {
            dragEndX = x;
            dragEndVelocity = yToVelocity(y);
        }
        // Moves are consumed only while a drag is active.
        return dragging;
    }

    @Override
    protected boolean onTouchUp(int x, int y, int pointer) {
        if(dragging) {
            // Pixel x positions become ticks through the viewport; a right-to-left drag swaps both
            // ticks and velocities so the range passed on is ascending.
            int startTick = editor.getViewport().toCellX(dragStartX);
            int endTick = editor.getViewport().toCellX(dragEndX);
            if(startTick > endTick) {
                rescaleVelocities(endTick, startTick, dragEndVelocity, dragStartVelocity);
            } else
                rescaleVelocities(startTick, endTick, dragStartVelocity, dragEndVelocity);

        }
        // Reset on every release, including releases with no drag in progress.
        dragging = false;
        return false;
    }

    /**
     * Maps a y to 0..127, where y = heightDim gives 0 and y = 0 gives 127. Example: height 200 and
     * y 50 give (150/200)*127 = 95.
     */
    public int yToVelocity(int y) {
        int velocity = (int) (((heightDim.evaluate() - y) / heightDim.evaluate()) * 127);
        // snap to the current level and to the range ends
        if (GameScreen.animationsOn) {
            // The snap radius is 8 when GameScreen.darkModeOn and 10 otherwise; with level 100 and
            // radius 10, a raw 95 returns 100. Checks run in the order level, 127, 0, so the level
            // wins where the ranges overlap.
            int i;
            if (GameScreen.darkModeOn)
                i = 8;
            else
                i = 10;
            if (Math.abs(velocity - Game.getCurrentLevel().level) < i)
                return Game.getCurrentLevel().level;
            if (Math.abs(velocity - 127) < i)
                return 127;
            if (Math.abs(velocity) < i)
                return 0;
        }
        // Unsnapped values are clamped because a y outside the panel maps below 0 or above 127.
        return MathUtils.clamp(velocity, 0, 127);
    }
}
