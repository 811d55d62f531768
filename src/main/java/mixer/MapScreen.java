/*
 * An effects screen for one stats channel: setSelectedIndex stores the index, loads that channel,
 * pushes this screen with a bounce transition and shows the channel title. The left list draws
 * every effect in the chain. Picking one swaps the child at columnCount, the index the placeholder
 * label held at the last layout, for that effect's controller, and the label goes back in when the
 * chain is empty. Pressing a row opens a popup to toggle the effect or confirm its removal,
 * dragging onto a row selects it, and reordering keeps currentIndex on the same effect.
 */
package mixer;

import app.binding.IntValue;
import app.chart.ChartColors;
import app.chart.TextInputPanel;
import app.dialog.DialogManager;
import app.effects.Effect;
import app.effects.EffectRegistry;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.screen3.ScreenManager;
import app.widget.PopupMenu;
import app.widget.TextButton;
import app.widget.TextLabel;
import app.widget.TextureImage;
import audiofx.ItemListPanel;
import session.Channel;
import graphics.Colors;
import game.Game;
import game.core.HudRenderer;
import text.Localization;
import render.transition.BounceTransition;
import ui.paging.AbstractPagedList;

public class MapScreen extends TextInputPanel {
	
	/**
	 * Static, so the last chosen channel index is shared by every instance and readable without
	 * one.
	 */
	private static int selectedIndex;
	/**
	 * columnCount is the child slot of the detail area, refreshed in onLayout; currentIndex is the
	 * selected position within items.
	 */
	private int columnCount, currentIndex;
	
	@Sized(term = "h - w * 0.057")
	@AlignedVertical(w = 0.057f)
	@Anchored(w = 0.24)
	private final ItemList listPanel = new ItemList();
	
	/**
	 * Placeholder that fills the detail slot while the chain has no effects; its child index
	 * defines columnCount.
	 */
	@IntValue(-1)
	@Sized(term = "h - w * 0.107")
	@AlignedHorizontal(w = 0.265000000372529)
	@AlignedVertical(w = 0.082f)
	@Anchored(w = 0.709999999254942)
	public final TextLabel scrollBar = new TextLabel();
	
	@IntValue(2)
	@Fixed(w = 0.057f)
	private final TextureImage backButton;
	
	/**
	 * Starts as a channel created with an empty title, so items is never null before
	 * setSelectedIndex runs.
	 */
	private Channel items = new Channel("");
	
	public MapScreen() {
		backButton = new TextureImage(58, 0.6f);
		// The button opens the item list dialog, filled from EffectRegistry.listAvailable for the
		// current channel.
		backButton.setClickListener(() -> goBack());
	}

	private void selectItem(int id, Effect item) {
		this.currentIndex = id;
		// Each selection creates a new controller from the effect and puts it in place of whatever
		// occupies the detail slot.
		replaceChild(columnCount, item.createController());
	}
	
	public static int getSelectedIndex() {
		return selectedIndex;
	}
	
	private void refreshSelection() {
		// An empty chain puts the placeholder back; otherwise an out-of-range index, such as 3
		// after the chain shrank to 2 entries, falls back to the first effect.
		if(items.getEffects().isEmpty()) {
			replaceWidget(columnCount, scrollBar);
		} else {
			if(items.getEffects().size() <= currentIndex) currentIndex = 0;
			selectItem(currentIndex, items.getEffects().get(currentIndex));
		}
	}
	
	private void goBack() {
		DialogManager.getInstance(ItemListPanel.class)
		.setItems(EffectRegistry.listAvailable(items));
	}
	
	public void setSelectedIndex(int i) {
		MapScreen.selectedIndex = i;
		// The loaded channel replaces items entirely; currentIndex is kept and then clamped by
		// refreshSelection.
		items = Game.getProgress().getStats().getChannel(i);
		ScreenManager.pushScreen(MapScreen.this, new BounceTransition());
		
		setText(items.getTitle());
		refreshSelection();
	}

	@Override
	protected void onLayout() {
		// The placeholder's position at layout time becomes the slot used by replaceChild and
		// replaceWidget.
		columnCount = indexOfChild(scrollBar);
	}

	@Override
	public boolean handleBack() {
		// Back leaves the effects screen, as its close button does.
		ScreenManager.goBack();
		return true;
	}

	public void onItemClicked(Effect item) {
		// Adds the item to the end of the current chain and selects it.
		selectItem(items.add(item), item);
	}
	
	/**
	 * Paged list of the channel's effects; as an inner class it reads and updates the enclosing
	 * screen's items and currentIndex.
	 */
	private class ItemList extends AbstractPagedList {
		private final app.ui2.TextLabel label = new app.ui2.TextLabel();

