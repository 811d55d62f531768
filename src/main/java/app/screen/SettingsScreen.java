/*
 * Shows the progress audio list as a five-column grid of named cards, with a popup per card for
 * renaming or deleting it. When the list is empty it shows an add button. The confirmReset flag,
 * set from ActionBarPanel's reset button, changes what a drag does. In that mode, dragging a card
 * adds its entry to the current level's clip manager and leaves the screen; otherwise a drag opens
 * the same popup as a press. Cell coordinates recorded while drawing are used later to place that
 * popup.
 */
package app.screen;

import app.audio2.AudioEntry;
import app.audio2.ProjectAudioList;
import app.binding.IntValue;
import app.chart.ChartColors;
import app.chart.TextInputPanel;
import app.dialog.DialogManager;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.screen3.ScreenManager;
import app.tags.IntTag;
import app.tags.StringTag;
import app.ui2.TextLabel;
import app.widget.PopupMenu;
import app.widget.TextButton;
import app.widget.TextureImage;
import game.Game;
import game.core.HudRenderer;
import graphics.Colors;
import render.transition.BounceTransition;
import text.Localization;
import ui.paging.GridPanel;

@IntTag(79)
public class SettingsScreen extends TextInputPanel {

    /**
     * Only setConfirmReset writes this flag. onCellDragged reads it to pick between adding the
     * entry and opening the popup.
     */
    private boolean confirmReset;

    /**
     * Fills the height left after the top strip of 0.057 times the width, the same strip
     * ToolPanelScreen gives its action bar.
     */
    @Sized(term = "h - w * 0.057")
    @AlignedVertical(w = 0.05700000002980232)
    private final SettingsRow rowList = new SettingsRow();

    @Fixed(w = 0.05700000002980232)
    @IntValue(2)
    private final TextureImage volumeSlider = new TextureImage(58, 0.6f);

    private class SettingsRow extends GridPanel {
        /**
         * The position of the cell last drawn as selected. drawCell writes it and onCellPressed
         * reads it to place the popup, so it keeps old values if no selected cell has been drawn.
         */
        private float dragX, dragY;
        private final TextLabel textRenderer = new TextLabel();

        public SettingsRow() {
            centerWhenSmall = true;
            snapEnabled = false;
        }

        /**
         * Deletion first asks for confirmation and removes the entry only from the alert's
         * callback.
         */
        private void selectPlayer(int index) {
            DialogManager.showAlert(Localization.getString(17), Localization.getString(85), () -> applySelection(index));
        }

        /**
         * Removes by position. The index is the one captured when the popup opened, so it assumes
         * the list has not changed since then.
         */
        private static void applySelection(int index) {
            Game.getProgress().getAudioList().removeAt(index);
        }

        private void onEditRow(int index) {
            openPlayerEditor(index);
        }

        private void onDeleteRow(int index) {
            selectPlayer(index);
        }

        private void onMoveRow(int index) {
            scrollToCell(index);
        }

        private static void applyPlayerEdit(AudioEntry entry) {
            entry.writeCache(DialogManager.getPlayerName());
        }

        /**
         * The dialog is prefilled with the entry's current name. On confirm, the name from
         * DialogManager is written back into that same entry object.
         */
        private void openPlayerEditor(int index) {
            AudioEntry entry = Game.getProgress().getAudioList().getEntry(index);
            DialogManager.showChoice(Localization.getString(84), Localization.getString(205), entry.readCache(), true, Localization.getString(12), () -> applyPlayerEdit(entry));
        }

        @Override
        protected void onUpdate(float delta) {
            // All sizes follow the width. At width 1000, cells are 160 by 160 and the two gaps are
            // 30, in five columns, with one cell per audio entry.
            configureGrid(Game.getProgress().getAudioList().getCount(), 5,
                    widthDim.evaluate() * 0.16f, widthDim.evaluate() * 0.16f, widthDim.evaluate() * 0.03f, widthDim.evaluate() * 0.03f);
        }

