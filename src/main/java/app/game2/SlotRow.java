/*
 * Draws a row of key-like slots and turns touches on it into abstract press and release callbacks.
 * setSlotRange picks a run of slot numbers: unflagged slots in DrumMap.drumFlags become
 * full-height columns, and flagged ones become narrow boxes over the right edge of the last column
 * below them. onDraw fills the column positions and slotAt reads them, so hit tests depend on a
 * draw having run. pointerSlots remembers the slot each pointer holds, so moves and releases pair
 * every press with one release.
 */
package app.game2;

import app.chart.ArrayUtils;
import app.chart.ChartColors;
import graphics.Colors;
import app.music2.Defaults;
import app.music2.DrumMap;
import com.badlogic.gdx.math.MathUtils;
import ui.paging.BasePanel;
import app.ui2.Viewport;

import game.core.HudRenderer;

import java.util.Arrays;

public abstract class SlotRow extends BasePanel {

	protected boolean dimmed;
	private int slotCount, firstSlot, visibleCount;
	private int[] slotIndices;
	private float[] slotX;
	private float slotWidth, hitWidth, slotHeight;
	/**
	 * Slot held by each pointer index, or -1; pointer indices must stay below 30.
	 */
	private final int[] pointerSlots = new int[30];
	protected final Viewport scroller;

	public SlotRow() {
		Arrays.fill(pointerSlots, -1);
		scroller = new Viewport(1.0, 1.0, 1);
		setSlotRange(12, 60);
	}

	/** Returns the slot index under the point. */
	private int slotAt(int x, int y) {
		if (y < slotHeight) {
			// Check black key region
			for (int s = 0; s < slotCount; s++) {
				int slot = firstSlot + s;
				if (DrumMap.drumFlags[slot]) {
					int col = -1;
					// Finds the last column whose slot is below the flagged one; a flagged slot
					// with no column below it gets no box and cannot be hit.
					for (int c = 0; c < visibleCount && slotIndices[c] < slot; c++)
						col = c;
					if (col != -1) {
						// With slotWidth 40 and column 0 at x 0, the box is centered at 40 and
						// spans 27 to 53, since hitWidth is 65% of the column width.
						float bpCenter = slotX[col] + slotWidth;
						float bpLeft = bpCenter - hitWidth / 2;
						if (x >= bpLeft && x < bpLeft + hitWidth)
							return slot;
					}
				}
			}
		}
		// Compute which white key column
		int visCol = MathUtils.clamp((int) ((x - scroller.getOffsetX()) / slotWidth), 0, visibleCount - 1);
		// Outside any flagged box, x picks a column: with offset 0 and slotWidth 40, x 90 gives
		// column 2, and the clamp puts points beyond either end on the first or last column.
		return slotIndices[visCol];
	}

