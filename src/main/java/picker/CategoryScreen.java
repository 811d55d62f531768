/*
 * Shows a row of category tabs above a list of the entries in the selected category, both filled
 * from one Track. show builds one instance lazily and reuses it, and each call reloads the track
 * and resets selection and scrolling. Picking a tab reloads the entry list through
 * ChildList.selectCategory, which also hands DetailScreen the first entry, or null when there is
 * none. Picking an entry selects and plays it there. Both inner lists read and write the outer
 * selectedCategory and selectedChild, and all sound stops when the panel is detached.
 */
package picker;

import app.widget.TextButton;

import app.layout2.AlignedVertical;
import app.layout2.AlignedHorizontal;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;

import app.tracks.Track;

import app.screen3.ScreenManager;

import stops.Stop;

import game.core.HudRenderer;

import ui.paging.BasePanel;
import ui.paging.LayoutPanel;

import app.ui2.TextLabel;

import text.Localization;

import audio.Sound;

import java.util.ArrayList;
import java.util.List;

/**
 * category tabs and the entries of the selected category
 */
public class CategoryScreen extends BasePanel{
	
	@Sized(h = 0.44)
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(align = Alignment.CENTER, h = -0.24)
	@Anchored(w = 0.97)
	private final CategoryList categoryList = new CategoryList();
	@Sized(h = 0.44)
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(align = Alignment.CENTER, h = 0.24)
	@Anchored(w = 0.97)
	private final ChildList childList = new ChildList();
	/**
	 * Placeholder track so the lists have data before show supplies a real one.
	 */
	private Track categories = Track.createDefault();
	private int selectedCategory;
	/**
	 * Index of the chosen entry, or -1 when the selected category has no entries.
	 */
	private int selectedChild;
	
	private static CategoryScreen instance;
	
	public static CategoryScreen show(Track song) {
		if (instance == null) {
			instance = new CategoryScreen();
		}
		instance.setCategories(song);
		return instance;
	}
	
	@Override
	protected void onDetach() {
		Sound.stopAll();
	}
	
	/**
	 * resets both lists and selects the first category
	 * 
	 * @param categories
	 */
	public void setCategories(Track categories) {
		this.categories = categories;
		selectedCategory = 0;
		selectedChild = 0;
		categoryList.resetOffset();
		childList.resetOffset();
		// The offsets were reset just above, so starting at category 0 here still refreshes the
		// entries and DetailScreen even when the list already held category 0.
		childList.selectCategory(selectedCategory);
	}
	
	/**
	 * select category for this category/layer
	 */
	private class CategoryList extends LayoutPanel{
		
		public CategoryList() {
			orientation = 0;
			clipEnabled = false;
		}
		
		@Override
		protected void onDrag(int index, int pointerId, int button) {
			selectedCategory = index;
			childList.selectCategory(selectedCategory);
		}

		@Override
		protected void onUpdate(float delta) {
			// Always 16 tabs, each sized to the panel height.
			setItems(16, heightDim.evaluate());
		}

		@Override
		protected void drawItem(int index, float itemx, float itemy, float width, float height, boolean selected) {
			
			// panel
			if (index == selectedCategory)
				HudRenderer.setTint(selectedChild != -1? TextButton.blueShade : (selected ? TextButton.blueShade : TextButton.blueColor));
			else
				HudRenderer.setTint(selected ? TextButton.grayShade : TextButton.grayColor);
			// Panels sit 5% of the item height in from each edge, so an item of height 100 gives a
			// panel offset by 5 and 90 tall.
			float padding = height * 0.05f;
			float border = padding * 2f;
			HudRenderer.drawScaledPanel(itemx + padding, itemy + padding, width - border, height - border, height * 0.14f, 1f);
			HudRenderer.resetColor();
			
			// icon
			HudRenderer.drawRegionScaled(Stop.iconOf(index), itemx + (width - height) / 2f, itemy - 0.11f * height, height, height, 0.55f);
			// Tab label ids follow the tab index at a fixed offset.
			String category = Localization.getString(index + 359);
			TextLabel.drawCentered(itemx, itemy + 0.3f * height, width, height, category, width * 0.8f, height * 0.075f);
		}
	}
	
	/**
	 * entries of the selected category
	 */
	private class ChildList extends LayoutPanel{
		
		private int categoryIndex;
		// selection list
		private List<Stop> songs = new ArrayList<>();
		{orientation = 0; clipEnabled = false;}

		@Override
		protected void onDrag(int index, int pointerId, int button) {
			// Unlike selectCategory, a pick here passes override true, so DetailScreen stops other
			// sounds and plays the entry.
			selectedChild = index;
			DetailScreen screen = ScreenManager.getScreen(DetailScreen.class);
			screen.selectAndPlay(songs.get(index), true);
		}

		@Override
		protected void onUpdate(float delta) {
			// Each entry is 1.6 times the panel height in size.
			setItems(songs.size(), 1.6f * heightDim.evaluate());
		}

		@Override
		protected void drawItem(int index, float itemx, float itemy, float width, float height, boolean selected) {
			
			// panel
			HudRenderer.setTint(index == selectedChild ? (selected ? TextButton.blueShade : TextButton.blueColor)
					: (selected ? TextButton.grayShade : TextButton.grayColor));
			float padding = height * 0.05f;
			float border = padding * 2f;
			HudRenderer.drawScaledPanel(itemx + padding, itemy + padding, width - border, height - border, height * 0.14f, 1f);
			HudRenderer.resetColor();

			// icon/label
			Stop song = songs.get(index);
			// Every entry shows the icon of its category, not one of its own.
			HudRenderer.drawRegionScaled(Stop.iconOf(categoryIndex), itemx + (width - height) / 2f, itemy - 0.11f * height, height, height, 0.55f);
			TextLabel.drawCentered(itemx, itemy + 0.3f * height, width, height, song.getName(), width * 0.8f, height * 0.075f);
		}
		
		public void selectCategory(int selectedCategory) {
			// Scrolling resets only when switching to another category, so reselecting the same
			// tab keeps the position.
			if (categoryIndex != selectedCategory)
				resetOffset();
			categoryIndex = selectedCategory;
			songs = categories.getNotesByType(selectedCategory);
			// An empty category sets selectedChild to -1 and passes null, which clears the detail
			// item and makes the preview non-interactive.
			if (songs.size() > 0) {
				selectedChild = 0;
				DetailScreen screen = ScreenManager.getScreen(DetailScreen.class);
				screen.select(songs.get(0));
			}
			else {
				selectedChild = -1;
				DetailScreen screen = ScreenManager.getScreen(DetailScreen.class);
				screen.select(null);
			}
		}
	}
}
