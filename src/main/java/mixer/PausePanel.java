/*
 * A GridBoardView panel built on a chart; the Lane that setBackground assigns is reported as its
 * history, starting from an empty Lane(-1). The discard button closes it through the LevelScreen
 * held by PanelRegistry. The menu button toggles the fast mode reported to the base view and swaps
 * its icon. A CLOSE visitor message, which it also sends itself during construction, deactivates
 * the panel.
 */
package mixer;

import app.binding.IntValue;
import app.chart.PannableChartView;
import app.game.GridBoardView;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Fixed;
import app.timeline.Track;
import app.timeline.TrackRenderer;
import app.widget.TextureImage;
import app.visit.Visitor;
import automation.Lane;
import audio.Sound;
import ui.paging.PanelRegistry;

public class PausePanel extends GridBoardView {
	
	/**
	 * Shared empty track whose renderer supplies the colour scheme.
	 */
	public static final Track EMPTY_ITEM = new Track("", 0);
	/**
	 * Fast-mode flag, on by default and flipped by the menu button.
	 */
	private boolean enabled = true;
	
	@IntValue(1)
	@Fixed(w = 0.06)
	private final TextureImage discardButton;
	
	private Lane backgroundColor = new Lane(-1);

	@IntValue(1)
	@Fixed(w = 0.06)
	@AlignedVertical(align = Alignment.BOTTOM)
	private final TextureImage menuButton;
	
	public PausePanel(PannableChartView chart) {
		super(chart, true);
		
		discardButton = new TextureImage(33, 0.9f);
		discardButton.setClickListener(() -> discardGame());
		
		menuButton = new TextureImage(45, 0.8f);
		menuButton.setClickListener(() -> showMenuDialog());
		// Sending CLOSE at the end of construction goes through onVisit, so the panel is inactive
		// until setBackground is called.
		accept(Visitor.CLOSE);
	}

	
	private static void discardGame() {
		PanelRegistry.getInstance(LevelScreen.class).closePanel();
	}
	
	private void showMenuDialog() {
		enabled = !enabled;
		// Icon 45 shows that fast mode is on and icon 46 that it is off.
		menuButton.setTextureIndex(enabled ? 45 : 46);
	}
	
	@Override
	public Lane getHistory() {
		return backgroundColor;
	}

	@Override
	protected int getMinBound() {
		return 16383;
	}

	@Override
	protected int getMaxBound() {
		return 16383;
	}

	@Override
	protected int getScaleMin() {
		return 0;
	}

	@Override
	protected TrackRenderer getColorScheme() {		
		return EMPTY_ITEM.getRenderer();
	}


	@Override
	protected boolean isFastMode() {
		return enabled;
	}


	@Override
	public void onVisit(Visitor message) {
		if (message == Visitor.CLOSE) {
			setActive(false);
		} else {
			super.onVisit(message);
		}
	}


	@Override protected boolean onTouchDown(int screenX, int screenY, int pointer) {
		super.onTouchDown(screenX, screenY, pointer);
		// The base handler always runs, but the touch counts as consumed only inside the panel.
		return containsPoint(screenX, screenY);
	}
	
	public void setBackground(Lane history) {
		// The panel is activated before the lane is swapped, so one call both fills and shows it.
		setActive(true);
		backgroundColor = history;
	}


	@Override
	protected void onMoveCommitted() {
		Sound.playDefault();
	}
}
