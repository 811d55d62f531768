package app.reorder;

import game.core.HudRenderer;
import ui.paging.LayoutPanel;

/**
 * Turns pointer events into a drag of one row, tracks the row under the pointer, edge-scrolls the
 * panel and hands the actual move to the host.
 */
public class ReorderHandler
{
	private final LayoutPanel listView;
	private final ReorderTarget callback;
	private final int axis;

	/**
	 * @param listView the panel whose rows are reorderable.
	 * @param callback host-side hooks for taps, drags, drops, and drawing.
	 * @param axis the axis (0 or 1) along which rows are reordered.
	 */
	public ReorderHandler(LayoutPanel listView, ReorderTarget callback, int axis)
	{
		this.listView = listView;
		this.callback = callback;
		this.axis = axis;
	}

	/**
	 * Builds a map showing how rows shift when dragged from position `fromIndex` for position `toIndex`.
	 * For example, dragging index 2 to 5 produces {0, 1, 5, 2, 3, 4}. The moved item sits at its target and everything in between shifts to compensate.
	 *
	 * @return The shift map. mapping[i] gives the new visual position for index i.
	 */
	public static int[] buildShiftMap(int fromIndex, int toIndex, int itemCount)
	{
		// Start by mapping every index to itself.
		int[] mapping = new int[itemCount];
		// If itemCount is 0 the array is empty. fromIndex must be in range, or the next write
		// throws.
		for (int i = 0; i < itemCount; i++) mapping[i] = i;

		// Place the moved item directly at its target.
		mapping[fromIndex] = toIndex;

		// The moved item slotted earlier in the list. Push items in [toIndex, fromIndex)
		// range forward to make room.
		if (toIndex < fromIndex)
		{
			// For a move from 5 to 2, indices 2, 3 and 4 map to 3, 4 and 5, and index 5 maps to 2.
			for (int i = toIndex; i < fromIndex; i++) mapping[i] = i + 1;
		}
		else if (toIndex > fromIndex)
		{
			// Items after the source, up to and including the target, move back one slot.
			for (int i = fromIndex + 1; i <= toIndex; i++) mapping[i] = i - 1;
		}

		return mapping;
	}

	/**
	 * Indicates whether no row is currently being dragged.
	 */
	public boolean isIdle()
	{
		return !dragging;
	}

	/**
	 * Tracks pointer movement. Decides whether the touch is a tap or a real drag based on accumulated motion.
	 *
	 * After the threshold is met, this also resolves the drop target row and updates the dragged item's screen position.
	 */
	public void onDrag(int x, int y, int pointerId)
	{
		// Reordering is off for the panel. Decline this event.
		if (!listView.isReorderEnabled()) return;

		// This marks the start of the hold. reset sets it to 0 again so the next press times
		// afresh.
		if (lastUpdateTime == 0) lastUpdateTime = game.core.GameScreen.nowMillis;

		// Track total movement on each axis to decide whether the touch is a tap
		// or a real drag.
		accumulatedMove[0] += Math.abs(com.badlogic.gdx.Gdx.input.getDeltaX(pointerId));
		// The threshold uses the summed absolute motion on each axis, so small jitter in opposite
		// directions still adds up.
		accumulatedMove[1] += Math.abs(com.badlogic.gdx.Gdx.input.getDeltaY(pointerId));

		if (dragging)
		{
			// The grab offset keeps the row under the same spot of the finger where it was first
			// grabbed.
			itemPosition[0] = x + grabOffset[0];
			itemPosition[1] = y + grabOffset[1];
			// autoScroll reads this value, which is taken from y for either axis.
			lastPointerY = y;

			// Resolve which list row the pointer is over. The result is -1 when outside the list bounds.
			hoverIndex = -1;

			if (listView.containsPoint(x, y))
			{
				var draggedIndex = callback.findItemIndex(x, y);
				hoverIndex = draggedIndex;
				// canDrop is reset on each move over the list, and is true only when the host
				// accepts an adjacent drop.
				canDrop = false;

				// A drop directly before or after the item being dragged only counts if the host accepts it.
				if (draggedIndex == dragIndex || draggedIndex == dragIndex + 1)
				{
					if (callback.isSnapping()) canDrop = true;
					else hoverIndex = -1;
				}

				// Actually moved
				if (hoverIndex != -1) moved = true;
			}

			// The host hears about every move during a drag, even when the pointer is outside the
			// list.
			callback.startDrag(listView.getHoverIndex(), x, y);
		}
		else
		{
			// A drag starts once the pointer has moved past the touch slop across the
			// drag axis (or along it when the panel can't scroll that way), and either
			// the host's hold time has passed or the grab offset is large enough.
			var panLocked = listView.isScrollable(axis);

			// The check on the cross axis uses >=, but the check along the axis uses a strict >.
			if ((accumulatedMove[1 - axis] >= listView.frictionCurve.evaluate() || (!panLocked && accumulatedMove[axis] > listView.frictionCurve.evaluate()))
					&& (game.core.GameScreen.nowMillis - lastUpdateTime >= callback.getItemSpacing() || grabOffset[0] > listView.frictionCurve.evaluate() * 0.5f))
			{
				// Scrolling along the axis is turned off so the panel does not pan while a row is
				// dragged. reset turns it back on.
				listView.setAxisEnabled(axis, false);
				dragging = true;
				dragIndex = listView.getHoverIndex();

				// Offset from the pointer to the dragged row's position.
				grabOffset[0] = -(listView.getLastMouseX() - listView.itemPosition(0, dragIndex, 0));
				grabOffset[1] = -(listView.getLastMouseY() - listView.itemPosition(1, dragIndex, 0));

				itemPosition[0] = x + grabOffset[0];
				itemPosition[1] = y + grabOffset[1];
				lastPointerY = y;
			}
		}
	}

