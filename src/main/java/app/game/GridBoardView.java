/*
 * Interactive panel that draws a lane of intervals on a value-over-time chart and edits it with
 * the pointer according to the selected tool. Tool 1 erases intervals under the pointer, tool 0
 * adds an interval from press to release when feature 1 is enabled, and tool 2 either selects a
 * range or drags an existing selection. Touch handlers turn screen x into cells through the shared
 * viewport and screen y into values between the bounds, snapping both through findSnapValue and
 * findTargetValue. onDraw maps values back to pixels with height*(1 - value/max). Drag state is
 * set on touch down, updated on move and reset on touch up.
 */
package app.game;

import app.binding.IntValue;
import app.chart.ChartColors;
import app.chart.PannableChartView;
import app.dialog.DialogManager;
import app.layer.Layer;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Fixed;
import text.Localization;
import app.model.Bounds;
import automation.Interval;
import automation.Lane;
import app.play.RadialMenu;
import app.screen3.ScreenManager;
import app.selection.ItemLayout;
import app.selection.ModeSelector;
import app.timeline.TrackRenderer;
import app.ui2.Viewport;
import com.badlogic.gdx.math.MathUtils;
import app.ui.view.Widget;
import app.visit.Visitor;
import app.widget.PopupMenu;
import app.widget.TextureImage;
import game.Game;
import game.Progress;
import game.ToolState;
import static game.core.GameScreen.lastDelta;
import game.core.HudRenderer;
import java.util.Iterator;
import ui.paging.BasePanel;

public class GridBoardView extends BasePanel
{
   /*
    |  Interaction
    */

   private int dragStartIndex;
   /**
    * The Index pair holds raw screen x of the press and of the latest move. The Value pair holds
    * the same positions snapped to cells, and the Y pair holds snapped values, not pixels.
    */
   private int dragCurrentIndex;

   private int dragStartValue;
   private int dragCurrentValue;

   private int dragStartY;
   private int dragCurrentY;

   /**
    * Pixel y of the minimum bound line, recomputed in onDraw; e.g. height 600, min 30 and max 120
    * give 450.
    */
   private float limitLineY;
   /**
    * Zero until the first onDraw. Touch handlers use it through computeMinSpan, so hit sizes
    * follow the drawn line width.
    */
   private float lineWidth;

   private TrackRenderer colorScheme;

   /**
    * Set by a tool-2 press that lands on a selected interval, so the drag moves the selection
    * instead of drawing a range. mergedDuringDrag records that a move actually shifted it.
    */
   private boolean canMerge = false;
   private boolean mergedDuringDrag = false;


   /*
    |  State
    */

   private boolean dragging = false;
   private final PannableChartView game;
   /**
    * When true, the menu button is hidden and no guide lines are drawn.
    */
   private final boolean readOnly;


   /*
    |  Elements
    */

   @AlignedVertical (align=Alignment.BOTTOM)
   @Fixed (w=0.06)
   private final TextureImage menuButton;

   @IntValue (1)
   @AlignedHorizontal (align=Alignment.RIGHT)
   @AlignedVertical (w=0.005)
   @Fixed (w=0.06)
   public final RadialMenu pointsButton;

   @AlignedHorizontal (align=Alignment.RIGHT)
   @AlignedVertical (align=Alignment.BOTTOM, w=0.06)
   @Fixed (w=0.06)
   private final TextureImage undoButton;

   @AlignedHorizontal (align=Alignment.RIGHT)
   @AlignedVertical (align=Alignment.BOTTOM)
   @Fixed (w=0.06)
   private final TextureImage shareButton;

   @AlignedHorizontal (align=Alignment.RIGHT)
   @AlignedVertical (align=Alignment.BOTTOM, w=0.12)
   @Fixed (w=0.06)
   private final TextureImage resetButton;


   /*
    |  Lifecycle
    */

