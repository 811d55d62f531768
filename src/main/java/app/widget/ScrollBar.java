/*
 * Draws and drags a vertical scroll thumb for a LayoutPanel on its axis 1. The thumb's length
 * follows the view-to-content ratio and its position follows offset/minOffset, and both are
 * clamped between padded ends. The bar shows and takes touches only while the fader tween runs,
 * and onUpdate restarts it for 1500 ms after each panel move. Dragging turns pixel movement into
 * content movement through applyDrag.
 */
package app.widget;

import app.chart.ChartColors;
import app.ui.view.Widget;
import app.ui2.Tween;
import game.core.GameScreen;
import game.core.HudRenderer;
import ui.paging.LayoutPanel;

public class ScrollBar extends Widget
{
	private final LayoutPanel target;
	private float thumbPos;
	private float thumbLength;
	private boolean dragging;
	private int lastY;
	private final Tween fader = new Tween(1000, true);
	
	private boolean isFaderReady()
	{
		// The bar is hidden and ignores touches whenever the tween is not running.
		return fader.isRunning();
	}
	public ScrollBar(LayoutPanel target)
	{
		this.target = target;
		ignoreBounds = true;
	}
	
	@Override
	public void onDraw()
	{
		if (!target.isAxisScrollable(1) || !isFaderReady())
			return;
		
		// Padding keeps the thumb 0.75 bar widths from each end. For example, a 20×400 bar leaves
		// a 370-high track.
		float knobPadding = widthDim.evaluate()*0.75f;
		float scrollAreaH = heightDim.evaluate() - 2*knobPadding;
		thumbLength = scrollAreaH*target.getViewSize(1)/target.getContentSize(1);
		// For example, with view 300, content 900, offset -300 and minOffset -600, the thumb is
		// 123.3 long at 0.5×246.7+15 ≈ 138.3.
		thumbPos = (scrollAreaH - thumbLength)*target.getOffset(1)/target.getMinOffset(1) + knobPadding;
		
		// clamp thumb inside top boundary
		if (thumbPos < knobPadding)
		{
			// When the offset passes the top, the thumb shrinks by the overshoot instead of
			// leaving the track.
			thumbLength -= knobPadding - thumbPos;
			thumbPos = knobPadding;
		}
		
		// clamp thumb inside bottom boundary
		float bottomBound = knobPadding + scrollAreaH;
		if (thumbPos + thumbLength > bottomBound)
			thumbLength = bottomBound - thumbPos;
		
		float thumbW = widthDim.evaluate()*0.5f; // narrower than scroll panel
		float thumbX = (widthDim.evaluate() - thumbW)*0.5f; // center the thumb
		float minThumbLength = thumbW*1.5f; // minimum thumb length
		
		// apply minimum size
		if (thumbLength < minThumbLength)
			thumbLength = minThumbLength;
		
		// clamp thumb inside bottom boundary
		if (thumbPos + thumbLength > bottomBound)
			thumbPos = bottomBound - thumbLength;
		
		HudRenderer.setOpacity(fader.getEased());
		// thumb - small box for scrolling
		{
			// A radius of half the width gives the thumb round ends.
			HudRenderer.drawPanelWithColor(thumbX, thumbPos, thumbW, thumbLength, thumbW*0.5f, dragging? ChartColors.colorText : ChartColors.colorTextDim);
		}
		HudRenderer.setOpacity(1.0f);
	}
	@Override
	protected boolean onTouchDown(int x, int y, int pointer)
	{
		// ignore touches while not scrollable, hidden or outside the bar's height
		if (!target.isAxisScrollable(1) || !isFaderReady() || (y < 0 || y > heightDim.evaluate()))
			return false;
		
		// The hit area reaches one bar width past each side and past both thumb ends, so a near
		// miss still starts a drag.
		dragging = x >= -widthDim.evaluate() && x <= 2*widthDim.evaluate() && y >= thumbPos - widthDim.evaluate() && y <= thumbPos + thumbLength + widthDim.evaluate(); // allow drag outside
		lastY = y;
		return dragging;
	}
	@Override
	protected boolean onTouchMove(int x, int y, int pointer)
	{
		if (dragging)
		{
			// Scales finger movement by content/height with the sign reversed. For example, 10 px
			// with content 900 on a 400 bar moves 22.5 units.
			float handleMoveY = (lastY - y)*target.getContentSize(1)/heightDim.evaluate();
			target.applyDrag(1, handleMoveY);
			lastY = y;
			return true;
		}
		return false;
	}
	@Override
	protected boolean onTouchUp(int x, int y, int pointer)
	{
		// Ends any drag and reports the touch as unhandled.
		dragging = false;
		return false;
	}
	@Override
	protected void onUpdate(float delta)
	{
		// Within 1500 ms of the last panel move the tween restarts; after that it is advanced each
		// frame.
		if (GameScreen.nowMillis - target.getLastMoveTime() < 1500)
			fader.initValue();
		else
			fader.update(delta);
	}
}
