/*
 * Lets the player edit the twelve step values of a selected Stop through a 2 by 6 grid of radial
 * sliders, alongside a hint strip that shows the tile's track and the tile's own icon and name.
 * selectTile must run first, since ButtonPanel reads selectedTile without a null check. During a
 * drag, updateHover sets pressed when another tile is over the buttons, and releaseTile then
 * copies that tile's steps in. Slider clicks write every value back, and a hold opens a popup that
 * writes one value into the level's effects.
 */
package app.game2;

import audio.Sound;
import app.binding.FieldToggle;
import app.binding.IntValue;
import app.chart.ChartColors;
import graphics.Colors;
import stops.Timing;
import stops.Stop;
import app.layout.GridLayout;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.screen3.ScreenManager;
import app.tags.IntTag;
import text.Localization;
import app.tracks.Track;
import ui.paging.BasePanel;
import app.ui2.TextLabel;
import app.widget.PopupMenu;
import app.widget.TextButton;

import game.Game;
import game.Progress;
import game.ToolState;
import game.core.HudRenderer;

import ui.slider.RadialSlider;

public class GameScreen extends BasePanel {

	/**
	 * Null until selectTile runs; updateHover and releaseTile do nothing while it is null, and
	 * Hint then draws only its frame.
	 */
	private Stop selectedTile;
	private Track selectedTileImage;
	/**
	 * True while a drag holds a tile other than the selected one over the button panel;
	 * releaseTile and ButtonPanel's overlay both read it.
	 */
	private boolean pressed;

	@Sized(w = 0.045)
	public final Hint hint;

	@Sized(w = 0.255)
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(align = Alignment.CENTER, w = 0.0225)
	@Anchored(w = 0.95)
	public final ButtonPanel buttons;

	public GameScreen() {
		hint = new Hint();

		this.buttons = new ButtonPanel();
	}

	@Override
	protected void onDraw() {
		// Backs the button panel with a medium gray panel at its evaluated bounds, with the fifth
		// argument at 5% of its height.
		HudRenderer.setTint(ChartColors.colorMediumGray);
		HudRenderer.drawScaledPanel(buttons.xPosition.evaluate(),
				buttons.yPosition.evaluate(),
				buttons.widthDim.evaluate(),
				buttons.heightDim.evaluate(),
				0.05f * buttons.heightDim.evaluate(),
				1.02f);
		HudRenderer.resetColor();
	}
	
	public void updateHover(Stop tile, float x, float y) {
		if (selectedTile == null) return;
		x = x - (xPosition.evaluate() + buttons.xPosition.evaluate());
		y = y - (buttons.yPosition.evaluate());
		pressed = tile != selectedTile 
				  && buttons.containsPoint(x, y);
	}
	
	public void releaseTile(Stop tile) {
		if (selectedTile == null) return;
		// A drop applies only when the hover set pressed and Progress.isLocked(2) is true; pressed
		// is cleared either way, so a second release does nothing.
		if (pressed && Progress.isLocked(2)) {
			buttons.setTile(tile);
		}
		pressed = false;
	}
	
	public void selectTile(Stop tile) {
		selectedTile = tile;
		selectedTileImage = Game.getProgress().getScoreBoard().getTrack(tile.getKey());
		buttons.setTile(tile);
	}

	private class Hint extends BasePanel {

		private final TextLabel label;

		private Hint() {
			label = new TextLabel();
			label.setTint(ChartColors.colorSilver);
		}
		
		@Override
		protected void onDraw() {
			float size = heightDim.evaluate();
			HudRenderer.drawFrame(this, ChartColors.colorDarkGray);
			if (selectedTile == null) return;
			// The second icon starts five icon sizes from the left; with size 40 it sits at x 200,
			// and the first title wraps at 0.93 * (200 - 41) = 147.87, so it fits in the gap
			// between the icons.
			float x = size*5;
			HudRenderer.drawRegionScaled(
					Track.getHighLowCode(selectedTile.getKey()),
					0, 0, size, size, 0.7f);
			HudRenderer.setTextStyle(8);
			label.setText(selectedTileImage.getTitle());
			label.setWrapWidth(0.93f*(x-1.025f*size));
			label.setMaxWidth(0.3f*size);
			label.layoutAt(size*0+1.025f*size, 0, -1, size);

			HudRenderer.drawRegionScaled(selectedTile.getRegion(), x, 0, size, size, 0.7f);
			label.setText(selectedTile.getName());
			label.setWrapWidth(2*x);
			label.layoutAt(x+1.025f*size, 0, -1, size);
		}
	}

	private class ButtonPanel extends BasePanel {

		@Sized(h = 0.275)
		@AlignedHorizontal(h = 3.01)
		@AlignedVertical(align = Alignment.CENTER)
		@Anchored(h=0.7)
		@IntTag(5)
		private final TextButton confirmButton;
		