		@Override
		protected void onPress(int id, int x, int y) {
			Effect effect = items.getEffects().get(id);
			PopupMenu menu = ScreenManager.getScreen(PopupMenu.class);
			// The popup is anchored just right of the list, at the vertical centre of the pressed
			// row: row 2 with an item size of 40 gives a local offset of 100 before toAbsolute.
			float w = widthDim.evaluate() * 1.05f;
			float h = toAbsolute(getItemSize() * (id + 0.5f));
			
			// The first entry's icon and label depend on the enabled state because that entry
			// toggles it; the second entry, which opens the removal prompt, is the same in both
			// cases.
			if(effect.isEnabled()) {
				menu.setIcons(32, 37);
				menu.setLabelIds(106, 17);
			} else {
				menu.setIcons(68, 37);
				menu.setLabelIds(105, 17);
			}
			
			menu.setIconScales(0.75f, 1.0f)
			.setActions(() -> toggleEffect(effect),
					() -> showItemOptions(id, effect))
			.showAtDefaultWidth(this, w, h, () -> selectAt(id));
		}

		private static void toggleEffect(Effect effect) {
			effect.setEnabled(!effect.isEnabled());
		}		
		
		private void showItemOptions(int id, Effect effect) {
			showItemDialog(id, effect);
		}

		private void selectAt(int id) {
			drawItemAt(id, true);
		}

		@Override
		protected void onDrag(int id, int x, int y) {
			// Dragging onto another row selects it; dragging on the current row opens the same
			// popup as a press.
			if (id != currentIndex) {
				selectItem(id, items.getEffects().get(id));
			} else {
				onPress(id, x, y);
			}
		}
		
		@Override
		protected void onUpdate(float delta) {
			// The item count is refreshed from the chain on every update, sized from a quarter of
			// the list width.
			setItems(items.getEffects().size(), widthDim.evaluate() * 0.25f);
		}
		
		@Override
		protected void beforeDraw() {
			HudRenderer.setSnapToEdges(true);
			HudRenderer.drawArrow(widthDim.evaluate(), toLocal(orientation, 0), heightDim.evaluate(), true);
			HudRenderer.drawBoxColored(0, toLocal(orientation, 0), widthDim.evaluate(), 
					heightDim.evaluate(), ChartColors.colorSurface);
			HudRenderer.setSnapToEdges(false);
		}
		
		@Override
		public void drawItem2(int id, float x, float y, float w, float h, boolean selected) {
			Effect item = items.getEffects().get(id);
			
			// The current effect is filled blue if enabled or gray if not, using the shade variant
			// when the selected flag is set; other rows are filled only when that flag is set.
			if(id == currentIndex) {
				if(item.isEnabled()) {
					HudRenderer.drawBoxColored(x, y, w, h, selected ? 
							TextButton.blueShade : TextButton.blueColor);
				} else {
					HudRenderer.drawBoxColored(x, y, w, h, selected ?
							TextButton.grayShade : TextButton.grayColor);
				}
			} else if(selected) {
				HudRenderer.drawBoxColored(x, y, w, h, ChartColors.colorAccentDark);
			}
			
			// Disabled effects are tinted, dimmer unless they are current; both tints are reset at
			// the end so that later rows draw normally.
			if(!item.isEnabled()) {
				if(id == currentIndex) {
					HudRenderer.setTint(ChartColors.colorText);
					label.setTint(ChartColors.colorText);
				} else {
					HudRenderer.setTint(ChartColors.colorTextDim);
					label.setTint(ChartColors.colorTextDim);
				}
			}
			
			HudRenderer.drawRegionScaled(14, x, y, h, h, 0.65f);
			HudRenderer.setTextStyle(8);
			
			label.setText(item.getTypeName());
			// Text starts past the icon square of side h; w = 200 and h = 40 give a wrap width of
			// (200 - 41) * 0.93 = 147.87.
			label.setWrapWidth((w - h * 1.025f) * 0.93f);
			label.setMaxWidth(h * 0.3f);
			label.layoutAt(x + h * 1.025f, y, -1, h * 0.93f);
			
			HudRenderer.resetColor();
			label.setTint(Colors.defaultTint);
		}
		
		private static void goBackOf(MapScreen p) {
			p.goBack();
		}
		
		@Override
		public void moveItem(int from, int to) {
			// After the chain moves an entry, currentIndex is shifted to stay on the same effect:
			// a move from 4 to 1 pushes an index of 2 to 3, and a move from 1 to 4 pulls 3 back to
			// 2.
			items.move(from, to);
			
			if(currentIndex == from) {
				currentIndex = to;
			} else if(currentIndex < from && currentIndex >= to) {
				currentIndex++;
			} else if(currentIndex > from && currentIndex <= to) {
				currentIndex--;
			}
		}
		
		private void removeEffect(int id) {
			items.remove(id);
			// Refreshing afterwards clamps currentIndex or restores the placeholder if the chain
			// is now empty.
			refreshSelection();
		}
		
		@Override
		public boolean isTouchInside(int x, int y) {
			PopupMenu popup = ScreenManager.getScreen(PopupMenu.class)
					.setIcons(58).setIconScales(0.7f).setLabelIds(102);
			
			popup.setActions(() -> goBackOf(MapScreen.this)).openAtCursor();
			return super.isTouchInside(x, y);
		}
		
		private void showItemDialog(int id, Effect effect) {
			// Confirmation dialog that passes removeEffect for the pressed id as its callback and
			// null as the last argument.
			DialogManager.showPanel(Localization.getString(103), 
					Localization.formatString(104, effect.getTypeName()), 
					Localization.getString(3), Localization.getString(17), 
					true, () -> removeEffect(id), null);
		}
	}
}
