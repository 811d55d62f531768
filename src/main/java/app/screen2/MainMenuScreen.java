/*
 * A control bar for the game's Timeline and for the pan and zoom panel. Its buttons start replays
 * through a popup, stop or resume playback, open the level list, and show or hide FlingListScreen,
 * which is first given GameInputScreen's scroller so both panels work on one viewport. setActive
 * keeps that panel in step with this one. Each update tints the buttons from the timeline state
 * and, while the timeline runs, writes a counter into pageLabel and sets flashOn from the
 * counter's parity, which makes the replay button flash.
 */
package app.screen2;

import audio.Sound;
import app.chart.ChartColors;
import app.dialog.DialogManager;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.screen3.ScreenManager;
import text.Localization;
import app.widget.PopupMenu;
import app.widget.TextLabel;
import app.widget.TextureImage;
import game.Game;
import game.Progress;
import game.Timeline;
import ui.paging.BasePanel;
import ui.paging.PanelRegistry;

public class MainMenuScreen extends BasePanel
{
	/**
	 * Set from the counter's parity during playback, read by the replay tint, and cleared by a
	 * replay click.
	 */
	private boolean flashOn;

	@AlignedHorizontal(h = 4.9)
	@Anchored(h = 1.5)
	private final TextLabel pageLabel;

	private boolean musicOn;
	private final Timeline timeline;

	@AlignedHorizontal(h = 3.675)
	@Fixed(h = 1.0)
	private final TextureImage replayButton;

	@AlignedHorizontal(h = -1.1, align = Alignment.CENTER)
	@Fixed(h = 1.0)
	private final TextureImage musicToggleButton;

	@Fixed(h = 1.0)
	@AlignedHorizontal(align = Alignment.CENTER)
	private final TextureImage stopButton;

	@AlignedHorizontal(h = +1.1, align = Alignment.CENTER)
	@Fixed(h = 1.0)
	private final TextureImage levelButton;

	public MainMenuScreen()
	{
		var self = this;

		pageLabel = new TextLabel(1f, 0.3f);
		musicOn = true;
		timeline = Game.getTimeline();
		replayButton = new TextureImage(59, 0.65f);
		replayButton.setClickListener(() -> self.onReplayClicked());
		replayButton.setHoldAction(() -> self.onReplayClicked());

		musicToggleButton = new TextureImage(62);
		musicToggleButton.setAspectFit(true);
		musicToggleButton.setTint(musicOn ? ChartColors.colorMint : graphics.Colors.WHITE);
		musicToggleButton.setClickListener(() -> self.toggleMusic());

		stopButton = new TextureImage(47, 0.7f);
		stopButton.setClickListener(() -> self.stopPlayback());

		levelButton = new TextureImage(48, 0.68f);
		levelButton.setClickListener(() -> self.openLevelSelect());
	}

	private static void startReplayWithSound()
	{
		Game.getTimeline().start(true, false);
	}

	private void onReplayClicked()
	{
		// Replay does nothing at all unless Progress.isFeatureEnabled(4) returns true.
		if (!Progress.isFeatureEnabled(4)) return;

		if (Game.getTimeline().isActive())
		{
		    Sound.playDefault();
		}
		else
		{
			// When the timeline is idle, a popup beside the replay button offers three starts,
			// calling Timeline.start with (false, false), (true, true) and (true, false).
			ScreenManager.getScreen(PopupMenu.class)
				.setIcons(59, 59, 59)
				.setIconScales(0.8f, 0.8f, 0.8f)
				.setLabelIds(147, 148, 149)
				.setActions(
						() -> playNormalSpeed(),
						() -> playFullSpeed(),
						() -> startReplayWithSound())
				.showBeside(replayButton, null);
		}

		flashOn = false;
	}

	private void toggleMusic()
	{
		this.musicOn = !musicOn;
		// The scroller is reassigned before the panel is shown, so the panel always drives the
		// viewport that GameInputScreen currently uses.
		PanelRegistry.getInstance(FlingListScreen.class).setScroller(PanelRegistry.getInstance(GameInputScreen.class).getScroller());
		PanelRegistry.getInstance(FlingListScreen.class).setActive(this.musicOn);
		musicToggleButton.setTint(musicOn ? ChartColors.colorMint : graphics.Colors.WHITE);
	}

	private static void stopPlayback()
	{
		Game.getTimeline().toggle();
	}

	private static void openLevelSelect()
	{
		DialogManager.getInstance(LevelSelectScreen.class).loadLevels();
	}

	private static void playNormalSpeed()
	{
		Game.getTimeline().start(false, false);
	}

	private static void playFullSpeed()
	{
		Game.getTimeline().start(true, true);
	}

	@Override
	public void setActive(boolean active)
	{
		// Deactivating always hides the panel; activating shows it only if the toggle is on.
		if (!active) PanelRegistry.getInstance(FlingListScreen.class).setActive(false);
		else
		{
			PanelRegistry.getInstance(FlingListScreen.class).setScroller(PanelRegistry.getInstance(GameInputScreen.class).getScroller());
			PanelRegistry.getInstance(FlingListScreen.class).setActive(this.musicOn);
		}

		super.setActive(active);
	}

	@Override
	protected void onUpdate(float deltaTime)
	{
		boolean active = timeline.isActive();

		stopButton.setTint(timeline.isEnabled() ? ChartColors.colorGold : graphics.Colors.WHITE);
		replayButton.setTint(!active || !flashOn ? graphics.Colors.WHITE : ChartColors.colorDanger);
		pageLabel.setActive(active);

		if (active)
		{
			if (timeline.hasStarted())
			{
				// While started: e.g. a time of 900, a tileMedium of 100 and a width of 4 give 9 %
				// 4 + 1 = 2, so the label shows "2/" plus Game.height and flashOn is false.
				var piece = (timeline.getTime() / Game.tileMedium) % Game.width + 1;
				flashOn = (piece % 2 == 1);
				pageLabel.addText(piece + "/" + Game.height);
			}
			else
			{
				// Before the start, the counter comes from the remaining value instead: a
				// remaining of 200 with a tileMedium of 100 gives 3.
				var piece = timeline.getRemaining() / Game.tileMedium + 1;
				flashOn = (piece % 2 == 1);
				pageLabel.addText(Localization.getString(150) + ": " + (piece));
			}
		}
	}
}
