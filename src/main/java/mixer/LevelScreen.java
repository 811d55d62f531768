/*
 * A sliding screen that holds a toolbar list of tracks and a PausePanel built around the given
 * chart. selectLevel loads a stats channel's track into the panel and hides the main screen's
 * mixer. closePanel, stopExpanding and onDetach all deactivate the panel; the first two also show
 * the mixer again, while detaching does not.
 */
package mixer;

import app.binding.FieldToggle;
import app.binding.IntValue;
import app.chart.ChartColors;
import app.hud.ItemBar;
import app.hud.MainScreen;
import app.screen3.ScreenManager;
import app.widget.PopupMenu;
import game.Game;
import game.core.HudRenderer;
import ui.paging.ListPanel;
import ui.paging.SlideBounceBehavior;

public class LevelScreen extends SlideBounceBehavior {
	/**
	 * Toolbar list whose item count and size are recomputed on every update.
	 */
	@FieldToggle
	private final LevelScreen.LevelButton toolbar = new LevelScreen.LevelButton();

	/**
	 * Owned by this screen; selectLevel fills and activates it, and the close paths deactivate it.
	 */
	@FieldToggle(value = false)
	@IntValue(1)
	private final PausePanel panel;
	
	public LevelScreen(ItemBar chart) {
		panel = new PausePanel(chart);
	}

	private static void requestRetry() {
		Game.getProgress().getStats().addEntry(() -> LevelScreen.noOp());
	}

	private static void noOp() {
		
	}
	
	public void selectLevel(int index) {
		// setBackground also activates the panel, so this line both fills and shows it before the
		// mixer is hidden.
		panel.setBackground(Game.getProgress().getStats().getChannel(index).getTrack());
		ScreenManager.getScreen(MainScreen.class).hideMixer();
	}
	
	public void closePanel() {
		panel.setActive(false);
		ScreenManager.getScreen(MainScreen.class).showMixer();
	}
	
	@Override protected void onDraw() {
		// Edge snapping is switched on only around this drawing and switched off again before
		// returning.
		HudRenderer.setSnapToEdges(true);
		HudRenderer.drawArrowDirected(0, 0, widthDim.evaluate(), false, true);
		HudRenderer.drawFrame(this, ChartColors.colorTextDim);
		
		HudRenderer.setTint(ChartColors.colorDarkGray);
		// The strip height scales with the width: a width of 1000 gives about 4.13.
		HudRenderer.drawBox(0, 0, widthDim.evaluate(), widthDim.evaluate() * 0.002754f * 1.5f);
		HudRenderer.resetColor();
		
		HudRenderer.setSnapToEdges(false);
	}
	
	@Override protected boolean onTouchDown(int screenX, int screenY, int pointer) {
		// A touch counts as consumed only when it falls inside this screen's bounds.
		return containsPoint(screenX, screenY);
	}
	
	@Override public boolean isTouchInside(int x, int y) {
		PopupMenu menu = ScreenManager.getScreen(PopupMenu.class);
		menu.setIcons(58).setIconScales(0.7f).setLabelIds(98)
		.setActions(() -> requestRetry()).openAtCursor();
		return super.isTouchInside(x, y);
	}

	@Override public void stopExpanding() {
		super.stopExpanding();
		
		// Collapsing while the panel is up also closes it, which brings the mixer back.
		if (panel.isActive())
			closePanel();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Detaching hides the panel but leaves the mixer as it is.
		panel.setActive(false);
	}

	public static class LevelButton extends ListPanel<MixerTrack> {
		public LevelButton() {
			super(MixerTrack.class);
			
			orientation = 0;
			autoCenter = false;
			startPadding = true;
		}
		
		@Override
		protected void onUpdate(float delta) {
			// The item count follows the number of stats channels, with sizes taken as 55% and
			// 2.5% of the current height on every update.
			updateLayout(Game.getProgress().getStats().getCount(), heightDim.evaluate() * 0.55f, heightDim.evaluate() * 0.025f);
			setFixedSize(heightDim.evaluate() * 0.93f);
		}

	}
}
