/*
 * Drives a Viewport's horizontal pan and zoom from touch, wheel notches and taps. Touch down and
 * up mark pointers in pointerActive, and onTouchMove reads those flags: one active pointer scrolls
 * the viewport, two scale it around their midpoint using positions kept in lastPositions from the
 * previous event. Each update steps the viewport's animation, keeps zoom between one and seven
 * panel widths and keeps the offset at or above width minus zoom. setScroller can hand this panel
 * another panel's viewport, so it moves that view instead.
 */
package app.screen2;

import app.chart.ArrayUtils;
import app.chart.ChartColors;
import app.ui2.Viewport;
import game.core.HudRenderer;
import ui.paging.BasePanel;

/**
 * Panel with pinch-to-zoom and pan support.
 */
public class FlingListScreen extends BasePanel
{
	private Viewport scroller;
	protected boolean[] pointerActive;
	private final int[] lastPositions;
	protected int dragDelta;
	private int touchX;
	private int touchY;

	public FlingListScreen()
	{
		scroller = new Viewport(0.0, 0.0, 0);
		focused = true;
		clicked = true;

		// Both arrays are indexed by pointerId, with one slot per pointer the input reports,
		// capped at 100.
		var count = Math.min(com.badlogic.gdx.Gdx.input.getMaxPointers(), 100);
		lastPositions = new int[count];
		pointerActive = new boolean[count];
	}

	@Override
	protected boolean onClickAt(int x, int y)
	{
		// Only the last tap position is stored. onKeyDown zooms around this point.
		touchX = x; touchY = y;
		return false;
	}

	@Override
	public void onDraw()
	{
		HudRenderer.setOpacity(0.5f);
		HudRenderer.drawFrame(this, ChartColors.colorSurface);
		HudRenderer.setOpacity(1.0f);
	}

	@Override
	public boolean onKeyDown(int notches)
	{
		if (containsPoint(touchX, touchY))
		{
			// The padding is set from the last tap so the following scale is anchored there; a
			// negative notch scales by 1.1, any other by 0.9.
			scroller.setPaddingX(-touchX + scroller.offsetX);
			scroller.scaleX(notches < 0 ? 1.1f : 0.9f, true);

			return true;
		}

		return false;
	}

	@Override
	protected boolean onTouchDown(int x, int y, int pointerId)
	{
		lastPositions[pointerId] = x;
		pointerActive[pointerId] = true;

		return containsPoint(x, y);
	}

	@Override
	protected boolean onTouchMove(int x, int y, int pointerId)
	{
		// Movement since this pointer's previous event: e.g. a last x of 100 and a new x of 112
		// give 12.
		dragDelta = x - lastPositions[pointerId];

		if (ArrayUtils.countTrue(pointerActive) == 1)
		{
			if (pointerActive[pointerId])
				scroller.scrollX(dragDelta);
		}

		if (ArrayUtils.countTrue(pointerActive) == 2)
		{
			var otherId = ArrayUtils.findOtherSelected(lastPositions, pointerActive, pointerId);
			var center = (x + otherId) / 2;
			var currentDepsManager = Math.min(otherId, lastPositions[pointerId]);
			var currentDeps = Math.max(otherId, lastPositions[pointerId]) - currentDepsManager;
			var deps = currentDeps + (otherId < lastPositions[pointerId] ? -dragDelta : dragDelta);

			scroller.setPaddingX(-(center - scroller.offsetX));

			// Ratio of the old gap to the new one: a gap of 200, with the other value on the left
			// and a dragDelta of 20, gives deps 180 and a scale of about 1.11. Scaling is skipped
			// when the ratio is not positive or the gap is at most insetRight / 15.
			var scale = (double) currentDeps / deps;

			if (scale > 0 && currentDeps > HudRenderer.insetRight / 15f)
				scroller.scaleX(scale, true);
		}

		lastPositions[pointerId] = x;
		return containsPoint(x, y);
	}

	@Override
	protected boolean onTouchUp(int x, int y, int pointerId)
	{
		pointerActive[pointerId] = false;

		return containsPoint(x, y);
	}

	@Override
	protected void onUpdate(float deltaTime)
	{
		scroller.animateStep(ArrayUtils.countTrue(pointerActive) > 0, true, deltaTime);
		scroller.setMinZoomX(widthDim.evaluate());
		scroller.setMaxZoomX(widthDim.evaluate() * 7);

		// If the offset falls below the width minus the zoom, it is pulled back to that value.
		var visible_amount = widthDim.evaluate() - scroller.getZoomX();

		if (scroller.getOffsetX() < visible_amount)
			scroller.setOffsetX(visible_amount);
	}

	public void setScroller(Viewport scroller)
	{
		this.scroller = scroller;
	}

}