	/**
	 * Returns the row currently under the dragged item, or -1 if there is none.
	 */
	public int getHoverIndex()
	{
		return hoverIndex;
	}

	/**
	 * Returns the index of the row being dragged.
	 */
	public int getDragIndex()
	{
		return dragIndex;
	}

	/**
	 * Indicates whether the row under the pointer is next to the dragged row and the host accepted it.
	 */
	public boolean isDropPending()
	{
		return canDrop;
	}

	/**
	 * Renders an indicator at the row under the dragged item. The indicator is moved inward at either end of the list.
	 */
	public void drawHighlight()
	{
		if (hoverIndex != -1 && callback.canStartDrag())
		{
			var strokeThickness = listView.getItemSize() * 0.05f;
			// This assumes all rows have the same size. Index n is the edge before row n.
			var rowAxisPosition = listView.getItemSize() * hoverIndex;

			// Inset the indicator inside list bounds at the first and last position.
			if (hoverIndex == 0) rowAxisPosition += listView.getItemSize() * 0.08f;
			else if (hoverIndex == listView.getItemCount())
				rowAxisPosition -= listView.getItemSize() * 0.08f + strokeThickness;

			// x, y, width and thickness of the drop line.
			callback.drawIndicator(listView.getViewSize(0) * 0.35f, rowAxisPosition - strokeThickness * 0.5f, listView.getViewSize(0) * 0.4f, strokeThickness);
		}
	}

	/**
	 * Renders the floating dragged item on top of the list.
	 */
	public void draw()
	{
		// The host decides the opacity of the dragged item.
		HudRenderer.setOpacity(callback.getScrollOffset());

		// Draw the dragged row in its floating position.
		if (dragging && listView.isReorderEnabled()) callback.drawItem2(dragIndex, listView.toLocal(0, itemPosition[0]), listView.toLocal(1, itemPosition[1]), listView.getCellSize(0), listView.getCellSize(1), false);

		// The opacity is put back so that later drawing is not faded.
		HudRenderer.setOpacity(1.0f);
	}

