/*
 * Turns touch and mouse-wheel input into panning and zooming of a Viewport, and draws the grid,
 * label strip and playback marker over it. A touch flags its pointer for X and/or Y panning
 * according to where it lands relative to the label strips. Moves then scroll when one pointer is
 * flagged on an axis and pinch-scale when two are. Each frame onUpdate animates the viewport,
 * checks for a long press, and rebuilds the viewport's offsets and size from the strip sizes.
 * drawGrid and drawLabels read the step and index fields that computeScale sets, so computeScale
 * has to run before them.
 */
package app.chart;

import app.tutorial.TutorialProgress;
import app.ui2.Viewport;
import audio.Sound;
import game.Game;
import game.core.GameScreen;
import game.core.HudRenderer;
import com.badlogic.gdx.math.MathUtils;
import app.music2.ScaleMask;
import com.badlogic.gdx.Gdx;
import ui.paging.BasePanel;

import java.util.Arrays;

public abstract class PannableChartView extends BasePanel {
   protected Viewport viewport;
   /**
    * Sizes of the two label strips. setViewSize sets them, and onUpdate copies them into the
    * viewport offsets.
    */
   protected float viewWidth, viewHeight;

   /**
    * Per-event deltas: onTouchMove overwrites downXs and downYs after each move, so these measure
    * movement since the previous event, not since the press.
    */
   protected int dragX, dragY;

   /**
    * downX, downY, downPointer and downTime follow only pointer 0's press for long-press
    * detection. Coordinates of zero or less mean no press is pending.
    */
   private int downX;
   private int downY;
   private int downPointer;
   /**
    * Sums the absolute deltas of every move, so jitter back and forth adds up instead of
    * cancelling.
    */
   protected int totalMovement;

   private long downTime;
   protected boolean isHorizontal;
   protected boolean longPressEnabled;
   protected int gridAlpha = 1;
   /**
    * Set by computeScale. Subdivision level i is drawn only while the X zoom exceeds minScale *
    * 2^i.
    */
   private double minScale;

   private int labelStep;

   /**
    * stepSize, firstIndex, lastIndex, xOffset, compact and tickScale are all written by
    * computeScale and read by the draw methods.
    */
   int stepSize;
   int firstIndex;
   int lastIndex;
   float xOffset;
   boolean compact;
   float tickScale;

   float labelAlpha;
   private int lastX;
   private int lastY;
   /**
    * Two follow points at 1/5 and 4/5 of the viewport width, and whether playback has been armed
    * to pin the marker at each.
    */
   private final boolean[] markerPassed = new boolean[2];
   private final float[] markerOffsets = new float[2];
   protected float markerX;
   /**
    * Indexed directly by pointer id. They hold each pointer's last reported position.
    */
   private final int[] downXs, downYs;
   protected boolean[] panXTriggered, panYTriggered;

   public PannableChartView() {
      // Pointer arrays are sized from the platform's pointer count, capped at 100.
      int maxPointers = Math.min(Gdx.input.getMaxPointers(), 100);
      downXs = new int[maxPointers];
      downYs = new int[maxPointers];
      panXTriggered = new boolean[maxPointers];
      panYTriggered = new boolean[maxPointers];
   }

   // A press that stays almost still for 150 ms becomes a long press; after 200 ms the press is dropped.
   private void checkLongPress() {
      // Runs every frame from onUpdate. For example, with insetRight at 1000 the stillness
      // threshold is 10 px. A long press clears the pending press and pointer 0's pan flags so
      // that the same gesture does not also pan.
      if (downX <= 0 || downY <= 0) return;
      if (GameScreen.nowMillis - downTime >= 150) {
         if (totalMovement < HudRenderer.insetRight / 100f) {
            if (longPressEnabled) {
               onLongPress(downX, downY, downPointer, true);
               resetTouch(); resetPanFlags();
            }
         }

         if (GameScreen.nowMillis - downTime >= 200) {
            resetTouch();
         }
      }
   }

   public void setViewport(Viewport viewport) {
      this.viewport = viewport;
   }

   /**
    * Only records the cursor position for wheel zooming; returning false leaves the click
    * unconsumed.
    */
   @Override
   protected boolean onClickAt(int screenX, int screenY) {
      lastX = screenX;
      lastY = screenY;
      return false;
   }

