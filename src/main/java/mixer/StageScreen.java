/*
 * A dialog with one grid cell per stats channel, plus one extra cell while there are fewer than 50
 * channels. setStageInfo stores the track to edit and shows the dialog. Input is handled in
 * onDrag, since a press does nothing. An existing cell stores its index as the track's lock count,
 * saves the session, closes this dialog and refreshes SettingsScreen. The extra cell adds a stats
 * entry whose callback does the same with the last index.
 */
package mixer;

import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.tags.IntTag;
import app.timeline.Track;
import app.ui2.TextLabel;
import app.widget.TextButton;
import graphics.Colors;
import game.Game;
import game.core.HudRenderer;
import text.Localization;
import ui.paging.LayoutPanel;

@IntTag(97)
@ScaleHint
@WeightHint(0.85)
public class StageScreen extends ButtonDialog {
	
	/**
	 * The track whose lock count is edited; it must be set through setStageInfo before the grid
	 * draws or handles input, because both read it.
	 */
	private Track stageInfo;
	@Sized(term = "h - w * 0.06")
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(align = Alignment.CENTER)
	@Anchored(w = 0.94)
	private final StageGrid grid;

	public void setStageInfo(Track stageInfo) {
		// The track is stored before the dialog is shown, so the grid reads the new track on its
		// first draw.
		this.stageInfo = stageInfo;
		DialogManager.show(this);
		
	}
	
	public StageScreen() {
		grid = new StageGrid();
	}

	private class StageGrid extends LayoutPanel {

		@Override
		protected void onPress(int id, int x, int y) {			
		}
		
		@Override
		protected void onDrag(int id, int x, int y) {
			// Ids below the channel count are existing entries, so the lock count is set to that
			// index directly.
			if (id < Game.getProgress().getStats().getCount()) {
				StageScreen.this.stageInfo.setLockCount(id);
				Game.getSession().saveCurrent();
				DialogManager.closeByClass(StageScreen.class);
				DialogManager.getInstance(SettingsScreen.class).onOpen();
			} else {
				// The extra cell creates an entry; the callback picks count - 1, the last entry at
				// the time it runs.
				Game.getProgress().getStats().addEntry(() -> selectCurrentLevel());
			}
		}

		private void selectCurrentLevel() {
			StageScreen.this.stageInfo.setLockCount(Game.getProgress().getStats().getCount() - 1);
			Game.getSession().saveCurrent();
			DialogManager.closeByClass(StageScreen.class);
			DialogManager.getInstance(SettingsScreen.class).onOpen();
		}
		
		@Override
		protected void onUpdate(float delta) {
			int level = Game.getProgress().getStats().getCount();
			// The cell count is the channel count plus one extra cell, capped at 50: 12 channels
			// give 13 cells, 49 give 50, and 50 also give 50.
			updateLayout(level < 50 ? 
					level + 1 : level, heightDim.evaluate() * 0.18f, heightDim.evaluate() * 0.028f);
		}

		@Override
		protected void drawItem(int id, float x, float y, float w, float h, boolean selected) {
			Colors backColor = selected ? TextButton.grayShade : TextButton.grayColor;
			// The cell that matches the track's lock count is blue; the others are gray, using the
			// shade when the selected flag is set.
			HudRenderer.drawPanelWithColor(x, y, w, h, h * 0.15f,
					StageScreen.this.stageInfo.getLockCount() == id ? TextButton.blueColor : backColor);
			// Existing channels show their title with icon 44; the extra cell shows localized
			// string 98 with icon 58.
			if (id < Game.getProgress().getStats().getCount()) {
				TextLabel.drawCentered(x, y, w, h, 
						Game.getProgress().getStats().getChannel(id).getTitle(), w * 0.95f - h * 2, h * 0.25f);
				HudRenderer.drawRegionScaled(44, x, y, h, h, 0.5f);
			} else {
				TextLabel.drawCentered(x, y, w, h, 
						Localization.getString(98), w * 0.95f - h * 2, h * 0.25f);
				HudRenderer.drawRegionScaled(58, x, y, h, h, 0.5f);
			}
		}
	}

}
