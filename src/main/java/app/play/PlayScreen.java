/*
 * Edit screen for a grid of note rows, 128 rows at most, with a labelled row column on the left.
 * It draws grid, notes and marker through the base class and NoteRenderer. A long press in the
 * label column plays that row's note and lights the row until release. pointerSlots links each
 * touch pointer to the row it plays, and slotTimes records each row's press or release time, which
 * drives the fade-out highlight. updateBase sets zoom limits and preview hints from the current
 * level every update.
 */
package app.play;

import app.binding.FieldToggle;
import app.chart.AbstractTrackTouchHandler;
import app.chart.ChartColors;
import app.music2.Defaults;
import app.music2.DrumMap;
import graphics.Colors;
import audio.Sound;
import app.dialog.DialogManager;
import app.layout2.Sized;
import app.model.SliderItem;
import app.options.SettingsPage;
import app.selection.ItemLayout;
import app.selection.Pools;
import app.project.NoteRenderer;
import app.screen2.FlingListScreen;
import app.timeline.Track;
import app.tutorial.TutorialProgress;
import com.badlogic.gdx.math.MathUtils;
import app.widget.TextureImage;
import expression.ConstantExpression;
import game.Game;
import game.ToolState;
import game.core.GameScreen;
import game.core.HudRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class PlayScreen extends AbstractTrackTouchHandler<SliderItem> {

	@FieldToggle(false)
	private final FlingListScreen overlay = new FlingListScreen();
	
	// added to a slot's time while its key is still held down
	private final float RESET = 100000;

	/**
	 * Indexed by pointer number, sized to the device's pointer count but at most 100, and holding
	 * the sounding row or -1.
	 */
	private final int[] pointerSlots;
	/**
	 * One entry per row: RESET plus the press time while the row is held, or the release time
	 * after.
	 */
	private final float[] slotTimes;

	private final GameplayScreen preferences;

	@Sized(screenW = 0.044f)
	private final TextureImage menuButton;

	public PlayScreen(GameplayScreen preferences) {
		this.pointerSlots = new int[Math.min(com.badlogic.gdx.Gdx.input.getMaxPointers(), 100)];
		this.slotTimes = new float[128];

		longPressEnabled = true;

		this.preferences = preferences;

		this.menuButton = new TextureImage(51);

		this.menuButton.setAspectFit(true);

		this.menuButton.widthDim = new ConstantExpression(0);

		this.menuButton.setClickListener(() -> openMenuDialog());

		// Marks every pointer as having no row.
		Arrays.fill(pointerSlots, -1);
	}

	private static void openMenuDialog() {
		DialogManager.showByClass(SettingsPage.class);
	}

	/**
	 * Age past which a removed clip stops being drawn, in the units of the fraction that
	 * addFraction accumulates.
	 */
	private final static float DISABLED = 150.0f;
	
	private void refreshPlayfield() {
		
		final Track track = Game.getCurrentLevel();
		
		NoteRenderer.setCanvas(viewport, !track.isPrimary());
		
		if (ToolState.hasSelection()) {

			final ArrayList<SliderItem> notes = ToolState.getSegments();

			// Selection preview notes are drawn at quarter opacity beneath all others.
			HudRenderer.setOpacity(0.25f);

			for (int i = 0; i < notes.size(); i++) {
				NoteRenderer.drawNote(notes.get(i));
			}

			HudRenderer.setOpacity(1.0f);
		}

		final ArrayList<SliderItem> allNotes = track.getClips();

		// Unselected notes are drawn first and selected ones after, so the selected ones appear on
		// top. The alternate style applies only when there is a single selection.
		for (int i = 0; i < allNotes.size(); i++) {
			if (!allNotes.get(i).isSelected()) {
				NoteRenderer.drawSelectedNote(allNotes.get(i), false);
			}
		}
		
		final boolean alternate = !track.getClipList().hasMultipleSelection();
		
		for (int i = 0; i < allNotes.size(); i++) {
			if (allNotes.get(i).isSelected()) {
				NoteRenderer.drawSelectedNote(allNotes.get(i), alternate);
			}
		}

		if (Game.getTimeline().isActive()) {

			for (int i = 0; i < Game.getTimeline().items.size(); i++) {
				NoteRenderer
						.drawSelectedNote(Game.getTimeline().items.get(i), false);
			}

			for (Integer key : Game.getTimeline().ghosts.keySet()) {
				NoteRenderer.drawGhostNote(key, Game.getTimeline().ghosts.get(key),
						markerX);
			}
		}

		final Iterator<SliderItem> iter = track.getClipList().getRemovedClips().iterator();
		
		while (iter.hasNext()) {
			final SliderItem clip = iter.next();
			
			NoteRenderer.drawSelectedNote(clip, false);

			// Each removed clip ages by the frame delta and is dropped from the removed list once
			// its fraction passes DISABLED.
			clip.addFraction(GameScreen.lastDelta);

			if (clip.getFraction() > DISABLED) {
				iter.remove();
			}
		}

		HudRenderer.setOpacity(1.0f);
		HudRenderer.resetColor();

		getSeekable().drawSelection();
	}

	@Override
	public void onDraw() {

		// The label column is a seventh of the inset width on a primary level and a tenth
		// otherwise.
		final float unitWidth = HudRenderer.insetRight / (Game.getCurrentLevel().isPrimary() ? 7 : 10f);

		menuButton.widthDim.setValue(unitWidth);

		double tileHeight = HudRenderer.insetRight * 0.000075 * 0.75 * Game.height;

		setViewSize(unitWidth, HudRenderer.insetRight * 0.044f);

		// The enabled flag is used up once. It forces an update and fits all notes into view, then
		// stays off until set again.
		if (viewport.enabled) {

			viewport.enabled = false;

			onUpdate(0);

			NoteRenderer.fitAllNotes(viewport, Game.getCurrentLevel());
		}

		computeScale(Game.tileMedium, tileHeight, Game.tileLarge);

		drawGrid();

		refreshPlayfield();

		drawLabels();

		drawMarker();

		// Clamped to rows 0..127, which matches the length of slotTimes and the range of the name
		// tables.
		final int top = Math.min(127, viewport.xToCell(viewport.offsetY));
		final int bottom = Math.max(0, viewport.xToCell(viewport.offsetY + viewport.height));

		if (!Game.getCurrentLevel().isPrimary()) {
			HudRenderer.setSnapToEdges(true);

			HudRenderer.drawBoxColored(0, 0, unitWidth, viewHeight,
					ChartColors.colorMidGray);
			HudRenderer.drawBoxColored(0, viewHeight, unitWidth, heightDim.evaluate() - viewHeight,
					ChartColors.colorWhite);

			HudRenderer.setSnapToEdges(false);

			HudRenderer.setTextStyle(16);

			for (int i = top; i >= bottom; i--) {
				final float y = viewport.pixelOfCell(i) + viewport.getZoomY() / 6f;

				final float contentWidth = unitWidth * 7 / 10f;

				final float zoomY = viewport.getZoomY() - viewport.getZoomY() / 3f;

				// While a row is held, slotTimes is far ahead, so age is negative and the opacity
				// clamps to 1. After release, it fades linearly over 500: an age of 250 gives half
				// opacity.
				final float age = GameScreen.totalTime - slotTimes[i];
				
				if (age < 500) {
					
					HudRenderer.setOpacity(Math.min(1f, 1f - (age / 500)));
					
					HudRenderer.drawBoxColored(0, viewport.pixelOfCell(i), unitWidth, viewport.getZoomY(),
							ChartColors.colorMist);
					
					HudRenderer.setOpacity(1);
				}

				if (DrumMap.drumFlags[i]) {

					HudRenderer.resetColor();

					final float ratio = contentWidth / zoomY;

					if (ratio < 2.5f) {
						// When the slot is narrower than 2.5 times its height, only the right-hand
						// part of the 512-wide source is drawn: a ratio of 1.25 takes 256 pixels
						// starting at x 256.
						final int srcWidth = (int) (512 * (ratio / 2.5f));

						HudRenderer.drawSprite(21, 0,
								y, contentWidth, zoomY, 512 - srcWidth, 0, srcWidth, 80, 0, 1);

					} else {
						HudRenderer.drawRegion(21, 0, y,
								contentWidth, zoomY);
					}

					// Flagged rows show a name only from a zoom of insetRight/40, and other rows
					// from insetRight/60.
					if (viewport.getZoomY() >= HudRenderer.insetRight / 40f) {

						HudRenderer.setTint(Colors.LIGHT);

						HudRenderer.setFontScale(
								Math.min(viewport.getZoomY(), HudRenderer.insetRight * 0.045f) * 0.35f);

						HudRenderer.createText(0, viewport.pixelOfCell(i)
								+ viewport.getZoomY() * 0.30f, 0.7f * unitWidth * 0.825f,
								Defaults.midiNames[i]);
					}
				} else if (viewport.getZoomY() >= HudRenderer.insetRight / 60f) {
					HudRenderer.setTint(Colors.DARK);

					HudRenderer.setFontScale(Math.min(viewport.getZoomY(), HudRenderer.insetRight * 0.045f) * 0.53f);

					HudRenderer.createText(0, viewport.pixelOfCell(i)
							+ viewport.getZoomY() * 0.34f, 0.7f * unitWidth, Defaults.midiNames[i]);
				}
			}
		} else {

			HudRenderer.setSnapToEdges(true);

			HudRenderer.drawBoxColored(0, 0, unitWidth, heightDim.evaluate(), ChartColors.colorMidGray);

			HudRenderer.setSnapToEdges(false);

			final float labelSize = Math.min(viewport.getZoomY(), unitWidth / 3f);

			HudRenderer.setTint(Colors.DARK);

			HudRenderer.setFontScale(labelSize * 0.33f);

			HudRenderer.setTextStyle(1);

			for (int i = top; i >= bottom; i--) {
				HudRenderer.createText(0, viewport.pixelOfCell(i)
						+ viewport.getZoomY() * 0.32f, unitWidth, DrumMap.drumNames[i]);
			}
		}

		HudRenderer.resetColor();

		HudRenderer.drawBoxColored(0, 0, unitWidth, viewHeight, ChartColors.colorMidGray);
	}

	@Override
	protected timeline.clip.Track<SliderItem> getTrack() {
		return Game.getStats();
	}

	@Override
	protected ItemLayout<SliderItem> getSeekable() {
		return Pools.instance();
	}

	@Override
	protected boolean canDragItems() {
		return preferences.isResultShown();
	}

	@Override
	protected boolean canEdgeDrag() {
		return true;
	}

	@Override
	public boolean onPointUp(int x, int y, int pointer) {
		final int slot = pointerSlots[pointer];
		if (slot >= 0) {
			// slotTimes minus RESET is the press time, so this measures how long the row was held.
			// A hold under 100 fades out over 500, and a longer one stops at once.
			if (GameScreen.totalTime - (slotTimes[slot] - RESET) < 100) {
				Sound.fadeOut(slot, 500);
			}
			else {
				Sound.stopNote(slot);
			}
			
			// Stores the release time, which starts the 500-unit highlight fade in onDraw.
			slotTimes[slot] = GameScreen.totalTime;
			
			pointerSlots[pointer] = -1;
		}
		
		return super.onPointUp(x, y, pointer);
	}

	@Override
	public void updateBase(float interval) {

		this.menuButton.setInteractive(TutorialProgress.isCreatorUnlocked());
		this.menuButton.setActive(!preferences.isResultShown());

		viewport.setMaxZoomY(widthDim.evaluate() / 16f);

		// Lets at most about 129 rows fill the height below offsetY, but never allows a smaller
		// zoom than width/150. Example: insetTop 1080, offsetY 48 and width 1920 give 8.0, raised
		// to 12.8.
		double zoomMin = (HudRenderer.insetTop - viewport.offsetY)
				/ 129.0;

		if (zoomMin < (widthDim.evaluate() / 150f)) {
			zoomMin = (widthDim.evaluate() / 150f);
		}

		viewport.setMinZoomY(zoomMin);

		viewport.setMaxZoomX(widthDim.evaluate() / 400.0);
		// The minimum X zoom fits about 1.05 times the level height into the view, with that span
		// bounded between 11 and 150 large tiles.
		viewport.setMinZoomX(viewport.width / MathUtils.clamp(1.05f
				* Game.getCurrentLevel().getHeight(), Game.tileLarge * 11, Game.tileLarge * 150));

		// The rank divides the preview width, which is floored at 1 and forced to 1 when hints are
		// off or the result is shown.
		ToolState.previewWidth = gridAlpha / ToolState.getDifficultyRank();
		
		if (ToolState.previewWidth < 1
				|| !ToolState.isHintAllowed() || preferences.isResultShown()) {
			ToolState.previewWidth = 1;
		}
		
		ToolState.previewScale = gridAlpha;
	}

	@Override
	protected SliderItem createItem(int track, int beat) {
		SliderItem clip = new SliderItem(track, beat, ToolState.baseWidth,
				Game.getCurrentLevel().volume);
		clip.applyDefaults();
		return clip;
	}

	@Override
	protected void onLongPress(int x, int y, int pointer, boolean up) {
		// Only presses left of the grid, in the label column, play a row. The row must lie below
		// offsetY and inside 0..127.
		if (x < viewport.offsetX) {

			final int cell = viewport.xToCell(y);
			if (y >= viewport.offsetY && cell >= 0 && cell < slotTimes.length) {

				Sound.playNote(cell, Game.getCurrentLevel().volume);
				
				pointerSlots[pointer] = cell;
				
				// RESET keeps the row lit while it is held, and onPointUp subtracts it back to
				// recover the press time.
				slotTimes[cell] = RESET + GameScreen.totalTime;
				
				resetTouch();
			}
		}

		super.onLongPress(x, y, pointer, up);
	}

	@Override
	protected int getMarkerLane() {
		if (Game.getTimeline().isActive()) {
			// MAX_VALUE is returned while the timeline is active, in place of the level height.
			return Integer.MAX_VALUE;
		} else {
			return Game.getCurrentLevel().getHeight();
		}
	}
}
