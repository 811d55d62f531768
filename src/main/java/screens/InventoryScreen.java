/*
 * Screen listing the score board's tracks as a scrolling list next to an image button. Each row is
 * drawn with its title, a bank or status line, an optional byte count and an icon. Dragging a row
 * opens a popup menu placed next to the selected row: info, use, and clear for the first row or
 * drop for the others. Clear and drop run only after a confirmation dialog. `drawItem` records
 * where the selected row was drawn, and `onDrag` reads that position to place the menu.
 */
package screens;

import app.binding.IntValue;
import app.chart.ChartColors;
import app.chart.TextInputPanel;
import app.dialog.DialogManager;
import text.Localization;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.model.Session;
import app.screen3.ScreenManager;
import app.tags.IntTag;
import app.tracks.Track;
import app.tracks.TrackList;
import app.ui2.Formatter;
import app.ui2.TextLabel;
import app.widget.PopupMenu;
import app.widget.TextButton;
import app.widget.TextureImage;
import game.Game;
import game.Progress;
import game.core.HudRenderer;
import ui.paging.LayoutPanel;

@IntTag(256)
public class InventoryScreen extends TextInputPanel {
	@Sized(term = "h - w * 0.057")
	@Anchored(w = .9)
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(w = .057f)
	private final InventoryList list = new InventoryList();

	@IntValue(2)
	@Fixed(w = .057f)
	private final TextureImage scrollBar = new TextureImage(58, 0.6f);

	public InventoryScreen() {
		// Clicking the image runs the auto-use check.
		scrollBar.setClickListener(InventoryScreen::runAutoUse);
	}

	/**
	 * Acts only when feature 7 is enabled and the score board reports `canAdd`.
	 */
	private static void runAutoUse() {
		if(Progress.isFeatureEnabled(7) && Game.getProgress().getScoreBoard().canAdd())
			Game.getProgress().getScoreBoard().clearSelection();
	}

	@Override
	public boolean handleBack() {
		// Back navigates back.
		ScreenManager.goBack();
		// Returning true marks the back action as handled.
		return true;
	}

	private static class InventoryList extends LayoutPanel {
		/**
		 * Set by `drawItem` when it draws the selected row and read by `onDrag`. Both stay 0 until
		 * a selected row has been drawn.
		 */
		private float rowY;
		private float rowHeight;

		private InventoryList() {
			this.startPadding = true;
		}

		/**
		 * The notice uses string 255 as its title and the track's display path as its text.
		 */
		private void showItemInfo(final int index) {
			final Track entry = Game.getProgress().getScoreBoard().getTrack(index);
			DialogManager.showNotice(Localization.getString(255), entry.getDisplayPath() );
		}

		/**
		 * The first row's menu uses the Tap handlers and other rows use the Hold ones. Each pair
		 * does the same thing.
		 */
		private void onInfoTap(final int index) {
			showItemInfo(index);
		}

		private void onUseTap(final int index) {
			useItem(index);
		}

		private void onInfoHold(final int index) {
			showItemInfo(index);
		}

		private void onUseHold(final int index) {
			useItem(index);
		}

		private void onDropTap(final int index) {
			confirmDrop(index);
		}

		/**
		 * Passed to `showAt` below, so the dragged row is drawn as selected.
		 */
		private void onSelectItem(final int index) {
			drawItemAt(index, true);
		}

		/**
		 * The session is captured when the dialog is built, and the track is removed only if the
		 * user confirms.
		 */
		private static void dropItem(final Session progress, final int index) {
			progress.getScoreBoard().removeTrack(index);
		}

		/**
		 * Resets the first track in place rather than removing it from the list.
		 */
		private static void clearAll() {
			Game.getProgress().getScoreBoard().getFirstTrack().reset();
		}

		private void confirmDrop(final int index) {
			final Session progress = Game.getProgress();
			String message = Localization.getString(261);
			// Tracks listed in the pending or cleared blocks get message 262 instead of 261.
			if (progress.getPendingBlocks().contains(index) || progress.getClearedBlocks().contains(index)) {
				message = Localization.getString(262);
			}
			DialogManager.showAlert(Localization.getString(17), message, () -> InventoryList.dropItem(progress, index));
		}

		private void useItem(final int pointer) {
			// Without feature 7, "use" does nothing.
			if(Progress.isFeatureEnabled(7)) {
				Game.getProgress().getScoreBoard().setCurrentIndex(pointer);
			}
		}

