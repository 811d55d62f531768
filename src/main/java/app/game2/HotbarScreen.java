/*
 * Lets the player choose which stop of the current level the cursor should point to, staging the
 * choice before committing it. open loads the level, copies its cursor into selectedSlot and
 * clears pendingSlot to -1. Row presses and drags go through selectSlot, which stages pendingSlot,
 * turns the confirm and cancel buttons on or off, and refreshes the detail and info panels. The
 * confirm button runs applySelection, which hands the staged index to the NoteOffsetEditor dialog
 * when a train was given, or otherwise to the level's cursor, and then leaves the screen. The
 * inner list's removals and moves keep both stored indices on the same stops.
 */
package app.game2;

import app.music2.DrumMap;
import app.binding.IntValue;
import app.chart.ChartColors;
import app.chart.TextInputPanel;
import picker.DetailScreen;
import app.dialog.DialogManager;
import app.hud.NoteOffsetEditor;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import text.Localization;
import app.model.Train;
import app.reorder.ReorderHandler;
import app.screen3.ScreenManager;
import audio.Sound;
import stops.Stop;
import style.StyleList;
import stops.PlayContext;
import app.tags.IntTag;
import app.timeline.Track;
import app.ui2.TextLabel;
import app.widget.PopupMenu;
import app.widget.TextButton;
import app.widget.TextureImage;
import game.Game;
import game.core.HudRenderer;
import render.transition.BounceTransition;
import ui.paging.AbstractPagedList;

public class HotbarScreen extends TextInputPanel {

    @IntValue(2)
    @Fixed(w = 0.057f)
    private final TextureImage backButton;

    @Sized(term = "h - w * 0.057")
    @AlignedVertical(w = 0.057f)
    @Anchored(w = 0.24)
    private final SlotList slotList;

    @IntValue(-1)
    @Sized(term = "h * 0.7 - w * 0.057")
    @AlignedHorizontal(w = 0.24)
    @AlignedVertical(w = 0.057f)
    @Anchored(w = 0.76)
    private final GameScreen detailPanel;

    @IntValue(-1)
    @Sized(h = 0.3)
    @AlignedHorizontal(w = 0.24)
    @AlignedVertical(align = Alignment.BOTTOM)
    @Anchored(w = 0.76)
    private final TileRow infoPanel;

    @IntTag(339)
    @IntValue(3)
    @Sized(w = 0.0456f)
    @AlignedHorizontal(align = Alignment.RIGHT, w = 0.00855f)
    @AlignedVertical(w = 0.0057f)
    @Anchored(w = 0.2394f)
    private final TextButton primaryButton;
    @IntTag(340)
    @IntValue(3)
    @Sized(w = 0.0456f)
    @AlignedHorizontal(align = Alignment.RIGHT, w = 0.2565f)
    @AlignedVertical(w = 0.0057f)
    @Anchored(w = 0.2394f)
    private final TextButton secondaryButton;

    private Track inventory;
    /**
     * True only when open received a non-null train; it decides where applySelection sends the
     * chosen index.
     */
    private boolean hasSource;
    /**
     * Index of the committed stop, first read from the level's cursor.
     */
    private int selectedSlot;
    /**
     * Index of the staged, uncommitted stop, or -1 when nothing is staged.
     */
    private int pendingSlot;

    public HotbarScreen() {
        backButton = new TextureImage(58, 0.6f);
        // This button and the popup built in isTouchInside open the same DetailScreen, in non-edit
        // mode, with index 0 and a fresh PlayContext.
        backButton.setClickListener(this::openItemDialog);
        slotList = new SlotList();
        detailPanel = new GameScreen();
        infoPanel = new TileRow();
        primaryButton = new TextButton(TextButton.greenColor);
        primaryButton.setWidthScale(0.9f);
        primaryButton.setHeightScale(0.29f);
        primaryButton.setClickListener(this::confirmAndClose);
        secondaryButton = new TextButton(TextButton.redColor);
        secondaryButton.setWidthScale(0.9f);
        secondaryButton.setHeightScale(0.29f);
        secondaryButton.setClickListener(ScreenManager::goBack);
    }

    private void openItemDialog() {
        ScreenManager.getScreen(DetailScreen.class).open(false, 0, new PlayContext());
    }

    private void confirmAndClose() {
        applySelection();
        ScreenManager.goBack();
    }

    private void refreshDetails() {
        StyleList inventory = Game.getLevelInfo();
        // Shows the staged stop if there is one, otherwise the committed one; for example, pending
        // -1 and selected 4 shows stop 4.
        Stop slot = inventory.get(pendingSlot == -1 ? selectedSlot : pendingSlot);
        detailPanel.selectTile(slot);
        infoPanel.showTile(slot);
    }