   // Over the left strip the wheel zooms vertically, elsewhere horizontally.
   @Override public boolean onKeyDown(int amount) {
      if (lastX <= viewWidth && lastY >= viewHeight) {
         // The padding is set from the cursor's negated distance to the viewport origin before
         // scaling. A negative wheel amount scales by 1.1 and any other amount by 0.9.
         viewport.setPaddingY(-lastY + viewport.offsetY);
         viewport.scaleY(amount < 0? 1.1f : 0.9f, true);
      }
      else {
         viewport.setPaddingX(-lastX + viewport.offsetX);
         viewport.scaleX(amount < 0? 1.1f : 0.9f, true);
      }

      if (!isHorizontal) TutorialProgress.advanceToStage8();
      return false;
   }

   @Override
   public boolean onTouchDown(int screenX, int screenY, int pointer) {
      downXs[pointer] = screenX;
      downYs[pointer] = screenY;

      // Only pointer 0 starts a long-press candidate and resets the accumulated movement.
      if (pointer == 0) {
         totalMovement = 0;
         downX = screenX;
         downY = screenY;
         downPointer = pointer;
         downTime = GameScreen.nowMillis;
      }

      // A press at or past each strip edge may pan that axis, so a press inside both strips flags
      // neither axis.
      if (screenY >= viewport.offsetY) {
         panYTriggered[pointer] = true;
      }

      if (screenX >= viewport.offsetX) {
         panXTriggered[pointer] = true;
      }

      return onPointDown(screenX, screenY, pointer);
   }

   @Override
   public boolean onTouchMove(int screenX, int screenY, int pointer) {
      dragX = screenX - downXs[pointer];
      dragY = screenY - downYs[pointer];
      totalMovement += Math.abs(dragX) + Math.abs(dragY);

      // Scrolling needs exactly one flagged pointer on the axis, and it must be this one. With two
      // flagged, the pinch branch below runs instead.
      if (ArrayUtils.countTrue(panYTriggered) == 1 && panYTriggered[pointer]) {
         viewport.scrollY(dragY);
      }

      if (ArrayUtils.countTrue(panXTriggered) == 1 && panXTriggered[pointer]) {
         viewport.scrollX(dragX);
         // A manual horizontal scroll disarms the marker follow points.
         clearMarkers();
      }
      if (ArrayUtils.countTrue(panXTriggered) == 2) {
         // other is used as the second pointer's coordinate. For example, with other at 100, this
         // pointer's last X at 300 and dragX 20: size is 200, newSize is 220, scale is about
         // 0.909, and the anchor is (320+100)/2 = 210. A non-positive scale (crossed fingers) or a
         // separation below insetRight/15 skips scaling.
         int other = ArrayUtils.findOtherSelected(downXs, panXTriggered, pointer);
         int avgX = (screenX + other) / 2;
         int size = Math.max(other, downXs[pointer]) - Math.min(other, downXs[pointer]);
         int newSize = (other < downXs[pointer])? (size - dragX) : (size + dragX);

         viewport.setPaddingX(-(avgX - viewport.offsetX));
         double scale = (double) size / newSize;

         if (scale > 0 && size > HudRenderer.insetRight / 15f) {
            viewport.scaleX(scale, true);
            if (!isHorizontal) TutorialProgress.advanceToStage8();
         }
      }
      if (ArrayUtils.countTrue(panYTriggered) == 2) {
         // Same pinch calculation on the Y axis, using the Y positions and flags.
         int other = ArrayUtils.findOtherSelected(downYs, panYTriggered, pointer);
         int avgY = (screenY + other) / 2;
         int size = Math.max(other, downYs[pointer]) - Math.min(other, downYs[pointer]);
         int newSize = (other < downYs[pointer])? (size - dragY) : (size + dragY);

         viewport.setPaddingY(-(avgY - viewport.offsetY));
         double scale = (double) size / newSize;

         if (scale > 0 && size > HudRenderer.insetRight / 15f) {
            viewport.scaleY(scale, true);
            if (!isHorizontal) TutorialProgress.advanceToStage8();
         }
      }

      boolean result = onPointDrag(screenX, screenY, pointer);

      // Positions are stored after the subclass hook, so the next move's delta is measured from
      // this event.
      downXs[pointer] = screenX;
      downYs[pointer] = screenY;
      return result;
   }

