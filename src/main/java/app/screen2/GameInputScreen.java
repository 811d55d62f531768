/*
 * A SlotRow on the board layer whose slot presses and releases open and close entries on the
 * game's Timeline, with a slot locked while the timeline already holds an entry for it. Input is
 * refused while the timeline is active, unless its remaining value exceeds Timeline.VISIBLE_WIDTH.
 */
package app.screen2;

import audio.Sound;
import app.chart.ChartColors;
import app.layer.Layer;
import app.game2.SlotRow;
import game.Game;
import game.Timeline;
import game.core.HudRenderer;

public class GameInputScreen extends SlotRow
{
	private final Timeline timeline;

	public GameInputScreen()
	{
		super();
		setSlotRange(88, 21);
		this.focused = true;
		this.clicked = true;
		this.timeline = Game.getTimeline();
		super.setLayer(Layer.BOARD);
	}

	@Override
	public boolean isInteractive()
	{
		if (!super.isInteractive())
			return false;

		return !timeline.isActive() || (timeline.getRemaining() > Timeline.VISIBLE_WIDTH);
	}

	@Override
	protected void onDraw()
	{
		// Constrain zoom
		if (scroller.getZoomX() <= 2.0f)
		{
			scroller.zoomTo(widthDim.evaluate() * 3);
			scroller.setOffsetX(-(widthDim.evaluate() * 3 * 15.825f / 52.0f));
		}

		final var size = widthDim.evaluate();
		HudRenderer.drawArrowDirected(0, 0, size, false, true);

		super.onDraw();

		float keyH = widthDim.evaluate() * 0.2295f * 0.012f;
		HudRenderer.drawBoxColored(0, 0, size, keyH * 1.5f, ChartColors.colorDarkGray);
	}
	@Override public void onVisit(app.visit.Visitor v) { Sound.play(Game.currentPiece()); }
	@Override protected void onDetach() { releaseAll(); }

	@Override
	protected void onSlotPressed(int relative)
	{
		// Presses pass the current level's volume; releases pass 0.
		timeline.startEntry(relative, Game.getCurrentLevel().volume);
	}

	@Override
	protected void onSlotReleased(int relative)
	{
		timeline.endEntry(relative, 0);
	}

	@Override
	protected boolean isSlotLocked(int relative)
	{
		return timeline.hasEntry(relative);
	}
}
