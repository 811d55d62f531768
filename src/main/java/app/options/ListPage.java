/*
 * Dialog listing a fixed first entry followed by levels, leaving out the current level index.
 * Picking a row stores a slot in ToolState and closes the dialog. Row 0 stores -1. Other rows map
 * to level indices that skip Game.getLevelIndex(), and drawItem uses the same mapping, so each
 * label matches the slot that gets stored.
 */
package app.options;

import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.hints.WeightHint;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.tags.IntTag;
import text.Localization;
import app.timeline.Track;
import app.ui2.TextLabel;
import app.widget.TextButton;
import game.Game;
import game.ToolState;
import game.core.HudRenderer;
import ui.paging.LayoutPanel;

/**
 * Страница со списком дорожек для выбора.
 */
@IntTag(292)
@WeightHint(0.85)
public class ListPage extends ButtonDialog {
    @Sized(term = "h - w * 0.06")
    @Anchored(w = 0.91)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(align = Alignment.CENTER)
    private final ListEntries list = new ListEntries();

    private static class ListEntries extends LayoutPanel {

        /**
         * Rows after 0 shift down by one, and indices from the current level upward step over it.
         * With level index 2: row 1 gives 0, row 2 gives 1, row 3 gives 3.
         */
        @Override
        protected void onDrag(int item, int row, int col) {
            if (item == 0) {
                ToolState.setSlot(-1);
            } else {
                int act = item - 1;
                ToolState.setSlot(act < Game.getLevelIndex() ? act : item);
            }
            DialogManager.closeByClass(ListPage.class);
        }

        @Override
        protected void onUpdate(float delta) {
            // The row count equals the progress item count: one fixed row plus the levels other
            // than the current one. Layout is recomputed each update, so it follows changes to the
            // count and height.
            updateLayout(Game.getProgress().itemCount(), heightDim.evaluate() * 0.2f, heightDim.evaluate() * 0.03f);
        }

        @Override
        protected void drawItem(int item, float x, float y, float w, float h, boolean selected) {

            // Row 0 is red with a localized label; selected picks the shade variant.
            if (item == 0) {
                HudRenderer.drawPanelWithColor(x, y, w, h, h * 0.15f,
                        selected ? TextButton.redShade : TextButton.redColor);
                TextLabel.drawCentered(x, y, w, h, Localization.getString(293), w * 0.8f - h * 0.5f, h * 0.30f);
            } else {
                int act = item - 1;
                // Same mapping as onDrag, so row 3 with level index 2 shows level 3.
                final Track track = Game.getLevelAt(act >= Game.getLevelIndex() ? item : act);

                HudRenderer.drawPanelWithColor(x, y, w, h, h * 0.15f,
                        selected ? TextButton.grayShade : TextButton.grayColor);

                // The name's width budget subtracts 2h, leaving room for the h-by-h icon drawn at
                // the row's left.
                TextLabel.drawCentered(x, y, w, h, track.getName(), w * 0.95f - h * 2, h * 0.25f);
                HudRenderer.drawRegionScaled(track.getRenderer().getGridSize(), x, y, h, h, track.getRenderer().getGridAlpha());
            }
        }
    }
}
