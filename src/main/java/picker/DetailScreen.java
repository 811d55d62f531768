package picker;

import app.chart.ChartColors;
import app.chart.TextInputPanel;

import app.game2.HotbarScreen;
import app.game2.TileRow;

import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;

import app.binding.IntValue;

import app.tags.IntTag;

import app.tracks.Track;

import widget.Placeholder;
import app.widget.PopupMenu;
import app.widget.TextButton;

import app.screen3.ScreenManager;

import game.Game;

import game.core.HudRenderer;

import render.transition.BounceTransition;

import screens.InventoryScreen;

import style.StyleList;
import stops.PlayContext;
import stops.Stop;

import ui.paging.BasePanel;
import ui.paging.LayoutPanel;

import app.ui2.TextLabel;

import app.music2.DrumMap;

import graphics.Colors;

import text.Localization;

import com.badlogic.gdx.math.MathUtils;

import app.visit.Visitor;

import audio.Sound;

/**
 * interactive overview screen for a {@link Stop}
 */
public class DetailScreen extends TextInputPanel{
	
	// replaceable list area
	@Sized(term = "h * 0.7 - w * 0.057")
	@AlignedVertical(w = 0.057f)
	@Anchored(w = 0.76)
	@IntValue(-1)
	private final Placeholder list = new Placeholder();
	/**
	 * Child index of the list placeholder, set in onLayout. showItem relies on layout having run
	 * first.
	 */
	private int listId;
	// preview grid
	@Sized(h = 0.3)
	@AlignedVertical(align = Alignment.BOTTOM)
	@Anchored(w = 0.76)
	@IntValue(-1)
	private final TileRow preview = new TileRow();
	// detail (song info)
	@Sized(term = "h - w * 0.057")
	@AlignedVertical(w = 0.057f)
	@AlignedHorizontal(align = Alignment.RIGHT)
	@Anchored(w = 0.24)
	private final DetailPanel detail = new DetailPanel();
	private PlayContext context;
	/**
	 * Set by open; it chooses between replacing the slot and selecting in the hotbar when an item
	 * is played.
	 */
	public boolean multiSelect;
	// selected item (for play screen)
	private int slot;
	// selected item (for list screen)
	private int selectedIndex = 0;
	
	public DetailScreen() {
		accept(Visitor.DETAIL);
	}
	
	/**
	 * detail panel background, preview list and button area
	 */
	private class DetailPanel extends BasePanel{
		
		@Sized(term = "h - w * 0.65")
		private final PreviewList trackList = new PreviewList();
		private final TextLabel label = new TextLabel();
		@Sized(w = 0.25)
		@AlignedHorizontal(align = Alignment.CENTER)
		@AlignedVertical(align = Alignment.BOTTOM, w = 0.35)
		@Anchored(w = 0.9)
		private final TextButton shuffleButton = new TextButton(TextButton.redColor);
		@IntTag(3)
		@Sized(w = 0.25)
		@AlignedHorizontal(align = Alignment.CENTER)
		@AlignedVertical(align = Alignment.BOTTOM, w = 0.05)
		@Anchored(w = 0.9)
		private final TextButton playButton = new TextButton(TextButton.greenColor);
		private Stop currentItem;
		
		public DetailPanel() {
			// This reads swapped: the green play button only goes back, and the shuffle button
			// plays the current item.
			playButton.setClickListener(ScreenManager::goBack);
			shuffleButton.setClickListener(() -> onPlayClicked());
		}
		
		private void onPlayClicked() {
			if (currentItem != null)
				playItem(currentItem);
		}

		@Override
		public void onDraw() {
			
			// background
			HudRenderer.setSnapToEdges(true);
			HudRenderer.drawArrowDirected(0, 0, heightDim.evaluate(), true, true);
			HudRenderer.drawFrame(this, ChartColors.colorSurface);
			HudRenderer.setSnapToEdges(false);
		}
		
		public void updateButtonLabel(boolean multiSelect) {
			shuffleButton.setText(Localization.getString(multiSelect? 13 : 18));
		}
		
		public void setItem(Stop item) {
			currentItem = item;
			// With no item the play action cannot start, and onPlayClicked ignores null as well.
			shuffleButton.setInteractive(item != null);
		}
		
		private class PreviewList extends LayoutPanel{
			
			private void playIndex(int index) {
				drawItemAt(index, true);
			}
			
			@Override
			protected void onPress(int index, int pointerId, int button) {
				PopupMenu menu = ScreenManager.getScreen(PopupMenu.class);
				// Negative x puts the menu on the left of the list, with a gap of 5% of the list
				// width.
				float menuWidth = -widthDim.evaluate() * 0.05f - menu.getDefaultWidth();
				// Vertical centre of the pressed row, converted to absolute coordinates.
				float menuY = toAbsolute(getItemSize() * (index + 0.5f));
				menu.setIcons(51).setLabelIds(257).setActions(() -> openSettings())
					.showAtDefaultWidth(this, menuWidth, menuY, () -> playIndex(index));
			}