   public GridBoardView(PannableChartView game, boolean readOnly) {
      this.game = game;
      this.readOnly = readOnly;

      menuButton = new TextureImage(51, 0.9f);
      menuButton.setClickListener (this::showMenuDialog);

      // Its selection is the tool number: a click writes it to ToolState, and onVisit reads it
      // back.
      pointsButton = new RadialMenu(39, 37, 63);
      pointsButton.setFlipped (true);
      pointsButton.setIcons (ChartColors.colorAmber, ChartColors.colorRed, ChartColors.colorBlue);
      pointsButton.setClickListener (this::submitScore);

      undoButton = new TextureImage(36, 0.9f);
      shareButton = new TextureImage(54, 0.9f);
      resetButton = new TextureImage(37, 0.9f);

      // These handlers act on the current lane or the mode selector; onUpdate shows the buttons
      // only for tool 2.
      undoButton.setClickListener (this::requestHint);
      shareButton.setClickListener(() -> shareScore (game));
      resetButton.setClickListener (this::resetBoard);

      setLayer (Layer.BOARD);
   }


   /*
    |  Commands
    */

   private float computeMinSpan() {
      // Converts two line widths from pixels to cells for hit tests, e.g. lineWidth 4 at zoom 2
      // gives 4 cells.
      return (lineWidth * 2.0f) / game.getViewport().getZoomX();
   }


   /*
    |  State
    */

   private boolean isModeA() {
      return ToolState.getSelectedTool() == 1;
   }


   private boolean isModeB() {
      return ToolState.getSelectedTool() == 0;
   }


   private boolean isModeC() {
      return ToolState.getSelectedTool() == 2;
   }


   /*
    |  Level Info
    */

   private static void saveGameState() {
      // Stores the coin count from DialogManager in the effects' pitch bend range. It runs as the
      // counter dialog's result callback.
      Game.getCurrentLevel().getEffects().setPitchBendRange (DialogManager.getCoins());
   }


   private static void discardGame() {
      Game.getCurrentLevel().getEffects().reset();
   }


   /*
    |  Callbacks
    */

   private void showMenuDialog() {
      // With locked bounds the menu offers only a confirm dialog that resets the effects.
      // Otherwise a one-item popup shows the level count and opens a counter from 1 to 99.
      if (Bounds.isLocked()) {
         DialogManager.showInfo (Localization.getString(118), Localization.getString(118) + "?",
            GridBoardView::discardGame);
      } else {
         PopupMenu menu = ScreenManager.getScreen(PopupMenu.class)
            .setIcons(39)
            .setLabels(Localization.getString(66) + ": " + Game.getCurrentLevel().getEffects().getLevelCount())
            .setActions(this::confirmRestart);

         Widget anchor = menuButton;

         // Placed right of the button, 1.1 of its width from its x, at the y of the click.
         menu.showAt(anchor, anchor.xPosition.evaluate() + menuButton.widthDim.evaluate() * 1.1f, menuButton.getClickY(),
            HudRenderer.insetRight * 0.32f, null);
      }
   }


   private void submitScore() {
      ToolState.setSelectedTool (pointsButton.getSelection());
   }


   private void requestHint() {
      // Collects the selection only while the lane is editable, which matches the button's
      // interactive state in onUpdate.
      if (getHistory().isEditable()) {
         ModeSelector.forCurrentState().collectSelected();
      }
   }


   private static void shareScore(PannableChartView game) {
      if (ModeSelector.forCurrentState().hasItems()) {
         ModeSelector.forCurrentState().selectCurrent(game.getViewport());
      }
   }


   private void resetBoard() {
      getHistory().clearAll();
   }


   private void confirmRestart() {
      DialogManager.showCounter (Localization.getString(67),
         Game.getCurrentLevel().getEffects().getLevelCount(),
         1, 99, GridBoardView::saveGameState);
   }


   /*
    |  rendering
    */