   @Override
   public boolean onTouchUp(int screenX, int screenY, int pointer) {
      // A release counts as a tap, reported with isPressed false, only if pointer 0's press is
      // still pending, meaning no long press fired and 200 ms have not passed, and movement stayed
      // under the threshold.
      if (downX > 0 && downY > 0 && downPointer == pointer) {
         if (totalMovement < HudRenderer.insetRight / 100f) {
            onLongPress(downX, downY, downPointer, false);
         }
      }

      boolean result = onPointUp(screenX, screenY, pointer);
      // Only this pointer's pan flags are cleared, so another finger that is still down keeps
      // panning.
      panXTriggered[pointer] = false;
      panYTriggered[pointer] = false;
      totalMovement = 0;
      resetTouch();
      return result;
   }

   @Override
   protected void onUpdate(float elapsedTime) {
      updateBase(elapsedTime);
      // The viewport is told, per axis, whether any pointer is currently panning it.
      viewport.animateStep(ArrayUtils.countTrue(panXTriggered) > 0, ArrayUtils.countTrue(panYTriggered) > 0, elapsedTime);
      checkLongPress();
      // offsetX and offsetY hold the label-strip sizes, and width and height hold the
      // visible area. drawGrid and drawLabels read these, so they must run after this update.
      viewport.offsetX = viewWidth;
      viewport.offsetY = viewHeight;
      // For example, a panel width of 800 with a 60 px strip leaves a visible width of 740.
      viewport.width = widthDim.evaluate() - viewWidth;
      viewport.height = heightDim.evaluate() - viewHeight;
   }

   protected void resetTouch() {
      downX = -1; downY = -1;
   }

   protected void onLongPress(int x, int y, int pointer, boolean isPressed) {}

   protected boolean onPointDown(int x, int y, int pointer) { return false; }
   protected boolean onPointDrag(int x, int y, int pointer) { return false; }
   protected boolean onPointUp(int x, int y, int pointer) { return false; }
   protected void updateBase(float elapsedTime) {}

   /**
    * Clears only pointer 0's flags, matching setPanFlags.
    */
   protected void resetPanFlags() {
      panXTriggered[0] = false;
      panYTriggered[0] = false;
   }

   public void drawGrid() {
      HudRenderer.setTint(ChartColors.colorPanel);
      HudRenderer.drawBox(viewport.offsetX, viewport.offsetY, viewport.width, viewport.height);

      HudRenderer.setTint(ChartColors.colorGridDark);
      // Line width has a 1 px floor; row line height does not. For example, insetRight 2000 gives
      // lineW 2 and lineH 5.
      float lineW = Math.max(1, HudRenderer.insetRight / 1000f);
      float lineH = HudRenderer.insetRight / 1000f * 2.5f;

      // Rows start at the scroll remainder so they stay aligned while scrolling. For example,
      // offsetY 40, getOffsetY 130 and zoomY 50 give 40 + 30 = 70.
      float firstCellY = viewport.offsetY + viewport.getOffsetY() % viewport.getZoomY();
      int firstCell = viewport.xToCell(firstCellY + viewport.toPixelX(0.5f));
      int lastCell = viewport.xToCell(viewport.toPixelX(1) + firstCellY + viewport.height);
      float cellY = firstCellY;

      if (viewport.getZoomY() > 0) {
         if (isHorizontal) {
            for (int i = firstCell; i <= lastCell; i++) {
               HudRenderer.drawBox(viewport.offsetX, cellY, viewport.width, lineH);
               cellY += viewport.getZoomY();
            }
         }
         else {
            boolean hasPlayableChart = Game.getCurrentLevel().isPrimary();

            // Runs only when firstCell is at least lastCell, walking cell indices downward.
            for (int i = firstCell; i >= lastCell; i--) {
               // When the level is not primary, rows outside ScaleMask get the lighter fill, then
               // the grid tint is restored.
               if (!hasPlayableChart && !ScaleMask.isInScale(i)) {
                  HudRenderer.setTint(ChartColors.colorPanelLight);
                  HudRenderer.drawBox(viewport.offsetX, cellY, viewport.width, viewport.getZoomY());
                  HudRenderer.setTint(ChartColors.colorGridDark);
               }

               // Thicker line once every 12 rows, aligned with the progress key
               if ((i + 1) % 12 == Game.getProgress().lives % 12 && !hasPlayableChart) {
                  // For example, if lives % 12 is 0, rows 11, 23 and so on get the thick line.
                  HudRenderer.drawBox(viewport.offsetX, cellY, viewport.width, 3.45f * lineW);
               }
               else {
                  HudRenderer.drawBox(viewport.offsetX, cellY, viewport.width, 1.65f * lineW);
               }

               cellY += viewport.getZoomY();
            }
         }
      }

      float lineX = xOffset + viewport.offsetX;
      for (int i = firstIndex; i <= lastIndex; i++) {
         if (isHorizontal) {
            if (i % 4 == 0) {
               HudRenderer.drawBox(lineX, viewport.offsetY, 3.25f * lineW, viewport.height);
            } else {
               HudRenderer.drawBox(lineX, viewport.offsetY, 2.25f * lineW, viewport.height);
            }
         }
         else {
            // In compact mode only indices that are multiples of Game.width get the full line; the
            // rest are drawn tickScale wide and faded by labelAlpha.
            if (!compact || i % Game.width == 0) {
               HudRenderer.drawBox(lineX, viewport.offsetY, 4.25f * lineW, viewport.height);
            }
            else {
               HudRenderer.setOpacity(labelAlpha);
               HudRenderer.drawBox(lineX, viewport.offsetY, tickScale * lineW, viewport.height);
               HudRenderer.setOpacity(1);
            }
         }
         lineX += viewport.toScaledX(stepSize);
      }
      HudRenderer.resetColor();

      // Finer subdivision lines, one level more for each doubling of zoom past minScale
      int levels = ArrayUtils.log2(stepSize);
      if (!isHorizontal) {
         for (int i = 0; i < levels && viewport.getZoomX() > minScale * Math.pow(2, i); i++) {
            float width = isHorizontal? (3 - Math.min(i, 2)) * lineW: lineW;
            gridAlpha >>= 1;
            int start = stepSize >> (i + 1);
            int tick = start;

            while (tick < stepSize + viewport.width / viewport.getZoomX()) {
               lineX = viewport.offsetX + xOffset + tick * viewport.getZoomX();
               // Lines outside the visible area are skipped.
               if (lineX + width > viewport.offsetX && lineX < viewport.offsetX + viewport.width) {
                  HudRenderer.drawBoxColored(lineX, viewport.offsetY, width, viewport.height, ChartColors.colorGridDark);
               }

               tick += (stepSize >> i);
            }
         }
      }

      HudRenderer.drawArrow(viewWidth, viewHeight, viewport.width, false);
      HudRenderer.drawArrow(viewWidth, viewHeight, viewport.height, true);
   }