			private static void openSettings() {
				ScreenManager.openScreen(InventoryScreen.class, new BounceTransition());
			}
			
			@Override
			protected void onDrag(int index, int pointerId, int button) {
				showItem(index);
				Sound.stopAll();
			}
			
			@Override
			protected void onUpdate(float delta) {
				// Rows are a quarter of the panel width tall, one per library track.
				setItems(Game.getProgress().getScoreBoard().getTracks().size(), 0.25f * widthDim.evaluate());
			}
			
			@Override
			protected void drawItem(int index, float itemx, float itemy, float width, float height, boolean selected) {
				
				Track song = Game.getProgress().getScoreBoard().getTrack(index);
				
				// selection bar
				if (selected)
					HudRenderer.drawBoxColored(itemx, itemy, width, height, TextButton.blueShade);
				else {
					// A pressed row takes the shade colour; otherwise only the chosen row is
					// filled.
					if (index == selectedIndex) 
						HudRenderer.drawBoxColored(itemx, itemy, width, height, TextButton.blueColor);
				}

				// icon
				HudRenderer.drawRegionScaled(Track.getHighLowCode(index), itemx, itemy, height, height, 0.7f);

				// label
				HudRenderer.setTextStyle(8);			
				label.setTint(Colors.labelColor);
				label.setText(song.getTitle());
				label.setWrapWidth((width - (height * 1.025f)) * 0.93f);
				label.setMaxWidth(0.2f * height);
				label.layoutAt(height * 1.025f, itemy, -1, height);
			}
		}
	}
	
	/**
	 * Replaces the list area with the picker for this track. Touch mode shows the flat song list,
	 * otherwise the category tabs. Each picker selects its first entry in this screen.
	 */
	private void showItem(int index) {
		selectedIndex = index;
		Track song = Game.getProgress().getScoreBoard().getTrack(index);
		if (Game.getCurrentLevel().isPrimary())
			replaceChild(listId, SongListScreen.show(song));
		else
			replaceChild(listId, CategoryScreen.show(song));
	}

	@Override
	public void onVisit(Visitor source) {
		selectedIndex = 0;
	}

	/**
	 * Back navigates back and is taken.
	 */
	@Override
	public boolean handleBack() {
		ScreenManager.goBack();
		return true;
	}
	
	@Override
	public void onEnter() {
		// Clamps an index left over from the last visit to the current library. With an empty
		// library the index stays 0.
		selectedIndex = MathUtils.clamp(selectedIndex, 0, Math.max(0, Game.getProgress().getScoreBoard().getTracks().size() - 1));
		showItem(selectedIndex);
	}

	@Override
	protected void onLayout() {
		this.listId = indexOfChild(list);
	}
	
	/**
	 * opens this screen to select a {@link Stop} from the library.
	 * 
	 * @param replace if true, the selected stop replaces the one at the slot
	 * @param slot slot of the stop to replace
	 * @param context metadata for the selected stop
	 */
	public void open(boolean replace, int slot, PlayContext context) {
		
		this.multiSelect = replace;
		this.slot = slot;
		this.context = context;
		
		// Silences any preview still playing from an earlier visit before the screen is pushed.
		if (Sound.isPlaying())
			Sound.stop();
		detail.updateButtonLabel(replace);
		
		// set tip text
		if (Game.getCurrentLevel().isPrimary())
			setText(Localization.getString(replace?338:336));
		else
			setText(Localization.getString(replace?337:335));
		preview.setAlternate(Game.getCurrentLevel().isPrimary());
		ScreenManager.pushScreen(this, new BounceTransition());
	}
	
	public void select(final Stop stop) {
		selectAndPlay(stop, false);
	}

	/**
	 * When override is true, playback stops, the item plays and fades in over its hashed key. A
	 * null stop disables both the detail action and the preview.
	 */
	public void selectAndPlay(final Stop stop, boolean override) {
		
		if (stop == null) {
			detail.setItem(null);
			preview.setInteractive(false);
		}
		else {
			Stop tagItem = stop.withContext(context);
			
			// play item
			if (override) {
				Sound.stopAll();
				Sound.play(tagItem);
				Sound.play(DrumMap.defaultNote(tagItem.getKey()), 100, 1000);
			}
			
			detail.setItem(tagItem);
			preview.showTile(tagItem);
			preview.setInteractive(true);
		}
	}
	
	/**
	 * replaces the stop at the slot or selects it in the hotbar, then goes back
	 * 
	 * @param item
	 */
	private void playItem(Stop item) {
		
		StyleList levelInfo = Game.getLevelInfo();
		// Replace mode overwrites the stored slot. Otherwise the item is added unless an equal one
		// is listed, and its index is selected in the hotbar.
		if (multiSelect) {
			levelInfo.replaceStop(slot, item);
		}
		else {
			int slot = levelInfo.register(item);
			HotbarScreen hud = ScreenManager.getScreen(HotbarScreen.class);
			hud.selectSlot(slot, true);
		}
		// Releases the preview before going back.
		preview.releaseAll();
		ScreenManager.goBack();
	}
}