   private void drawTile
      (boolean active, float x1, float y1, float x2, float y2, float px, float py)
   {
      // Selected segments are drawn orange, the others in the scheme's border color.
      HudRenderer.setTint (active ? ChartColors.colorOrange : colorScheme.getBorderColor());
      HudRenderer.drawLine (x1, y1, x2, y2, lineWidth);
      float patchSize = lineWidth * 3.0f;

      // A negative py marks a segment that needs no connector. Otherwise a thinner line joins the
      // previous end to this start, leaving 0.45 of a patch clear around the previous end.
      if (py >= 0.0f) {
         // connect to the previous segment
         if (px == x1) {
            // vertical connector
            if (y1 > py) {
               HudRenderer.drawLine (px, py + (patchSize * 0.45f), x1, y1, lineWidth * 0.45f);
            } else {
               HudRenderer.drawLine (px, py - (patchSize * 0.45f), x1, y1, lineWidth * 0.45f);
            }
         } else {
            HudRenderer.drawLine(px + (patchSize * 0.45f), py, x1, py, lineWidth * 0.45f);
         }
      }

      // Square patches three line widths wide are centred on both ends, first in the segment tint
      // and then again in the outline tint with a last argument of 0.5.
      float offset = 0.5f * patchSize;

      HudRenderer.drawScaledPanel (x1 - offset, y1 - offset, patchSize, patchSize, offset, 1.0f);
      HudRenderer.drawScaledPanel (x2 - offset, y2 - offset, patchSize, patchSize, offset, 1.0f);
      HudRenderer.setTint (colorScheme.getOutlineColor());
      HudRenderer.drawScaledPanel (x1 - offset, y1 - offset, patchSize, patchSize, offset, 0.5f);
      HudRenderer.drawScaledPanel (x2 - offset, y2 - offset, patchSize, patchSize, offset, 0.5f);
   }


   private void drawMove (Interval seg, Interval last)
   {
      Viewport viewport = game.getViewport();

      float startIndex = viewport.cellToX (seg.getStartTick());
      float endIndex = viewport.cellToX (seg.getEndTick());

      float prevIndex;
      if (last == null) {
         prevIndex = startIndex;
      } else {
         prevIndex = viewport.cellToX (last.getEndTick());
      }

      // Culls by this segment's end and the previous segment's end, so a connector that starts on
      // screen is still drawn. The margin of one line width keeps patches at the edges.
      if (endIndex <= -HudRenderer.insetLeft - lineWidth ||
          prevIndex >= HudRenderer.insetRight + lineWidth)
      {
         // skip offscreen
         return;
      }

      // Value to pixel: max maps to 0 and zero to the full height; e.g. height 600, max 120 and
      // value 90 give 150.
      float startY = heightDim.evaluate() * (1.0f - seg.getStartValue() / (float) getMaxBound());
      float endY = heightDim.evaluate() * (1.0f - seg.getEndValue() / (float) getMaxBound());

      float prevY;

      // No connector is drawn when there is no previous segment or the previous one ends exactly
      // where this one starts, in both tick and value.
      if (last == null ||
          (last.getEndTick() == seg.getStartTick() &&
           last.getEndValue() == seg.getStartValue()))
      {
         prevY = -1;
      } else {
         prevY = heightDim.evaluate() * (1.0f - last.getEndValue() / (float) getMaxBound());
      }

      drawTile(seg.isSelected(), startIndex, startY, endIndex, endY, prevIndex, prevY);
   }


   /*
    |  Util
    */

   protected Lane getHistory() {
      // Every edit and draw works on the selected lane of the current level's effects, looked up
      // again on each call.
      return Game.getCurrentLevel().getEffects().getSelected();
   }


   /*
    |  minValue offset
    */

   protected int getMinBound() {
      return Bounds.getMinValue();
   }


   /*
    |  snap tile size
    */

   public int getTileSize() {
      // Integer division, e.g. max 120 gives 7 with dark mode on and 10 with it off. The result is
      // the snap radius for values.
      return getMaxBound() / (GameScreen.darkModeOn ? 16 : 12);
   }


   /*
    |  maxValue offset
    */

   protected int getMaxBound() {
      return Bounds.getMaxValue();
   }


   /*
    |  scaleMinValue offset
    */

   protected int getScaleMin() {
      return Bounds.getScaleMinValue();
   }


   /*
    |  BasePanel
    */