	@Override
	protected void onDraw() {
		slotWidth = Math.max(scroller.getZoomX() / visibleCount, 1);
		hitWidth = slotWidth * 0.65f;
		slotHeight = heightDim.evaluate() * 0.575f;

		// --- White keys ---
		int v = 0;
		for (int s = 0; s < slotCount; s++) {
			int slot = firstSlot + s;
			if (DrumMap.drumFlags[slot]) continue;
			slotIndices[v] = slot;
			slotX[v] = v * slotWidth + scroller.getOffsetX();
			v++;
		}

		// Draw white boxes + labels per column
		for (int c = 0; c < visibleCount; c++) {
			float x = slotX[c];
			if (x + slotWidth < 0 || x > widthDim.evaluate())
				continue;
			int slot = slotIndices[c];

			// A slot is shaded as pressed while a pointer holds it or isSlotLocked says so, and
			// every slot is shaded while the row is not interactive.
			boolean isPressed = ArrayUtils.contains(pointerSlots, slot) || !isInteractive() || isSlotLocked(slot);
			HudRenderer.drawBoxColored(slotX[c], 0, slotWidth, heightDim.evaluate(),
					isPressed ? ChartColors.colorMist : Colors.lockedFill);

			// Label size is the smaller of a quarter column width and 2% of the row width.
			float fontSize = Math.min(slotWidth * 0.25f, widthDim.evaluate() * 0.02f);

            if (!dimmed) {
                // Draw label text inside the box
                HudRenderer.setTextStyle(1);
                HudRenderer.setFontScale(fontSize);
                HudRenderer.setTint(Colors.labelTint);
                HudRenderer.createText(slotX[c], heightDim.evaluate() - fontSize * 1.5f,
                        slotWidth, Defaults.midiNames[slot]);
                HudRenderer.resetColor();
            }

			// Column boundary line
			if (c != 0) {
				HudRenderer.drawBoxColored(slotX[c] - fontSize * 0.08f, 0,
						fontSize * 0.16f, heightDim.evaluate(), ChartColors.colorTextDim);
			}
		}

		// Flagged boxes are drawn after all columns so they lie over the column boundary lines.
		for (int s = 0; s < slotCount; s++) {
			int slot = firstSlot + s;
			if (!DrumMap.drumFlags[slot]) continue;
			int col = -1;
			for (int c = 0; c < visibleCount && slotIndices[c] < slot; c++)
				col = c;
			if (col == -1) continue;
			float x = slotX[col] + slotWidth;
			float bpLeft = x - hitWidth / 2;
			if (bpLeft + hitWidth < 0 || bpLeft > widthDim.evaluate())
				continue;
			boolean isPressed = ArrayUtils.contains(pointerSlots, slot) || !isInteractive() || isSlotLocked(slot);
			HudRenderer.drawBoxColored(bpLeft, 0, hitWidth, slotHeight,
					isPressed ? ChartColors.colorText : ChartColors.colorNearBlack);
		}
	}

	@Override
	protected boolean onTouchDown(int x, int y, int pointer) {
		if(!isInteractive())
			return false;
		int slot = slotAt(x, y);
		pointerSlots[pointer] = slot;
		onSlotPressed(slot);
		return false;
	}

	@Override
	protected boolean onTouchMove(int x, int y, int pointer) {
		if(!isInteractive())
			return false;
		int slot = slotAt(x, y);
		int prev = pointerSlots[pointer];
		// Only a pointer that already holds a slot changes slots while moving; the old slot is
		// released before the new one is pressed.
		if (prev != slot && prev >= 0) {
			onSlotReleased(prev);
			pointerSlots[pointer] = slot;
			onSlotPressed(slot);
		}
		return false;
	}

	@Override
	protected boolean onTouchUp(int x, int y, int pointer) {
		int slot = pointerSlots[pointer];
		// Releases the slot the pointer holds, wherever it ends; the pointer is cleared either
		// way.
		if (slot >= 0)
			onSlotReleased(slot);
		pointerSlots[pointer] = -1;
		return false;
	}

	public Viewport getScroller() { return scroller; }
	protected abstract void onSlotPressed(int slot);
	protected abstract void onSlotReleased(int slot);

	protected boolean isSlotLocked(int slot) { return false; }

	public void releaseAll() {
		for (int i = 0; i < pointerSlots.length; i++) {
			int slot = pointerSlots[i];
			if (slot != -1) {
				onSlotReleased(slot);
				pointerSlots[i] = -1;
			}
		}
	}

	/**
	 * offset + count must stay within DrumMap.drumFlags. Example: count 12 with 5 flagged gives 7
	 * columns.
	 */
	protected void setSlotRange(int count, int offset) {
		this.slotCount = count;
		this.firstSlot = offset;
		this.visibleCount = 0;
		for (int s = 0; s < count; s++) {
			if (!DrumMap.drumFlags[offset + s]) visibleCount++;
		}
		this.slotIndices = new int[visibleCount];
		this.slotX = new float[visibleCount];
	}
}