		private void confirmClear() {
			DialogManager.showAlert(Localization.getString(5), Localization.getString(260), InventoryList::clearAll);
		}

		@Override
		protected void onDrag(final int pointer, final int downX, final int downY) {
			final PopupMenu menu = ScreenManager.getScreen(PopupMenu.class);
			final TrackList trackList = Game.getProgress().getScoreBoard();
			final boolean isFirst = pointer == 0;
			// 2 entries when the first row has no path, otherwise 3.
			final int menuItems = isFirst && trackList.getFirstTrack().hasNoPath() ? 2 : 3;
			// The menu is 26% of `insetRight` wide and centred horizontally. It is placed 1.2 row
			// heights below the selected row's top.
			final float popupWidth = 0.26f * HudRenderer.insetRight;
			float popupX = 0.5f * (widthDim.evaluate() - popupWidth);
			float popupY = rowY + rowHeight * 1.2f;
			popupY = toAbsolute(popupY);
			// move the menu above the row when it would run off the bottom
			if((menu.getDefaultRowHeight() * menuItems) + popupY > heightDim.evaluate() * 0.975f)
				popupY -= menu.getDefaultRowHeight() * menuItems + rowHeight * 1.4f;
			// The first row offers clear instead of drop. When its track has no path, `removeItem`
			// is called for the clear and info entries.
			if(isFirst) {
				menu.setIcons(43, 61, 37)
					.setLabelIds(6, 13, 5)
					.setIconScales(1.1f, 0.8f, 1f)
					.setActions(() -> onInfoTap(pointer), () -> onUseTap(pointer), this::confirmClear)
					.removeItem(trackList.getFirstTrack().hasNoPath(), 2)
					.removeItem(trackList.getFirstTrack().hasNoPath(), 0);
			} else {
				menu.setIcons(43, 61, 37)
					.setLabelIds(6, 13, 17)
					.setIconScales(1.1f, 0.8f, 1f)
					.setActions(() -> onInfoHold(pointer), () -> onUseHold(pointer), () -> onDropTap(pointer));
			}
			menu.setCentered(false).showAt(this, popupX, popupY, popupWidth, () -> onSelectItem(pointer));
		}

		@Override
		protected void onUpdate(final float delta) {
			// The row count follows the live track list every update. The two sizes are 9% and
			// 2.25% of the panel width.
			updateLayout(Game.getProgress().getScoreBoard().getTracks().size(), widthDim.evaluate() * .09f, widthDim.evaluate() * .0225f);
		}

		@Override
		protected void drawItem(final int index, final float x, final float y, final float size, final float height, final boolean selected) {
			final Track entry = Game.getProgress().getScoreBoard().getTrack(index);

			if(selected) {
				rowY = y;
				rowHeight = height;
			}
			// The title band starts a quarter of the row height down. The second line sits at 70%
			// of the height, and the panel uses 15% of the height as its last argument.
			final float infoY = height * .25f;
			final float subY = height * .15f;
			final float titleY = y + infoY;
			HudRenderer.drawPanelWithColor(x, y, size, height, subY, selected ? TextButton.grayShade : TextButton.grayColor);

			final String displayText = entry.getTitle();
			// Leaves room for the icon and the byte-count column. For example, size 1000 and
			// height 90 give 950 − 180 = 770.
			final float labelWidth = 0.95f * size - height * 2;
			TextLabel.drawCentered(x, titleY, size, infoY, displayText, labelWidth, infoY);

			if(entry.hasBank()) {
				TextLabel.drawCentered(x, y + height * .7f, size, subY,entry.getProgram() + " " + Localization.getString(329), labelWidth, subY);
			} else {
				// A track without a bank shows a red status, string 259 if flagged and 258
				// otherwise. The font is reset afterwards so later text is not drawn red.
				TextLabel.setColor(ChartColors.colorRed);
				TextLabel.drawCentered(x, y + height * .7f, size, subY, Localization.getString(entry.isFlagged() ? 259 : 258), labelWidth, subY);
				TextLabel.resetFont();
			}
			if(!entry.hasNoPath()) {
				// The byte count is drawn at the right end of the row, only for tracks that have a
				// path.
				TextLabel.drawCentered(x + size - height * 1.3f, titleY, height * 1.3f, infoY, Formatter.formatBytes(entry.getOffset()), height, subY);
			}
			HudRenderer.drawRegionScaled(Track.getHighLowCode(index), x, y, height, height, 0.8f);
		}
	}
}