        @Override
        protected void onCellPressed(final int index, int col, int line) {
            PopupMenu popup = ScreenManager.getScreen(PopupMenu.class);
            // By default the popup opens right of the cell and level with its middle. With dragX
            // 100 and cell width 160, x is 280.
            float x = dragX + cellWidth * 1.125f;
            float y = dragY + cellHeight * 0.5f;
            // Past half of insetRight, the popup flips to the cell's left, ending 0.125 of a cell
            // width before the cell, so it stays on screen.
            if (dragX > HudRenderer.insetRight * 0.5f) x = dragX - popup.getDefaultWidth() - cellWidth * 0.125f;
            popup.setIcons(39, 37)
                    .setIconScales(1, 1)
                    .setLabelIds(9, 17)
                    .setActions(() -> onEditRow(index), () -> onDeleteRow(index))
                    .showAtDefaultWidth(this, x, y, () -> onMoveRow(index));
        }

        @Override
        protected void onCellDragged(final int index, int col, int line) {
            // In confirm mode the drag adds the entry and pops the screen.
            if (confirmReset) {
                AudioEntry entry = Game.getProgress().getAudioList().getEntry(index);
                Game.getCurrentLevel().getClipManager().addEntry(entry);
                ScreenManager.goBack();
            } else {
                onCellPressed(index, col, line);
            }
        }

        @Override
        protected void drawCell(int index, float x, float y, float w, float h, boolean selected) {
            AudioEntry entry = Game.getProgress().getAudioList().getEntry(index);

            if (selected) {
                HudRenderer.drawPanelWithColor(x, y, w, h, h * 0.1f, ChartColors.colorAccentDark);
                dragX = x;
                // Only y is converted with toAbsolute. x is stored as given, and both are used
                // directly as popup coordinates.
                dragY = toAbsolute(y);
            } else {
                HudRenderer.drawPanelWithColor(x, y, w, h, h * 0.1f, ChartColors.colorTextDim);
            }

            // The icon is a square w wide, raised by 0.075 of the cell height, with the name
            // placed below it at 0.825 of the height.
            HudRenderer.drawRegionScaled(73, x, y - h * 0.075f, w, w, 0.65f);
            HudRenderer.setTextStyle(1);
            textRenderer.setTint(Colors.text);
            textRenderer.setText(entry.readCache());
            textRenderer.setWrapWidth(w * 0.9f);
            textRenderer.setMaxWidth(w * 0.075f);
            textRenderer.layoutAt(x, y + h * 0.825f, w, w * 0.1f);

            HudRenderer.resetColor();
        }

        @Override
        public boolean isTouchInside(int x, int y) {
            PopupMenu popup = ScreenManager.getScreen(PopupMenu.class);

            // A hit test also opens a one-entry popup whenever none is open, so calling this has a
            // visible side effect.
            if (!popup.isOpen()) {
                popup.setIcons(4).setIconScales(0.75f).setLabelIds(16).setActions(() -> app.GameApp.host.onSessionStart()).openAtCursor();
            }

            return super.isTouchInside(x, y);
        }
    }

    @StringTag("+")
    @AlignedVertical(align = Alignment.CENTER, w = 0.015)
    @AlignedHorizontal(align = Alignment.CENTER)
    @Fixed(w = 0.12)
    private final TextButton addButton;

    public SettingsScreen() {
        volumeSlider.setClickListener(() -> app.GameApp.host.onSessionStart());
        addButton = new TextButton(TextButton.blueColor);
        addButton.setClickListener(() -> app.GameApp.host.onSessionStart());
    }

    @Override
    protected void onUpdate(float delta) {
        // The add button shows only when the audio list is empty.
        addButton.setActive(Game.getProgress().getAudioList().getCount() == 0);
    }

    @Override
    public boolean handleBack() {
        ScreenManager.goBack();
        return true;
    }

    /**
     * Besides setting the flag, this opens the screen with a bounce transition, so callers use it
     * to navigate here.
     */
    public void setConfirmReset(boolean confirm) {
        this.confirmReset = confirm;
        ScreenManager.openScreen(SettingsScreen.class, new BounceTransition());
    }
}
