package app.reorder;

/**
 * Host-side contract used by {@link ReorderHandler} to coordinate a drag.
 *
 * <p>The handler tracks pointer state and decides when a touch becomes a drag.
 * Everything else that depends on the list's identity belongs to the host:
 * resolving which row is under the pointer, mutating the underlying list,
 * and drawing the dragged item.
 */
public interface ReorderTarget
{
	/**
	 * Returns how long the pointer must be held before its movement may start
	 * a drag (unless the grab offset is already large).
	 */
	float getItemSpacing();

	/**
	 * Reports whether a drop moves the item.
	 *
	 * <p>Called at pointer up and when drawing the drop indicator:
	 * a {@code false} return skips the move and the indicator.
	 */
	boolean canStartDrag();

	/**
	 * Draws the row identified by {@code itemId} at the floating position
	 * ({@code x}, {@code y}) with size ({@code w}, {@code h}).
	 */
	void drawItem2(int itemId, float x, float y, float w, float h, boolean mode);

	/**
	 * Returns the alpha value (0.0 to 1.0) to apply to the dragged row.
	 */
	float getScrollOffset();

	/**
	 * Mutates the host's underlying model to reflect a drag that started at
	 * {@code from} and committed at {@code target}.
	 */
	void moveItem(int from, int target);

	/**
	 * Called when the dragged row is released away from a valid drop row,
	 * at ({@code x}, {@code y}).
	 */
	void updateDragPosition(int itemId, float x, float y);

	/**
	 * Called on each pointer move while a row is dragged, with the pointer position.
	 */
	void startDrag(int itemId, float x, float y);

	/**
	 * Reports whether a drop right before or after the dragged row is accepted.
	 */
	boolean isSnapping();

	/**
	 * Draws the insertion-point indicator at the given rectangle.
	 */
	void drawIndicator(float x, float y, float w, float h);

	/**
	 * Resolves which row, if any, the pointer at ({@code x}, {@code y}) sits over.
	 */
	int findItemIndex(int x, int y);
}
