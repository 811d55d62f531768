/*
 * A dialog listing the profile's record entries, where picking a row selects that entry in the
 * records and closes the dialog. loadLevels has to run before the dialog is shown: with no list it
 * shows a warning instead, otherwise it hands the list to the inner panel and then shows the
 * dialog.
 */
package app.screen2;

import app.GameApp;
import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.hints.WeightHint;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Sized;
import loader.SourceLoader.Entry;
import app.tags.IntTag;
import text.Localization;
import app.ui2.TextLabel;
import app.widget.TextButton;
import game.core.HudRenderer;
import ui.paging.LayoutPanel;

import java.util.ArrayList;
import java.util.List;

@IntTag(140)
@WeightHint(0.85)
public class LevelSelectScreen extends ButtonDialog
{
	@Anchored(w = 0.91)
	@Sized(term = "h - w * 0.06")
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(align = Alignment.CENTER)
	private final LevelListWidget levelList;

	public LevelSelectScreen()
	{
		levelList = new LevelListWidget();
	}

	public void loadLevels()
	{
		var entries = GameApp.profile.getRecords().getEntries();

		// Only a null list warns; an empty list still opens the dialog, and beforeItems then draws
		// the empty-list message in place of rows.
		if (entries == null) DialogManager.showWarning(Localization.getString(143));
		else
		{
			levelList.setItems(entries);
			DialogManager.show(this);
		}
	}

	private static class LevelListWidget extends LayoutPanel
	{
		private List<Entry> items = new ArrayList<>();

		@Override
		protected void onPress(int x, int y, int pointerId) {}

		@Override
		protected void onDrag(int position, int x, int y)
		{
			// position indexes items directly, so it must lie within the list given to setItems.
			GameApp.profile.getRecords().select(items.get(position));
			DialogManager.closeByClass(LevelSelectScreen.class);
		}

		@Override
		protected void onUpdate(float deltaTime)
		{
			// Row size and spacing are 20% and 3% of the panel height, recomputed every frame so
			// the layout follows the current item count.
			updateLayout(items.size(), heightDim.evaluate() * 0.2f, heightDim.evaluate() * 0.03f);
		}

		@Override
		protected void beforeItems()
		{
			if (items.isEmpty())
			{
				TextLabel.drawCentered(0, 0, widthDim.evaluate(), heightDim.evaluate() * 0.85f, Localization.getString(141), widthDim.evaluate() * 0.85f, heightDim.evaluate() * 0.055f);
			}
		}

		@Override
		protected void drawItem(int item, float x, float y, float w, float h, boolean pressed)
		{
			HudRenderer.drawPanelWithColor(x, y, w, h, h * 0.15f, pressed ? TextButton.grayShade : TextButton.grayColor);
			TextLabel.drawCentered(x, y, w, h, items.get(item).label, w*0.95f - h*2, h * 0.25f);
			HudRenderer.drawRegionScaled(48, x, y, h, h, 0.7f);
		}

		public void setItems(List<Entry> list)
		{
			this.items = list;
		}
	}
}