   public void drawLabels() {
      HudRenderer.drawBoxColored(viewport.offsetX, 0, viewport.width, viewHeight, ChartColors.colorGridLine);
      HudRenderer.setTextStyle(8);
      HudRenderer.setFontScale(viewHeight * 0.55f);

      // Labels step by the same scaled stepSize as the grid lines, shifted right by 0.2 of the
      // strip height.
      float labelX = viewport.offsetX + xOffset + viewHeight * 0.2f;
      float lineTop = viewport.offsetY - viewHeight * 0.7f;
      float smallScale = viewHeight * 0.4f * tickScale / 2.25f;
      float transferY = viewport.offsetY - smallScale - viewHeight * 0.2f;

      for (int i = firstIndex; i <= lastIndex; i++) {
         if (compact) {
            // For example, with Game.width 4, index 6 is bar 2, tick 2, labelled "2/" followed by
            // Game.height.
            int bar = i / Game.width + 1;
            int tick = i % Game.width;

            if (tick == 0) {
               HudRenderer.createText(labelX, lineTop, widthDim.evaluate(), String.valueOf(bar));
            }
            else {
               HudRenderer.setOpacity(labelAlpha);
               HudRenderer.setFontScale(smallScale);
               HudRenderer.createText(labelX, transferY, widthDim.evaluate(),tick + "/" + Game.height);
               // Font scale and opacity are restored for the next bar label.
               HudRenderer.setFontScale(viewHeight * 0.55f);
               HudRenderer.setOpacity(1);
            }
         }
         else {
            // For example, labelStep 4 and index 3 give the label 13.
            HudRenderer.createText(labelX, lineTop, widthDim.evaluate(), String.valueOf(labelStep * i + 1));
         }
         labelX += viewport.toScaledX(stepSize);
      }
   }

   protected void setPanFlags() {
      panXTriggered[0] = true;
      panYTriggered[0] = true;
   }

   protected int getMarkerLane() { return 0; }

   public Viewport getViewport() {
      return viewport;
   }