		@IntTag(123)
		@Sized(h = 0.3)
		@AlignedHorizontal(align = Alignment.CENTER)
		@AlignedVertical(align = Alignment.CENTER)
		@Anchored(h = 1.1)
		@FieldToggle(false)
		@IntValue(2)
		private final TextButton cancelButton;
		
		@Sized(h=1f)
		@Anchored(h=3f)
		private final GridLayout grid;
		
		/**
		 * Cell i maps to step i in submitGuess and refreshCells, and to effects entry i + 4 in
		 * useItem.
		 */
		private final RadialSlider[] cells = new RadialSlider[12];

		public ButtonPanel() {
			super();
			
			for (int i = 0; i < cells.length; i++){
				// Each slider takes the i-th Timing value, so Timing.values needs at least twelve
				// entries; titles use localization ids 54 to 65.
				cells[i] = new RadialSlider(Timing.values[i], 0, 127, ChartColors.colorMediumGray);
				cells[i].setTitle(Localization.getString(i + 54));
				final var panel = this;
				cells[i].setClickListener(() -> panel.submitGuess());
				int j = i;
				cells[i].setHoldAction(() -> panel.openItemMenu(j));
			}

			grid = new GridLayout(cells);
			grid.setGrid(2, 6, true);
			grid.setCellRatio(0.95f, 0.95f);
			
			final var panel = this;
			confirmButton = new TextButton(TextButton.redColor);
			confirmButton.setClickListener(() -> panel.resetCells());
			cancelButton = new TextButton(TextButton.blueColor);
			cancelButton.setClickListener(() -> haptic());
		}
		
		private void submitGuess() {
			for (int i = 0; i < cells.length; i++) {
				var step = selectedTile.getSteps();
				step.setStep(i, cells[i].getIntValue());
			}
			// The confirm button, whose click clears the steps, is enabled only while the tile has
			// any steps.
			confirmButton.setInteractive(!selectedTile.getSteps().isEmpty());
			Sound.play(selectedTile);
		}

		private void useItem(int idx) {
			var info = Game.getCurrentLevel().getEffects();
			// Cell indices 0 to 11 write effects entries 4 to 15.
			info.setEntry(idx + 4, cells[idx].getIntValue());

			ScreenManager.goBack();
			ToolState.setCount(5);
		}

		private void openItemMenu(int idx) {
			final ButtonPanel panel = this;
			ScreenManager.getScreen(PopupMenu.class)
					.setIcons(30).setIconScales(0.95f)
					.setLabelIds(100)
					.setActions(() -> panel.useItem(idx))
					.showBeside(cells[idx], cells[idx]::redraw);
		}

		private void resetCells() {
			var guess = selectedTile.getSteps();
			guess.clear();
			for (var cell : cells) {
				cell.syncFromRange(true);
			}
			refreshCells(true);
		}

		private static void haptic() {
			Progress.setDifficulty(2);
		}

		@Override
		@IntValue(1)
		protected void onDraw() {
			if (!Progress.isLocked(2)) {
				HudRenderer.setOpacity(0.8f);
				HudRenderer.setTint(Colors.panelShade);
				HudRenderer.drawScaledPanel(0, 0, widthDim.evaluate(),
						heightDim.evaluate(), heightDim.evaluate() * 0.05f,
						1.02f);
				HudRenderer.setOpacity(1);
				HudRenderer.resetColor();
				cancelButton.setActive(true);
			}
			else {
				cancelButton.setActive(false);
				if (pressed) {
					HudRenderer.setOpacity(0.5f);
					HudRenderer.setTint(ChartColors.colorMediumGray);
					HudRenderer.drawScaledPanel(0, 0, widthDim.evaluate(),
							heightDim.evaluate(), heightDim.evaluate() * 0.05f,
							1.02f);
					HudRenderer.resetColor();
					HudRenderer.setOpacity(1);

					// Draws region 54 as a square as tall as the panel, centered horizontally:
					// width 300 and height 100 put it at x 100.
					HudRenderer.drawRegionScaled(54,
							(widthDim.evaluate()-heightDim.evaluate())*0.5f,
							0,
							heightDim.evaluate(),
							heightDim.evaluate(),
							0.35f);
				}
			}
		}

		@Override
		protected boolean onTouchDown(int x, int y, int pointer) {
			// Touches count as handled exactly when onDraw shows its shade, which is while
			// Progress.isLocked(2) is false.
			return !Progress.isLocked(2);
		}

		public void setTile(Stop tile) {
			var guess = selectedTile.getSteps();
			var puzzle = tile.getSteps();
			guess.copyFrom(puzzle);
			refreshCells(true);
		}

		public void refreshCells(boolean animate) {
			for (int i = 0; i < cells.length; i++) {
				var guess = selectedTile.getSteps();
				cells[i].setValue(guess.valueAt(i), animate);
			}

			confirmButton.setInteractive(!selectedTile.getSteps().isEmpty());
			Sound.play(selectedTile);
		}
	}
}
