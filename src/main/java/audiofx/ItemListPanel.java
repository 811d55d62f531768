/*
 * Dialog listing effects by type name. Dragging an entry while progress feature 6 is on sends a
 * copy of that effect to the map screen's onItemClicked and closes the dialog. setItems swaps in
 * the list, resets scrolling and opens the dialog.
 */
package audiofx;

import app.tags.IntTag;

import app.hints.ScaleHint;
import app.hints.WeightHint;

import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;

import app.effects.Effect;

import app.dialog.ButtonDialog;
import app.dialog.DialogManager;

import app.screen3.ScreenManager;

import mixer.MapScreen;

import game.Progress;

import game.core.HudRenderer;

import ui.paging.LayoutPanel;

import app.ui2.TextLabel;

import app.widget.TextButton;

import java.util.ArrayList;
import java.util.List;

@IntTag(102)
@ScaleHint
@WeightHint(0.85)
public class ItemListPanel extends ButtonDialog {

	private class ItemView extends LayoutPanel {
		@Override
		protected void drawItem(int index, float x, float y, float width, float height, boolean active) {
			// Each row is a rounded panel, shaded when active, with the name centered in the width
			// left after the square icon drawn at the row's left.
			HudRenderer.drawPanelWithColor(x, y, width, height, height * 0.15f, active ? TextButton.grayShade : TextButton.grayColor);
			TextLabel.drawCentered(x, y, width, height, items.get(index).getTypeName(), 0.95f * width - 2 * height, height * 0.25f);
			HudRenderer.drawRegionScaled(14, x, y, height, height, 0.5f);
		}

		@Override
		protected void onDrag(int index, int dx, int dy) {
			if (Progress.isFeatureEnabled(6)) {
				ScreenManager.getScreen(MapScreen.class).onItemClicked(items.get(index).copy());
				DialogManager.close(ItemListPanel.this);
			}
		}

		@Override
		protected void onPress(int index, int x, int y) {}

		@Override
		protected void onUpdate(float dt) {
			// Relaid out each update from the current list size, so a list set through setItems
			// shows on the next frame.
			updateLayout(items.size(), heightDim.evaluate() * 0.18f, heightDim.evaluate() * 0.028f);
		}

	}

	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(align = Alignment.CENTER)
	@Anchored(w = 0.94)
	@Sized(term="h - w * 0.06")
	private final ItemView view = new ItemView();
	private List<Effect> items = new ArrayList<Effect>();

	public void setItems(List<Effect> s) {
		// Keeps the caller's list itself, not a copy.
		this.items = s;
		view.resetOffset();
		DialogManager.show(this);
	}

}