   @Override
   protected void onDraw() {
      HudRenderer.setSnapToEdges(true);

      HudRenderer.drawArrowDirected (0.0f, 0.0f, widthDim.evaluate(), false, true);
      HudRenderer.drawFrame (this, ChartColors.colorSurface);

      Viewport viewport = game.getViewport();

      colorScheme = getColorScheme();

      // 0.459% of the width, e.g. 4.59 at width 1000; strips use 0.2754%.
      lineWidth = widthDim.evaluate() * 0.2295f * 0.02f;

      float strip = widthDim.evaluate() * 0.2295f * 0.012f;

      HudRenderer.setTint (ChartColors.colorDarkGray);
      limitLineY = heightDim.evaluate() - (heightDim.evaluate() * getMinBound() / getMaxBound());
      HudRenderer.drawBox (0.0f, 0.0f, widthDim.evaluate(), strip * 1.5f);
      HudRenderer.drawBox (0.0f, limitLineY, widthDim.evaluate(), strip);

      // Guide lines fall at each 1/count of limitLineY, e.g. count 4 and limitLineY 450 give
      // 112.5, 225 and 337.5, then at limitLineY plus the same offsets. They are thicker when
      // count is under 4 and skipped above 12.
      if (!readOnly && Bounds.getMode() == 0) {
         int count = Game.getCurrentLevel().getEffects().getLevelCount();
         if (count <= 12) {
            for (int i = 1; i < count; i++) {
               float y = limitLineY * i / count;
               HudRenderer.drawBox (0.0f, y, widthDim.evaluate(), strip * (count < 4 ? 0.75f : 0.5f));
            }
            for (int i = 1; i < count; i++) {
               float y = limitLineY + (limitLineY * i / count);
               HudRenderer.drawBox (0.0f, y, widthDim.evaluate(), strip * (count < 4 ? 0.75f : 0.5f));
            }
         }
      }

      HudRenderer.drawBox(0.0f, heightDim.evaluate() - strip * 1.5f, widthDim.evaluate(), strip * 1.5f);

      HudRenderer.setSnapToEdges(false);

      // last trails the loop so each segment can join the previous one; afterwards it holds the
      // final segment for the tail line.
      Interval last = null;
      for (Interval seg : getHistory().getIntervals()) {
         drawMove(seg, last);
         last = seg;
      }

      // Removed intervals fade out. Opacity falls linearly as their fraction grows by the frame
      // delta, so fraction 75 draws at half opacity, and they are dropped through the iterator
      // once the fraction passes 150.
      Iterator<Interval> it = getHistory().getFading().iterator();
      while (it.hasNext()) {
         Interval e = it.next();
         HudRenderer.setOpacity(Math.max(1.0f - e.getFraction() / 150.0f, 0.0f));
         drawMove(e, null);
         e.addFraction(lastDelta);
         if (e.getFraction() > 150.0f) {
            it.remove();
         }
      }
      HudRenderer.setOpacity(1.0f);

      // Extends the final segment's end value flat to the right edge, starting past its end patch.
      if (last != null) {
         HudRenderer.setTint(last.isSelected() ? ChartColors.colorOrange : colorScheme.getBorderColor());
         float previousIndex = viewport.cellToX (last.getEndTick());
         float previousY = heightDim.evaluate() * (1.0f - last.getEndValue() / (float) getMaxBound());
         HudRenderer.drawLine(previousIndex + (lineWidth * 3.0f * 0.45f), previousY,
            widthDim.evaluate(), previousY, lineWidth * 0.45f);
      }

      HudRenderer.resetColor();

      // Drag preview: tool 2 without a selection to move shows the range in raw screen x, and tool
      // 0 shows the interval being drawn, without a connector.
      if (dragging) {
         float startY = heightDim.evaluate() * (1.0f - dragStartY / (float) getMaxBound());
         float currentY = heightDim.evaluate() * (1.0f - dragCurrentY / (float) getMaxBound());

         if (isModeC() && !canMerge) {
            ItemLayout.drawRect (dragStartIndex, 0.0f, dragCurrentIndex, heightDim.evaluate());
         } else if (isModeB()) {
            drawTile(false, viewport.cellToX (dragStartValue), startY,
               viewport.cellToX (dragCurrentValue), currentY, -1, -1);
         }
      }
   }


   /**
    * Fetched on every frame, so a level change takes effect on the next draw.
    */
   protected TrackRenderer getColorScheme() {
      return Game.getCurrentLevel().getRenderer();
   }


   /*
    |  find tile by x
    */

