/*
 * Fixed fallback answers for a ReorderTarget: reordering is refused, the drag threshold is 0.75,
 * the initial offset is zero, animation is on, drag start and end do nothing, and rectangles go to
 * HudRenderer.drawBox.
 */
package app.reorder;

public final class ReorderDefaultsKt
{
	public static boolean canReorderItem(ReorderTarget target) { return false; }

	public static float getDragThreshold(ReorderTarget target) { return 0.75f; }

	public static float getInitialOffset(ReorderTarget target) { return 0.0f; }

	public static void onDragStart(ReorderTarget target, int itemIndex, float x, float y) {}

	public static void onDragEnd(ReorderTarget target, int itemIndex, float x, float y) {}

	public static boolean isAnimated(ReorderTarget target) { return true; }

	public static void drawRect(ReorderTarget target, float x, float y, float w, float h)
	{
		game.core.HudRenderer.drawBox(x, y, w, h);
	}
}