    public void applySelection() {
        // With nothing staged, confirming changes nothing, but confirmAndClose still leaves the
        // screen.
        if (pendingSlot == -1) {
            return;
        }

        if (hasSource) {
            DialogManager
                    .getInstance(NoteOffsetEditor.class)
                    .setMode(pendingSlot);
        } else {
            inventory.setCursor(pendingSlot);
        }

        // The staged index becomes the committed one, so both buttons go inactive and the panel
        // becomes editable again, because editability always mirrors the inverse of the primary
        // button's state.
        selectedSlot = pendingSlot;
        primaryButton.setActive(false);
        secondaryButton.setActive(false);
        setEditable(!primaryButton.isActive());
    }

    public void openDefault() {
        open(null);
    }

    public void open(Train train) {
        hasSource = train != null;

        if (hasSource) {
            // This must happen before getCurrentLevel below, so that the list reflects the train's
            // level.
            Game.setLevelIndex(train.getIndex());
        }

        inventory = Game.getCurrentLevel();
        selectedSlot = inventory.getCursor();
        slotList.scrollTo(selectedSlot, true);
        pendingSlot = -1;
        primaryButton.setActive(false);
        secondaryButton.setActive(false);
        setEditable(!primaryButton.isActive());

        // The title id depends on whether the level is primary; the list offset is reset only when
        // the title actually changes.
        String title = Localization.getString(inventory.isPrimary() ? 333 : 329);
        if (!getText().equals(title)) {
            setText(title);
            slotList.resetOffset();
        }

        ScreenManager.pushScreen(this, new BounceTransition());
    }

    public void selectSlot(int slot, boolean scroll) {
        pendingSlot = slot;

        if (scroll) {
            slotList.scrollTo(slot, true);
        }

        // Both buttons are active only while the staged stop differs from the committed one, so
        // re-picking the committed stop turns them off again.
        primaryButton.setActive(pendingSlot != selectedSlot);
        secondaryButton.setActive(pendingSlot != selectedSlot);
        setEditable(!primaryButton.isActive());

        Sound.play(Game.getLevelInfo().get(slot));
        if (Sound.isPlaying()) {
            Sound.stop();
        }

        refreshDetails();
    }

    @Override
    public boolean handleBack() {
        // Back closes this screen and is always taken.
        ScreenManager.goBack();
        return true;
    }

    @Override
    public void onEnter() {
        refreshDetails();
    }

    private class SlotList extends AbstractPagedList {

        private final TextLabel tooltip = new TextLabel();

        private void useItem(int index) {
            if (Sound.isPlaying()) {
                Sound.stop();
            }
            // A level without clips plays the pending-progress stop at this index plus its
            // program's default drum note, and a primary level without clips plays nothing.
            if (inventory.getClips().isEmpty()) {
                if (!inventory.isPrimary()) {
                    StyleList progress = Game.getProgress().getPendingBlocks();
                    Stop slot = progress.get(index);
                    Sound.reset();
                    Sound.play(slot);
                    Sound.play(DrumMap.defaultNote(slot.getProgram()), 100, 1000);
                }
            } else {
                // Temporarily move the cursor so the announcement is for the chosen stop.
                int cursor = inventory.getCursor();
                inventory.setCursor(index);
                Sound.stop();
                Sound.playAnnouncement(true);
                inventory.setCursor(cursor);
            }
        }

        private void removeSlot(int index) {
            if (Game.getLevelInfo().remove(index)) {
                getOffsetHelper().refresh(index);
                // Keep the stored indices on the same stops after the removal.
                if (index < selectedSlot) {
                    selectedSlot--;
                }
                // Removing the pending stop resets the choice to the committed one, whose index
                // is already shifted.
                if (index == pendingSlot) {
                    selectSlot(selectedSlot, false);
                } else if (index < pendingSlot) {
                    pendingSlot--;
                }
            }
        }

        /**
         * Despite the action's label position, this asks for confirmation and then renames the
         * stop to the player's name; nothing is removed.
         */
        private void discardSlot(int index) {
            StyleList inventory = Game.getLevelInfo();
            Stop slot = inventory.get(index);
            DialogManager.showChoice(
                    Localization.getString(Game.getCurrentLevel().isPrimary() ? 334 : 330),
                    Localization.getString(205),
                    slot.getName(), true,
                    Localization.getString(12),
                    () -> slot.setName(DialogManager.getPlayerName()));
        }

        private void inspectSlot(int index) {
            StyleList progress = Game.getLevelInfo();
            Stop slot = progress.get(index);
            // Opens DetailScreen in edit mode for this row, passing the stop's own settings.
            ScreenManager.getScreen(DetailScreen.class).open(true, index, slot.getSettings());
        }