   public int findSnapValue(int x, int y) {
      Viewport viewport = game.getViewport();
      // Cells are floored at 0, so a press left of the origin snaps to the start.
      int px = Math.max(viewport.toCellX (x), 0);
      // Existing intervals get first claim within half the preview width. findTargetValue gets -1,
      // so it skips its own lane snap.
      int snapX = getHistory().snapTo(px, ToolState.previewWidth / 2,
         findTargetValue(-1, y), getTileSize());
      if (snapX != -1) {
         return snapX;
      } else {
         // Otherwise rounds to the nearest preview-width multiple: step 8 and px 13 give 16. Fast
         // mode always uses it; otherwise only within a quarter step, so 13 stays 13 but 15
         // becomes 16.
         int step = ToolState.previewWidth;
         int rx = ((step / 2 + px) / step) * step;

         if (isFastMode()) {
            return rx;
         } else if (Math.abs(px - rx) < ToolState.previewWidth / 4) {
            return rx;
         } else {
            return px;
         }
      }
   }


   /*
    |  find position by y
    */

   public int findTargetValue(int x, int y) {
      // Pixel y to value, clamped to the scale bounds: height 600, y 150 and max 120 give 90.
      int targetY = MathUtils.clamp((int) (((heightDim.evaluate() - y) / heightDim.evaluate()) * getMaxBound()),
         getScaleMin(), getMaxBound());

      // Only a real cell position lets the lane snap the value; findSnapValue passes -1.
      if (x > 0) {
         int snapValue = getHistory().snapTarget(x, targetY, getTileSize());
         if (snapValue != -1) {
            return snapValue;
         }
      }

      if (!isFastMode()) {
         return targetY;
      }

      // In fast mode with bounds mode 0, snaps to multiples of max/(2*count) within a quarter
      // level or a tile. Max 120 and count 3 give 20, 40, 60, 80 and 100 with radius 10, so 47
      // becomes 40.
      if (Bounds.getMode() == 0) {
         int count = Game.getCurrentLevel().getEffects().getLevelCount();
         if (count <= 12) {
            for (int i = 1; i < count * 2; i++) {
               float yp = i * getMaxBound();
               int yi = (int) Math.ceil(yp / (float) count / 2.0f);

               int offset = Math.min((int) ((getMaxBound() / (float) count) / 4.0f), getTileSize());

               if (Math.abs(targetY - yi) < offset) {
                  return yi;
               }
            }
         }
      }

      // Then edges within one tile snap, checked in this order: scale minimum, maximum, minimum
      // bound.
      if (Math.abs(targetY - getScaleMin()) < getTileSize()) {
         return getScaleMin();
      } else   // clip lower
      if (Math.abs(targetY - getMaxBound()) < getTileSize()) {
         return getMaxBound();
      } else   // clip upper
      if (Math.abs(targetY - getMinBound()) < getTileSize()) {
         return getMinBound();
      }

      return targetY;
   }


   /*
    |  animations
    */

   protected boolean isAnimated() {
      // Follows the dark-mode flag; onUpdate requires it to show the reset button.
      return GameScreen.darkModeOn;
   }


   protected boolean isFastMode() {
      return GameScreen.animationsOn;
   }


   /*
    |  Overrides
    */

   @Override
   public void onVisit(Visitor v) {
      // Syncs the radial menu to the tool and drops any selection when a visitor arrives.
      pointsButton.setSelected(ToolState.getSelectedTool());
      getHistory().clearSelection();
   }

   @Override
   protected boolean onTouchDown
      (int x, int y, int pointer)
   {
      // A second pointer cancels the drag. Press events are never consumed.
      if (pointer > 0) {
         dragging = false;
         return false;
      }
      if (containsPoint(x, y)) {
         dragging = true;
         dragStartIndex = x;
         dragCurrentIndex = x;

         dragStartValue = findSnapValue(x, y);
         dragCurrentValue = dragStartValue;

         dragStartY = findTargetValue(dragStartValue, y);
         dragCurrentY = dragStartY;

         // Tool 1 erases the interval under the press at once. Tool 2 checks twice the normal span
         // for a selected interval to choose between moving it and selecting a range.
         if (isModeA()) {
            Interval isect = getHistory().findAt(dragCurrentValue, 0, computeMinSpan());
            if (isect != null) {
               getHistory().remove(isect);
               onMoveCommitted();
            }
         } else if (isModeC()) {
            Interval isect = getHistory().findAt(dragCurrentValue, 0, computeMinSpan() * 2f);
            canMerge = (isect != null) && isect.isSelected();
         }
      }
      return false;
   }


