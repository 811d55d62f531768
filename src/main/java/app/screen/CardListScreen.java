/*
 * Draws the level's clips as cards on a horizontally zoomable track and handles touches on them.
 * Each frame, drawCards sets the card band (listTop and rowHeight). layoutCard writes each clip's
 * screen rectangle into its gain, fadeIn, fadeOut and pan fields, and its visibility into muted,
 * and drawCard reads those fields back. Clips in the track's removed list fade and grow for 150
 * fraction units before they are dropped. A long press opens a popup menu: on a clip it can open
 * AudioSettingsScreen or split the clip at the playback position, and on an empty cell it sets a
 * pending start.
 */
package app.screen;

import app.chart.AbstractTrackTouchHandler;
import app.chart.ChartColors;
import app.chart.LaneLayout;
import app.dialog.DialogManager;
import expression.ConstantExpression;
import app.project.NoteRenderer;
import app.selection.ItemLayout;
import app.layout2.Fixed;
import app.options.AppearancePage;
import app.screen3.ScreenManager;
import app.timeline.Clip;
import app.ui2.TextLabel;
import com.badlogic.gdx.math.MathUtils;
import app.widget.PopupMenu;
import app.widget.TextureImage;
import audio.Sound;
import app.audio2.Waveform;
import graphics.Colors;
import com.badlogic.gdx.Gdx;
import game.Game;
import game.ToolState;
import game.core.GameScreen;
import game.core.HudRenderer;
import timeline.clip.Track;
import ui.paging.PanelRegistry;

import java.util.ArrayList;
import java.util.Iterator;

public class CardListScreen extends AbstractTrackTouchHandler<Clip>
{
	private float listTop;
	private float rowHeight;
	@Fixed(w = 0.044f)
	private final TextureImage listView = new TextureImage(45, 0.80f);
	{
		listView.setAspectFit(true);
		listView.widthDim = new ConstantExpression(0);
		listView.setClickListener(() -> openDefaultScreen());
	}
	public CardListScreen()
	{
	}
	private void openCard(Clip card)
	{
		// Removes recorded duplicates on the track before the clip is selected and shown in the
		// settings panel.
		getTrack().removeDuplicatesRecorded();
		card.setSelected(true);
		PanelRegistry.getInstance(AudioSettingsScreen.class).showItem(card);
	}
	private static void discardCard(Clip card)
	{
		// Splits the clip at the current sound position, truncated to an int cell.
		Game.getCurrentLevel().getClipManager().splitClip(card, (int)Sound.getPosition());
	}
	/**
	 * Lays out and draws a single card, then updates input layout if the card is touched.
	 */
	private void onCardPressed(Clip card)
	{
		// layout any changed items
		LaneLayout.clear();
		layoutCard(card);
		drawCard(card, true);
		if (isCardTouched(card))
			drawMarker();
	}
	private static void onSlotSelected(int n)
	{
		// Stores the pressed cell as the pending start and sets the reset-confirmation flag on
		// SettingsScreen.
		Game.getCurrentLevel().getClipManager().setPendingStart(n);
		ScreenManager.getScreen(SettingsScreen.class).setConfirmReset(true);
	}
	
	private static void openDefaultScreen()
	{
		DialogManager.showByClass(AppearancePage.class);
	}
	