        @Override
        protected void onPress(int index, int localX, int localY) {
            // The four actions are use, rename, inspect and remove, in that order. The flag passed
            // with item 3 is whether the pressed row is the level's cursor. The menu is placed at
            // the row's centre; for example, item size 40 and index 2 give a local offset of 100.
            ScreenManager.getScreen(PopupMenu.class)
                    .setIcons(67, 39, 61, 37)
                    .setIconScales(0.75f, 1f, 0.8f, 1f)
                    .setLabelIds(32, 9, 13, 17)
                    .setActions(
                            () -> useItem(index),
                            () -> discardSlot(index),
                            () -> inspectSlot(index),
                            () -> removeSlot(index))
                    .removeItem(index == inventory.getCursor(), 3)
                    .showAtDefaultWidth(this, widthDim.evaluate() * 1.05f,
                            toAbsolute(getItemSize() * (index + 0.5f)),
                            () -> chooseSlot(index));
        }

        private void chooseSlot(int index) {
            drawItemAt(index, true);
        }

        @Override
        protected void onDrag(int index, int localX, int localY) {
            // Dragging onto the row that is already staged toggles it off: pending 3, drag 3
            // restages the committed stop.
            int oldSelection = pendingSlot;
            selectSlot(index, false);
            if (index == oldSelection) {
                selectSlot(selectedSlot, false);
            }
        }

        @Override
        protected void onUpdate(float delta) {
            StyleList data = Game.getLevelInfo();
            // Resynced on every update so removals and external edits change the row count; each
            // row's size is a quarter of the list width.
            setItems(data.size(), widthDim.evaluate() * 0.25f);
        }

        @Override
        protected void beforeDraw() {
            HudRenderer.setSnapToEdges(true);
            HudRenderer.drawArrow(
                    widthDim.evaluate(), toLocal(orientation, 0f), heightDim.evaluate(), true);
            HudRenderer.drawBoxColored(0, toLocal(orientation, 0f),
                    widthDim.evaluate(), heightDim.evaluate(), ChartColors.colorSurface);
            HudRenderer.setSnapToEdges(false);
        }

        @Override
        public void drawItem2(int index, float x, float y, float w, float h, boolean flag) {
            if (index >= getItemCount()) {
                return;
            }

            // The committed row is blue, in a darker shade when flagged; other rows are tinted
            // only when staged or flagged.
            if (index == selectedSlot) {
                HudRenderer.drawBoxColored(x, y, w, h,
                        flag ? TextButton.blueShade : TextButton.blueColor);
            } else {
                if (index == pendingSlot || flag) {
                    HudRenderer.drawBoxColored(x, y, w, h, ChartColors.colorAccentDark);
                }
            }

            Stop slot = Game.getLevelInfo().get(index);
            // The icon is an h-by-h square, so the label starts at x + 1.025h; for h = 80 that is
            // x + 82, with a wrap width of (w - 82) * 0.93.
            HudRenderer.drawRegionScaled(slot.getRegion(), x, y, h, h, 0.7f);

            // The high/low badge appears only for keys above zero, overlapping the icon's upper
            // right.
            if (slot.getKey() > 0) {
                HudRenderer.drawRegionScaled(
                        app.tracks.Track.getHighLowCode(slot.getKey()),
                        x + h * 0.55f, y + h * 0.1f,
                        h * 0.375f, h * 0.375f,
                        1f);
            }

            HudRenderer.setTextStyle(8);
            tooltip.setText(slot.getName());
            tooltip.setWrapWidth((w - h * 1.025f) * 0.93f);
            tooltip.setMaxWidth(h * 0.2f);
            tooltip.layoutAt(x + h * 1.025f, y, -1f, h);
        }

        @Override
        public void moveItem(int from, int to) {
            StyleList data = Game.getLevelInfo();
            int[] mapping = ReorderHandler.buildShiftMap(from, to, data.size());
            data.move(from, to, mapping);
            // Remap the stored indices so they follow their stops to the new positions.
            if (selectedSlot >= 0 && selectedSlot < mapping.length) {
                selectedSlot = mapping[selectedSlot];
            }
            if (pendingSlot >= 0 && pendingSlot < mapping.length) {
                pendingSlot = mapping[pendingSlot];
            }
        }

        @Override
        public void updateDragPosition(int index, float localX, float localY) {
            // Both drag callbacks forward the dragged stop to the detail panel.
            detailPanel.releaseTile(Game.getLevelInfo().get(index));
        }

        @Override
        public void startDrag(int index, float localX, float localY) {
            detailPanel.updateHover(Game.getLevelInfo().get(index), localX, localY);
        }

        @Override
        public boolean isTouchInside(int x, int y) {
            PopupMenu popup = ScreenManager.getScreen(PopupMenu.class);
            // Opens a one-entry popup at the cursor whenever none is open, on every hit test,
            // whatever the result returned below.
            if (!popup.isOpen()) {
                popup.setIcons(58)
                        .setIconScales(0.7f)
                        .setLabelIds(inventory.isPrimary() ? 332 : 328)
                        .setActions(HotbarScreen.this::openItemDialog)
                        .openAtCursor();
            }
            return super.isTouchInside(x, y);
        }
    }
}