   @Override
   protected boolean onTouchMove
      (int x, int y, int pointer)
   {
      if (!dragging) {
         return dragging;
      }

      // Previous snapped cell, so a moving selection shifts by the snapped step rather than by the
      // raw pointer delta.
      int prevIndex = dragCurrentValue;

      dragCurrentIndex = x;
      dragCurrentValue = findSnapValue(x, y);
      dragCurrentY = findTargetValue(dragCurrentValue, y);

      if (isModeA()) {
         Interval isect = getHistory().findAt(dragCurrentValue, 0,
            (lineWidth * 2f) / game.getViewport().getZoomX());
         if (isect != null) {
            getHistory().remove(isect);
         }
      } else if (isModeC()) {
         if (canMerge) {
            // dt is zero while the pointer stays in one cell. mergedDuringDrag is set only when
            // the lane reports a nonzero previewX after the shift.
            int dt = dragCurrentValue - prevIndex;
            getHistory().shiftBy(dt, 0);
            if (getHistory().previewX != 0) {
               mergedDuringDrag = true;
            }
         }
      }

      return dragging;
   }


   @Override
   protected boolean onTouchUp
      (int x, int y, int pointer)
   {
      if (dragging) {
         int startY, endY;
         int startX, endX;

         // Orders the endpoints by raw screen x: a leftward drag re-snaps the release point as the
         // start and swaps the values, so the interval runs from the left point to the right one.
         if (dragCurrentIndex < dragStartIndex) {
            startX = findSnapValue(dragCurrentIndex, y);
            endX = dragStartValue;

            startY = dragCurrentY;
            endY = dragStartY;
         } else {
            startX = dragStartValue;
            endX = findSnapValue(dragCurrentIndex, y);

            startY = dragStartY;
            endY = dragCurrentY;
         }

         // Negative cells are raised to 0.
         if (startX < 0) startX = 0;
         if (endX < 0) endX = 0;

         if (isModeC()) {
            // The range end is padded by the minimum span and truncated to an int. A press on a
            // selection that never shifted clears the selection instead.
            if (!canMerge) {
               getHistory().setRange(startX, (int) (endX + computeMinSpan()));
            } else if (!mergedDuringDrag) {
               getHistory().clearSelection();
            }
         } else if ((isModeB()) && Progress.isFeatureEnabled(1)) {
            // a move without horizontal extent starts at its end value
            int firstValue = (startX == endX) ? endY : startY;
            // onMoveCommitted is an empty hook that subclasses can override.
            getHistory().add(new Interval(startX, endX, firstValue, endY));
            onMoveCommitted();
         }
      }

      // Reset even when no drag was active, so the next press starts clean.
      dragging = false;
      canMerge = false;
      mergedDuringDrag = false;

      return false;
   }


   @Override
   protected void onUpdate(float dt) {
      // Menu button: hidden when read-only, shown with texture 33 when bounds are locked,
      // otherwise shown only in bounds mode 0.
      if (readOnly) {
         menuButton.setActive (false);
      } else {
         if (Bounds.isLocked()) {
            menuButton.setActive(true);
            menuButton.setTextureIndex(33);
         } else {
            menuButton.setActive(Bounds.getMode() == 0);
            menuButton.setTextureIndex(51);
         }
      }

      // The three action buttons appear only for tool 2, and reset also needs the dark-mode flag.
      // Whether they respond follows lane editability and selector items.
      undoButton.setActive(isModeC());
      shareButton.setActive(isModeC());
      resetButton.setActive(isModeC() && isAnimated());

      undoButton.setInteractive(getHistory().isEditable());
      shareButton.setInteractive(ModeSelector.forCurrentState().hasItems());
      resetButton.setInteractive(getHistory().isEditable());
   }


   /*
    |  Callbacks
    */

   protected void onMoveCommitted() {
   }
}