	private boolean isCardTouched(Clip sound)
	{
		// the pointer must be inside the view and over the card, and still held
		boolean atX = markerX >= viewport.offsetX && markerX <= viewport.offsetX + viewport.width;
		int touchX = (int)Sound.getPosition();
		// True only while sound plays, the marker is within the viewport's horizontal span, and
		// the playback position lies in the clip, with both ends included. For example, start 100
		// and length 50 accept positions 100 to 150.
		return atX && touchX >= sound.getStart() && touchX <= sound.getStart() + sound.getLength() && Sound.isPlaying();
	}
	private void layoutCard(Clip sound)
	{
		// gain is x, fadeIn is y, fadeOut is width and pan is height, all in screen units.
		sound.fadeIn = listTop;
		sound.pan = rowHeight;
		sound.gain = viewport.cellToX(sound.getStart());
		sound.fadeOut = viewport.toScaledX(sound.getLength());
		
		boolean visible;
		if (sound.hasFraction())
		{
			// A fading clip grows about its center as it fades. For example, fraction 75 gives
			// ratio 0.5 and opacity 0.5. The ease is 1-cos(π/4) ≈ 0.293, so a 200×100 card grows
			// by 100×0.15×0.293 ≈ 4.4 while its x and y each shift back by half of that.
			float ratio = sound.getFraction()/150f;
			// The opacity is global to HudRenderer and stays set after this method; drawCards
			// resets it to 1 after the fade loop.
			HudRenderer.setOpacity(Math.max(1 - ratio, 0));
			float x = (float)(1 - Math.cos(ratio*Math.PI*0.5));
			float grow = Math.min(sound.fadeOut, sound.pan)*0.15f*x;
			sound.gain -= grow/2;
			sound.fadeIn -= grow/2;
			sound.fadeOut += grow;
			sound.pan += grow;
		}
		visible = sound.gain + sound.fadeOut >= 0 && sound.gain <= viewport.offsetX + viewport.width && (sound.fadeIn + sound.pan) >= viewport.offsetY && sound.fadeIn <= viewport.offsetY + viewport.height;
		
		// muted holds the visibility flag, and drawCard skips any card where it is false.
		sound.muted = visible;
		// don't bother drawing clips that aren't visible
		if (!visible)
			return;
		LaneLayout.place(sound);
	}
	private void drawCards()
	{
		// The band height is 5 view heights, clamped to the range from
		// viewport.height-3.5·viewHeight to 0.8·viewport.height. For example, with viewHeight 40
		// and a viewport 600 high, 200 clamps up to 460, so listTop is offsetY+67.2.
		float cardListHeight = MathUtils.clamp(5*viewHeight, viewport.height - 3.5f*viewHeight, viewport.height*0.8f);
		rowHeight = cardListHeight;
		listTop = viewport.offsetY + (viewport.height - cardListHeight)*0.48f;
		
		ArrayList<Clip> cards = Game.getCurrentLevel().getClipManager().getClips();
		// lay out in reverse order, then draw in order
		LaneLayout.clear();
		// All cards are laid out before any is drawn, so LaneLayout holds every visible card while
		// drawing takes place.
		for (int i = cards.size() - 1; i >= 0; i--)
			layoutCard(cards.get(i));
		for (int i = 0; i < cards.size(); i++)
			drawCard(cards.get(i), true);
		
		// fade out after delete
		LaneLayout.clear();
		Iterator<Clip> it = getTrack().getRemovedClips().iterator();
		while (it.hasNext())
		{
			Clip front = it.next();
			// Each removed clip is laid out on its own in a freshly cleared LaneLayout.
			LaneLayout.clear();
			layoutCard(front);
			drawCard(front, false);
			
			front.addFraction(GameScreen.lastDelta);
			if (front.getFraction() > 150)
				it.remove();
		}
		HudRenderer.setOpacity(1);
		
		HudRenderer.resetColor();
		
		// layout markers as well
		getSeekable().drawSelection();
	}
	private void drawCard(Clip card, boolean interactive)
	{
		if (!card.muted)
			return;
		// card color depends on highlight state
		HudRenderer.setTint(card.isSelected() ? ChartColors.colorOrange : ChartColors.colorMint);
		
		// For example, a 200×100 card gives min(1600, 100)×0.09 = 9.
		float borderSize = Math.min(card.fadeOut*8, card.pan)*0.09f;
		
		// card background
		HudRenderer.drawNinePatch(5, card.gain, card.fadeIn, Math.max(card.fadeOut, 4), card.pan, 74, borderSize, 37, borderSize*0.5f);
		HudRenderer.resetColor();
		
		if (card.getSource() == null)
			return;
		
		Waveform wf = card.getSource().getWaveform();
		float headerH = borderSize;
		// The file name is drawn only on cards wider than 5% of insetRight.
		if (card.fadeOut > HudRenderer.insetRight*0.05f)
		{
			String fileName = card.getSource().readCache();
			TextLabel.setColor(Colors.WHITE);
			TextLabel.drawCentered(card.gain + headerH*0.3f, card.fadeIn, -1, headerH, fileName, card.fadeOut - headerH*0.6f, headerH*0.45f);
			TextLabel.resetFont();
		}
		
		// layer waveforms onto background
		HudRenderer.setTint(card.isSelected()? ChartColors.colorOrange : Colors.WHITE);
		LaneLayout.drawSegment(viewport, wf, card, card.gain, card.fadeIn + headerH*0.9f, card.fadeOut, card.pan - borderSize);
		
		// draw join handles
		if (card.isSelected())
		{
			// The center handle is a square of a quarter of the height, capped at half the width.
			// Interactive cards also get a half-height handle centered on each side edge.
			float handleSize = Math.min(card.pan*0.25f, card.fadeOut/2);
			float centerX = card.gain + card.fadeOut/2;
			float centerY = card.fadeIn + card.pan/2;
			float handleY = centerY - handleSize/2;
			HudRenderer.setTint(Colors.WHITE);
			HudRenderer.drawRegion(18, centerX - handleSize/2, handleY, handleSize, handleSize);
			if (interactive)
			{
				float indent = handleSize*0.25f;
				HudRenderer.drawRegion(25, card.gain - handleSize/2, handleY + indent, handleSize, handleSize*0.5f);
				HudRenderer.drawRegion(25, card.gain + card.fadeOut - handleSize/2, handleY + indent, handleSize, handleSize*0.5f);
			}
		}
		HudRenderer.resetColor();
	}
	