   /**
    * hierarchy 0 sizes steps from the X zoom alone and leaves compact, tickScale and labelAlpha
    * unchanged. Other values size them from the scaled hierarchy width. In both cases the count
    * becomes 1 shifted left by ArrayUtils.log2 of itself, so it is a power of two.
    */
   public void computeScale(int gridSize, double minScale, int hierarchy) {
      this.minScale = minScale;
      int visibleBeats;

      if (hierarchy == 0) {
         visibleBeats = (int) (viewHeight * 2.25f / viewport.getZoomX()) + 1;
         visibleBeats = (visibleBeats > 4)? ((int) (viewHeight * 3.25f / viewport.getZoomX()) + 1) : visibleBeats;
         visibleBeats = 1 << ArrayUtils.log2(visibleBeats);
         labelStep = visibleBeats;
      }
      else {
         // For example, cellWidth 1.5 gives compact mode when not horizontal, tickScale 0.975 and
         // labelAlpha 0.5. The 2.25 cap keeps faded tick lines from growing wider than the
         // label-scale math expects.
         float cellWidth = viewport.toScaledX(Game.tileMedium * 30) / viewport.width;
         compact = !isHorizontal && cellWidth > 1;
         tickScale = MathUtils.clamp(cellWidth * 0.65f, 0, 2.25f);
         labelAlpha = MathUtils.clamp(cellWidth - 1, 0, 1);

         visibleBeats = 1;
         int visibleBars = 1;

         if (!compact) {
            visibleBeats = (int) (viewHeight * 1.75f / viewport.toScaledX(hierarchy)) + 1;
            visibleBeats = (visibleBeats > 4)? ((int) (viewHeight * 2.75f / viewport.toScaledX(hierarchy)) + 1) : visibleBeats;
            visibleBeats = 1 << ArrayUtils.log2(visibleBeats);
            visibleBars = visibleBeats * Game.width;
         }

         // labelStep keeps the beat count, while visibleBeats is reused as the bar count so that
         // each step covers whole bars. In compact mode both are 1.
         labelStep = visibleBeats;
         visibleBeats = visibleBars;
      }

      gridAlpha = (labelAlpha > 0.9f)? Game.tileMedium : Game.tileLarge;
      stepSize = gridSize * visibleBeats;

      // For example, offsetX -250, zoomX 10 and stepSize 4 give 40 px steps: firstIndex 6, xOffset
      // -10 (the Java remainder keeps the sign), and with width 400, lastIndex 17.
      firstIndex = (int) (-viewport.getOffsetX() / (viewport.getZoomX() * stepSize));
      lastIndex = firstIndex + (int) (viewport.width / (viewport.getZoomX() * stepSize)) + 1;
      xOffset = viewport.getOffsetX() % (viewport.getZoomX() * stepSize);
   }

   /**
    * Draws only while sound plays. The follow logic runs only when the marker lane lies past 95%
    * of the viewport width. A follow point is armed once the start position is at or left of it
    * and the viewport is idle. After that, whenever playback passes the point, the offset is
    * rewritten to pin the marker there.
    */
   protected void drawMarker() {
      if (Sound.isPlaying()) {
         double cX = Sound.getPosition();
         markerX = viewport.fromCellX(cX);
         float markerEndX = viewport.fromCellX(Sound.getStartPosition());
         float y = viewport.offsetY;

         float size = viewHeight * 0.35f;
         float height = viewport.height;

         float laneCellX = viewport.cellToX(getMarkerLane());
         if (laneCellX > viewport.offsetX + 0.95f * viewport.width) {
            markerOffsets[0] = 1 * viewport.width / 5;
            markerOffsets[1] = 4 * viewport.width / 5;

            for (int i = 0; i < markerOffsets.length; i++) {
               if (markerX > viewport.offsetX + markerOffsets[i]) {
                  if (markerPassed[i]) {
                     viewport.setOffsetX(markerOffsets[i] - viewport.toScaledX((float) cX));
                     markerX = viewport.offsetX + markerOffsets[i];
                  }
               }
               else if (markerEndX <= viewport.offsetX + markerOffsets[i] && !viewport.isMoving()) {
                  markerPassed[i] = true;
               }
            }
         }

         HudRenderer.drawSprite(23, markerX - size, y, size, height, 0, 8, 64, 48, 0, 1);
         float headSize = 2 * size;
         HudRenderer.drawRegion(24, markerX - size, y - headSize, headSize, headSize);
      }
   }

   protected void clearMarkers() {
      Arrays.fill(markerPassed, false);
   }

   /**
    * Takes effect on the next onUpdate, which copies these sizes into the viewport.
    */
   public void setViewSize(float width, float height) {
      viewWidth = width;
      viewHeight = height;
   }
}