	/**
	 * Handles pointer release. On a valid drop, moves the item. Otherwise, tells the host where the pointer was released.
	 *
	 * @param x x at pointer up.
	 * @param y y at pointer up.
	 * @param shifter the animator that runs the settle-animation.
	 */
	public void onDrop(int x, int y, ItemShifter shifter)
	{
		// Reordering is off. This call belongs to someone else.
		if (!listView.isReorderEnabled()) return;

		// Nothing is being dragged.
		if (!dragging) return;

		// Dropping on a real row. Move the item and play the settle animation.
		if (hoverIndex != -1 && listView.containsPoint(x, y))
		{
			// The host decides whether the drop moves the item.
			if (callback.canStartDrag())
			{
				// Dragging downward shifts target rows up, so decrement the target index.
				if (hoverIndex > listView.getHoverIndex()) hoverIndex--;

				// Animate the other rows into their new places.
				shifter.setRange(listView.getHoverIndex(), hoverIndex);

				// Commit. The host owns the list mutation
				callback.moveItem(listView.getHoverIndex(), hoverIndex);
			}

			// The drag flags stay set here. The caller is expected to call reset afterwards.
			hoverIndex = -1;  // The drop line should disappear immediately, before the animation finishes.
		}
		// No valid drop. Tell the host where the pointer was released.
		else
		{
			// The host receives the press index and the release point. Nothing is moved.
			callback.updateDragPosition(listView.getHoverIndex(), x, y);
		}
	}

	/**
	 * Wipes all per-drag state and lets the panel scroll again.
	 */
	public void reset()
	{
		dragging = false;
		moved = false;
		dragIndex = -1;
		// Zero is the marker that onDrag checks to restart hold timing on the next press.
		lastUpdateTime = 0;
		accumulatedMove[0] = accumulatedMove[1] = 0.0f;

		listView.setAxisEnabled(axis, true);
	}

	/**
	 * Edge-scrolls the panel while the drag lies near either end of the panel.
	 * Scrolls faster as the pointer approaches the edge.
	 */
	public void autoScroll(float deltaTime)
	{
		// Bail when no drag is in progress, no drop row was found yet, the panel
		// doesn't actually scroll (no overflow), or the pointer has left the
		// off-axis band of the panel.
		if (dragIndex == -1 || !moved || listView.getContentSize(axis) <= listView.getViewSize(axis) || itemPosition[1 - axis] < 0 || itemPosition[1 - axis] > listView.getViewSize(1 - axis)) return;

		// The edge zone is three quarters of a row deep at each end.
		final var edge = listView.getItemSize() * 0.75f;

		if (lastPointerY < edge)
		{
			// Squaring the factor gives gentle motion deep in the dead zone and a
			// sharp ramp as the pointer reaches the very tip.
			float factor = (edge - lastPointerY) / edge;
			// This clamps the factor for pointers past the edge, so the speed tops out at 20 rows
			// per second.
			if (factor > 1.0f) factor = 1.0f;

			// For example, with factor 0.5, a row size of 40 and a 16 ms frame: 20 × 0.25 × 40 ×
			// 0.016 = 3.2 units.
			final var progress = 20.0f * factor * factor * listView.getItemSize() * deltaTime / 1000.0f;
			listView.applyDrag(axis, progress);
			// A synthetic move at the new scroll position makes the row under the pointer update
			// even when the finger is still.
			listView.dispatchTouchMove(com.badlogic.gdx.Gdx.input.getX(0) - (int) listView.getOffset(0), com.badlogic.gdx.Gdx.input.getY(0) - (int) listView.getOffset(1), 0);
		}
		else if (lastPointerY > listView.getViewSize(axis) - edge)
		{
			var factor = (lastPointerY - (listView.getViewSize(axis) - edge)) / edge;
			if (factor > 1.0f) factor = 1.0f;

			// Negative so the panel scrolls the other way.
			final var progress = -20.0f * factor * factor * listView.getItemSize() * deltaTime / 1000.0f;
			listView.applyDrag(axis, progress);
			listView.dispatchTouchMove(com.badlogic.gdx.Gdx.input.getX(0) - (int) listView.getOffset(0), com.badlogic.gdx.Gdx.input.getY(0) - (int) listView.getOffset(1), 0);
		}
	}

	private int dragIndex = -1;
	private final float[] itemPosition = new float[2];
	private final float[] grabOffset = new float[2];
	private int hoverIndex = -1;
	private boolean dragging;
	private boolean canDrop;
	private float lastPointerY;
	private boolean moved = false;
	private final float[] accumulatedMove = new float[2];
	private long lastUpdateTime;
}