	@Override
	protected boolean canSelectAt(int x, int screenY)
	{
		// Selection only works inside the card band set by the last drawCards.
		return screenY >= listTop && screenY <= listTop + rowHeight;
	}
	@Override
	public void onDraw()
	{
		float iconSize = HudRenderer.insetRight/12.0f;
		listView.widthDim.setValue(iconSize);
		listView.setTextureIndex(ToolState.isHintAllowed()? 45 : 46);
		
		// This height is the middle argument to computeScale, between the medium and large tile
		// sizes.
		double cardH = HudRenderer.insetRight*0.000075*0.75*Game.height;
		setViewSize(iconSize, HudRenderer.insetRight*0.044f);
		
		// refit the view when requested
		if (viewport.enabled)
		{
			// viewport.enabled works as a one-shot refit request. It is cleared first, and the
			// stored bounds are used once and then nulled; without bounds, every note in the level
			// is fitted.
			viewport.enabled = false;
			onUpdate(0);
			if (viewport.bounds != null)
			{
				NoteRenderer.fitSelection(viewport, viewport.bounds);
				viewport.bounds = null;
			}
			else NoteRenderer.fitAllNotes(viewport, Game.getCurrentLevel());
		}
		// minimum and maximum zoom levels
		computeScale(Game.tileMedium, cardH, Game.tileLarge);
		drawGrid();
		
		drawCards();
		drawLabels();
		drawMarker();
		
		HudRenderer.setSnapToEdges(true);
		// side bar
		{
			// The side bar is split at viewHeight into a dark upper part and a mid-gray lower
			// part.
			HudRenderer.drawBoxColored(0, viewHeight, iconSize, heightDim.evaluate() - viewHeight, ChartColors.colorDarkGray);
			HudRenderer.drawBoxColored(0, 0, iconSize, viewHeight, ChartColors.colorMidGray);
		}
		HudRenderer.setSnapToEdges(false);
	}
	@Override
	protected ItemLayout<Clip> getSeekable()
	{
		return Game.getProgress().getClipLayout();
	}
	@Override
	protected Track<Clip> getTrack()
	{
		return Game.getCurrentLevel().getClipManager();
	}
	@Override
	protected void onDragEnd()
	{
		AudioSettingsScreen panel = PanelRegistry.getInstance(AudioSettingsScreen.class);
		if (panel.isExpanded())
			panel.stopExpanding();
	}
	@Override
	protected float getScaleFactor()
	{
		return 0.2f;
	}
	@Override
	protected Clip createItem(int cellX, int cellY)
	{
		return null;
	}
	@Override
	protected boolean canEdgeDrag()
	{
		return true;
	}
	@Override
	public void updateBase(float delta)
	{
		// set up camera rect
		if (viewport.height == 0)
			return;
		
		// Setting the min and max Y zoom to the same value locks the vertical zoom, so only X can
		// zoom.
		viewport.setMinZoomY(viewport.height);
		viewport.setMaxZoomY(viewport.height);
		
		// strict horizontal zoom
		viewport.zoomToX(viewport.height);
		
		viewport.setOffsetY(0);
		
		final int maxBarsZoomIn = 1024;
		viewport.setMaxZoomX(widthDim.evaluate()/800.0);
		// The widest zoom-out shows 1024 large tiles across the viewport width.
		viewport.setMinZoomX(viewport.width/(Game.tileLarge*maxBarsZoomIn));
		
		ToolState.previewWidth = gridAlpha/ToolState.getDifficultyRank();
		// previewWidth never drops below 1, and it is exactly 1 whenever hints are not allowed.
		if (ToolState.previewWidth < 1 || !ToolState.isHintAllowed())
			ToolState.previewWidth = 1;
		ToolState.previewScale = 1;
	}
	@Override
	protected void onItemPressed(Clip item)
	{
		// update the detail panel if it is open
		AudioSettingsScreen panel = PanelRegistry.getInstance(AudioSettingsScreen.class);
		// Only an open panel is switched to the pressed clip; a closed one stays closed.
		if (panel.isExpanded())
			panel.showItem(item);
	}
	@Override
	public boolean onLongPress(int screenX, int screenY)
	{
		// Only single-touch long presses open a menu; a second active pointer skips straight to
		// the superclass.
		if (!Gdx.input.isTouched(1))
		{
			getSeekable().resetAnchor();
			PopupMenu menu = ScreenManager.getScreen(PopupMenu.class);
			// Presses on or left of the viewport's x offset, or on or above its y offset, open no
			// menu.
			if (screenX <= viewport.offsetX || screenY <= viewport.offsetY) {}
			else
			{
				int cellX = viewport.toCellX(screenX);
				final Clip clip = getTrack().findAt(cellX, 0);
				float padding = widthDim.evaluate()*0.025f;
				if (clip != null)
				{
					resetTouch();
					// Centers the menu on the press and keeps it padding-clear of the viewport's
					// left edge and the widget's right edge.
					float clickX = MathUtils.clamp(screenX - menu.getDefaultWidth()*0.5f, viewport.offsetX + padding, widthDim.evaluate() - menu.getDefaultWidth() - padding);
					
					final boolean isSelected = isCardTouched(clip);
					// The row count matches the menu items left after removeItem, so the menu sits
					// just above the card band.
					int rows = isSelected? 2 : 1;
					float clickY = listTop - menu.getDefaultRowHeight()*rows - padding;
					
					menu.setIcons(66, 35)
						.setLabelIds(88, 87)
						.setActions(() -> openCard(clip), () -> discardCard(clip))
						.removeItem(!isSelected, 1)
						.setCentered(false)
						.showAtDefaultWidth(this, clickX, clickY, () -> onCardPressed(clip));
				}
				else
				{
					ScreenManager.getScreen(PopupMenu.class)
						.setIcons(4).setIconScales(0.75f).setLabelIds(86).setActions(() -> onSlotSelected(cellX)).openAtCursor();
				}
			}
		}
		// The superclass handler runs in every case, whether or not a menu opened.
		return super.onLongPress(screenX, screenY);
	}
	@Override
	protected int getMarkerLane()
	{
		return Game.getCurrentLevel().getHeight();
	}
}
