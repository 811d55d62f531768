/*
 * Shows the entries of the progress action log as a snapping paged list, where each entry is
 * either a segment header with expand/collapse art and text or an item tied to a level Track. A
 * press opens a popup menu whose entries depend on the row kind and on sell mode. A drag toggles a
 * segment, opens the sell menu, or selects the level. While an item is dragged over the ItemBar,
 * startDrag and updateDragPosition turn the pointer into a snapped grid cell, first as a preview
 * and then as a Train added to the records if allowed. onUpdate resizes the list each frame and
 * caches the hovered clip that drawItem2 fades its highlight toward.
 */
package app.hud;

import ui.paging.AbstractPagedList;
import ui.paging.PanelRegistry;

import text.Localization;

import app.visit.Visitor;

import app.ui.SaveEntryPanel;
import app.ui.SongPanel;

import app.ui2.TextLabel;

import game.Game;
import game.Progress;
import game.ToolState;

import app.timeline.Track;
import app.timeline.TrackRenderer;

import app.segments.Timeline;

import app.model.Train;

import app.widget.PopupMenu;

import app.dialog.DialogManager;

import app.screen3.ScreenManager;

import mixer.StageScreen;

import app.tutorial.TutorialProgress;

import app.chart.ChartColors;

import game.core.GameScreen;
import game.core.HudRenderer;

import app.GameApp;

import graphics.Colors;

import app.selection.UnitInfo;

public class BoardGrid extends AbstractPagedList {

    /**
     * Static, so one submenu is shared by every instance; buildSubMenu creates it on first use.
     */
    private static PopupMenu sharedMenu;

    /**
     * Set by setSellMode and cleared by onVisit and after a sale; it reroutes presses to onDrag
     * and adds a status row to each item.
     */
    private boolean sellMode;
    /**
     * Compared with an item's lock count in drawItem2 to tint the matching status in the success
     * colour.
     */
    private int selectedType;
    /**
     * Set in startDrag from which half of the list the touch began in, then passed to canMove,
     * moveToken and drawIndicator.
     */
    private boolean pointerRight;
    /**
     * Index of the active record clip, or -1 when there is no selection or no clips.
     */
    private int hoveredId = -1;

    /**
     * One label is reused for every row, so tint, text and widths are reset before each layout.
     */
    private final TextLabel labelRenderer = new TextLabel();

    public BoardGrid() {
        scaleToFit = true;
        accept(Visitor.RESET);
    }

    // Action methods
    private void clickSlot(int index) { state().deleteSegment(index, this); }
    private static void showInfo(int countId) { DialogManager.getInstance(SongPanel.class).selectTrack(countId); }
    private static void showDetail(Track track) { UnitInfo.begin(track); }
    private void confirmSlot(int countId, int index) { confirmAmount(countId, index); }
    private void placeSlot(int index) { drawItemAt(index, true); }
    /**
     * Leaving sell mode right after the sale makes the next press show the normal menu again.
     */
    private void sellSlot(int index) {
        Game.selectLevel(state().getItemId(index), true);
        setSellMode(false, 0);
    }
    private void useSlot(int index) { DialogManager.getInstance(StageScreen.class).setStageInfo(Game.getLevelAt(state().getItemId(index))); }
    private void equipSlot(int index) { drawItemAt(index, true); }
    /**
     * Writes the quantity first, then lets the rows after this slot slide into place.
     */
    private void commitQuantity(int amount, int slotIndex) {
        Game.getProgress().moveItem(amount, slotIndex);
        getOffsetHelper().refresh(slotIndex);
    }

    /**
     * The first argument is used both to look up the item name for the message and as the first
     * argument of moveItem; nothing is moved unless the dialog's callback runs.
     */
    private void confirmAmount(int amount, int slotIndex) {
        DialogManager.showInfo(Localization.getString(241), Localization.formatString(242, Game.getProgress().itemAt(amount).getName()),
                () -> commitQuantity(amount, slotIndex));
    }

    /**
     * Skipped while the menu is open, so the repeated calls from isTouchInside leave an open menu
     * alone; entries are removed from the highest index down, dropping the finish entry when no
     * unit info is active and entries 2 and 1 in the early tutorial.
     */
    public static void populateActions(PopupMenu menu) {
        if (!menu.isOpen()) {
            menu.setIcons(58, 79, 38, 54)
                    .setIconScales(0.7f, 0.9f, 0.75f, 0.975f)
                    .setLabelIds(231, 222, 16, 11)
                    .setActions(() -> openShop(), () -> endTurn(), () -> openSubMenu(menu), UnitInfo::finish)
                    .removeItem(!UnitInfo.isActive(), 3)
                    .removeItem(TutorialProgress.isStageOneOrLower(), 2)
                    .removeItem(TutorialProgress.isStageOneOrLower(), 1);
        }
    }

    private static void buildSubMenu(PopupMenu menu) {
        if (sharedMenu == null) sharedMenu = new PopupMenu();
        // A single-entry menu shown where the given menu currently sits.
        sharedMenu.setIcons(76).setLabelIds(270).setIconScales(0.9f).setActions(() -> showHelp()).showAtSameSpot(menu, null);
    }

    private static void openShop() { DialogManager.showByClass(SaveEntryPanel.class); }
    private static void endTurn() { Game.getProgress().getActionLog().promptAdd(); }
    private static void openSubMenu(PopupMenu menu) { buildSubMenu(menu); }
    /**
     * Does nothing unless feature 8 is enabled.
     */
    private static void showHelp() { if (Progress.isFeatureEnabled(8)) GameApp.host.refresh(); }

    private void selectSlot(int index) { state().promptRename(index); }

    @Override protected void beforeDraw() {
        // Edge snapping is on only for the arrow and background box and is switched off again
        // before items draw.
        HudRenderer.setSnapToEdges(true);
        HudRenderer.drawArrow(widthDim.evaluate(), toLocal(orientation,0), heightDim.evaluate(), true);
        HudRenderer.drawBoxColored(0, toLocal(orientation,0), widthDim.evaluate(), heightDim.evaluate(), ChartColors.colorSurface);
        HudRenderer.setSnapToEdges(false);
    }

    public void setSellMode(boolean enable, int typeIndex) {
        this.sellMode = enable;
        this.selectedType = typeIndex;
    }

    /**
     * Any visitor leaves sell mode; the visitor itself is not inspected.
     */
    @Override public void onVisit(Visitor visitor) { sellMode = false; }

    @Override public float getItemSpacing() { return 100; }
    /**
     * Read fresh on every call, so a replaced action log is picked up at once.
     */
    protected Timeline state() { return Game.getProgress().getActionLog(); }

    /**
     * Segment headers get rename and delete; in sell mode the press acts as a drag and returns
     * before any menu is shown; other items get info, detail and confirm, with detail dropped for
     * kind 2 levels.
     */
    @Override protected void onPress(int index, int x, int y) {
        PopupMenu menu = ScreenManager.getScreen(PopupMenu.class);
        if (state().isSegmentStart(index)) {
            menu.setIcons(39, 37).setLabelIds(9, 15).setActions(() -> selectSlot(index), () -> clickSlot(index));
        } else if (sellMode) {
            onDrag(index, x, y);
            return;
        } else {
            int itemId = state().getItemId(index);
            Track t = Game.getLevelAt(itemId);
            menu.setIcons(39, 36, 37)
                    .setLabelIds(14, 10, 15)
                    .setActions(() -> showInfo(itemId), () -> showDetail(t), () -> confirmSlot(itemId, index))
                    .removeItem(t.getKind() == 2, 1);
        }
        // Keeps the menu in the right part of the list: with width 400, x = 100 gives max(140,
        // 340) = 340, while x = 350 gives 390; closing the menu calls placeSlot.
        menu.showAtDefaultWidth(this, Math.max(x + widthDim.evaluate() * 0.10f, widthDim.evaluate() * 0.85f), y, () -> placeSlot(index));
    }

    @Override protected void onDrag(int index, int x, int y) {
        if (state().isSegmentStart(index)) {
            state().toggleSegment(index, this);
        } else if (sellMode) {
            ScreenManager.getScreen(PopupMenu.class).setIcons(41, 44)
                    .setLabelIds(8, 280)
                    .setIconScales(1.0f, 0.675f)
                    .setActions(() -> sellSlot(index), () -> useSlot(index))
                    .showAtDefaultWidth(this, Math.max(x + widthDim.evaluate() * 0.10f, widthDim.evaluate() * 0.85f), y, () -> equipSlot(index));
        } else {
            Game.selectLevel(state().getItemId(index), true);
        }
    }

    /**
     * Each slot is a quarter of the width and the content gets half a slot of slack: width 400 and
     * 6 flags give slots of 100 and a content size of 650.
     */
    @Override protected void onUpdate(float delta) {
        int count = state().flagCount();
        float slotWidth = widthDim.evaluate() * 0.25f;
        setItems(count, slotWidth);
        setContentSize(orientation, (count + 0.5f) * slotWidth);
        hoveredId = Game.getRecords().hasSelection() && !Game.getRecords().getClips().isEmpty() ? Game.getRecords().getActiveClip().getIndex() : -1;
    }

    @Override public boolean canStartDrag() {
        // Any exception from canMove is treated as "cannot drag".
        try { return state().canMove(getPageSize(), getCurrentPage(), isAnimating(), pointerRight); }
        catch (Exception e) { return false; }
    }

    /**
     * The parameters are used as x, y, width and height of the row in that order, despite their
     * names.
     */
    @Override public void drawItem2(int index, float elementX, float screenX, float elementIdx, float itemHeight, boolean hover) {
        if (hover) HudRenderer.drawBoxColored(elementX, screenX, elementIdx, itemHeight, ChartColors.colorAccentDark);
        float progress = state().progressAt(index);
        if (state().isSegmentStart(index)) {
            // Cross-fades regions 77 and 78 by progress: when expanded, progress 0.5 gives opacity
            // 1.0 to 77 and 0.75 to 78, and progress 1 hides 77; the collapsed branch swaps the
            // roles.
            if (state().isExpanded(index)) {
                HudRenderer.setOpacity(2.0f - progress * 2.0f);
                HudRenderer.drawRegionScaled(77, elementX, screenX, itemHeight, itemHeight, 0.9f);
                HudRenderer.setOpacity(progress * 1.5f);
                HudRenderer.drawRegionScaled(78, elementX, screenX, itemHeight, itemHeight, 0.9f);
                HudRenderer.setOpacity(1.0f);
            } else {
                HudRenderer.setOpacity(1.5f * progress);
                HudRenderer.drawRegionScaled(77, elementX, screenX, itemHeight, itemHeight, 0.9f);
                HudRenderer.setOpacity(2.0f - progress * 2.0f);
                HudRenderer.drawRegionScaled(78, elementX, screenX, itemHeight, itemHeight, 0.9f);
                HudRenderer.setOpacity(1.0f);
            }
            HudRenderer.setTextStyle(8);
            labelRenderer.setTint(Colors.TEXT);
            labelRenderer.setText(state().textAt(index));
            // Text starts after a square icon one row high plus a 2.5% gap and wraps at 93% of the
            // remaining width.
            labelRenderer.setWrapWidth((elementIdx - itemHeight * 1.025f) * 0.93f);
            labelRenderer.setMaxWidth(itemHeight * 0.3f);
            labelRenderer.layoutAt(elementX + itemHeight * 1.025f, screenX, -1, itemHeight * 0.93f);
        } else {
            int itemId = state().getItemId(index);
            Track item = Game.getLevelAt(itemId);
            TrackRenderer renderer = item.getRenderer();
            // Scale follows the row's progress until it is reset to 1 after the label.
            HudRenderer.setScale(progress);
            float animValue = renderer.smoothValue(state().isExpanded(index));
            // Keeps the row centred as it scales: height 80 at progress 0.5 moves it up by 20.
            float drawY = screenX + itemHeight * 0.5f * (progress - 1.0f);
            // animValue 1 shrinks height and width by 10% and shifts x right by a tenth of the
            // width: width 300 and height 80 become 270 and 72 at x + 30.
            float drawHeight = itemHeight * (1.0f - animValue * 0.1f);
            float drawX = elementX + elementIdx * 0.1f * animValue;
            float drawWidth = elementIdx * (1.0f - animValue * 0.1f);
            // Fade the hover highlight in or out over time
            if (hoveredId == itemId) {
                // At 0.0075 per unit of lastDelta, a full fade takes about 133 units; the value is
                // clamped to 0..1 and stored on the renderer.
                renderer.scroll += GameScreen.lastDelta * 0.0075f;
                if (renderer.scroll > 1.0f) renderer.scroll = 1.0f;
            } else {
                renderer.scroll -= GameScreen.lastDelta * 0.0075f;
                if (renderer.scroll < 0.0f) renderer.scroll = 0.0f;
            }
            HudRenderer.setTint(renderer.getSelectedColor());
            // While the highlight is partly shown, region 50 is cross-faded over the grid image;
            // otherwise only the grid image is drawn.
            if (renderer.scroll > 0.0f) {
                HudRenderer.setOpacity(renderer.scroll);
                HudRenderer.drawRegionScaled(50, drawX, drawY, drawHeight, drawHeight, 0.95f);
                HudRenderer.setOpacity(1.0f - renderer.scroll);
                HudRenderer.drawRegionScaled(renderer.getGridSize(), drawX, drawY, drawHeight, drawHeight, renderer.getGridAlpha());
                HudRenderer.setOpacity(1.0f);
            } else {
                HudRenderer.drawRegionScaled(renderer.getGridSize(), drawX, drawY, drawHeight, drawHeight, renderer.getGridAlpha());
            }
            HudRenderer.setTextStyle(8);
            labelRenderer.setTint(renderer.getSelectedColor());
            labelRenderer.setText(item.getName());
            labelRenderer.setWrapWidth((drawWidth - drawHeight * 1.025f) * 0.93f);
            labelRenderer.setMaxWidth(drawHeight * 0.3f);
            // In sell mode the name gets half the row height so the status line fits below it.
            labelRenderer.layoutAt(drawX + drawHeight * 1.025f, drawY, -1, drawHeight * (sellMode ? 0.465f : 0.93f));
            HudRenderer.resetColor();
            HudRenderer.setScale(1.0f);
            if (sellMode) {
                float iconX = drawX + drawHeight;
                float iconWidth = drawWidth - drawHeight;
                float iconY = drawY + drawHeight * 0.45f;
                float iconSize = drawHeight * 0.4f;
                // The tint is set only when the item's lock count matches selectedType; both
                // colours are reset after the status text.
                if (item.getLockCount() == selectedType) {
                    Colors sellColor = ChartColors.colorSuccess;
                    HudRenderer.setTint(sellColor);
                    TextLabel.setColor(sellColor);
                }
                HudRenderer.drawRegionScaled(44, iconX, iconY, iconSize, iconSize, 0.9f);
                String status = Game.getProgress().getStats().getChannel(item.getLockCount()).getTitle();
                HudRenderer.setTextStyle(8);
                // The status title is the stats channel picked by the item's lock count, drawn
                // right of the icon at 45% of the row height.
                TextLabel.drawCentered(1.2f * iconSize + iconX, iconY, -1, iconSize * 0.93f, status, (iconWidth - iconSize * 1.2f) * 0.93f, iconSize * 0.4f);
                TextLabel.resetFont();
                HudRenderer.resetColor();
            }
        }
    }

    @Override public void moveItem(int from, int to) { state().moveToken(from, to, pointerRight, getOffsetHelper()); }

    /**
     * Acts only when the pointer is at or below the bar's top offset and the entry at
     * getPageSize() is not a segment header; the bar's hover preview is cleared either way.
     */
    @Override
    public void updateDragPosition(int pointer, float x, float y) {
        ItemBar bar = PanelRegistry.getInstance(ItemBar.class);
        float localX = x - bar.xPosition.evaluate();
        if (y >= bar.getViewport().offsetY && !state().isSegmentStart(getPageSize())) {
            int row = bar.getViewport().xToCell(y);
            // Snap the column to the grid step
            int column = bar.getViewport().toCellX(localX) / ToolState.getGridStep() * ToolState.getGridStep();
            Train train = new Train(row, column, state().getItemId(getPageSize()));
            // Trains that canAdd rejects are not added, with no feedback.
            if (Game.getRecords().canAdd(train)) {
                Game.getRecords().addTrain(train);
            }
        }
        bar.clearHover();
    }

    @Override
    public void startDrag(int pointer, float x, float y) {
        // Right half means x is past half of this list's width.
        pointerRight = x > widthDim.evaluate() * 0.5f;
        ItemBar bar = PanelRegistry.getInstance(ItemBar.class);
        float localX = x - bar.xPosition.evaluate();
        // Unlike updateDragPosition, this also requires the pointer to be right of the bar's left
        // offset before showing a preview.
        if (localX >= bar.getViewport().offsetX && y >= bar.getViewport().offsetY && !state().isSegmentStart(getPageSize())) {
            bar.setSelection(bar.getViewport().xToCell(y), bar.getViewport().toCellX(localX) / ToolState.getGridStep() * ToolState.getGridStep(), state().getItemId(getPageSize()));
        } else {
            bar.clearHover();
        }
    }

    @Override
    public boolean isTouchInside(int x, int y) {
        PopupMenu menu = ScreenManager.getScreen(PopupMenu.class);
        // Every hit test also fills the popup menu and opens it at the cursor before the normal
        // bounds check.
        populateActions(menu);
        menu.openAtCursor();
        return super.isTouchInside(x, y);
    }

    @Override public boolean isSnapping() { return true; }

    @Override
    public void drawIndicator(float x, float y, float w, float h) {
        // The insert marker moves by case: a continued group puts it slightly right, a right-side
        // drag puts it three heights up, a left-side drag one height down and left, and anything
        // else slightly left.
        if (state().hasGroup(getCurrentPage()) && !state().isSegmentStart(getPageSize())) {
            if (state().isGroupContinued(getCurrentPage())) {
                HudRenderer.drawInsertMarker(x + 0.1f * w, y, w, h);
            } else if (pointerRight) {
                HudRenderer.drawInsertMarker(x + 0.1f * w, y - 3.0f * h, w, h);
            } else {
                HudRenderer.drawInsertMarker(x - 0.3f * w, y + h, w, h);
            }
        } else {
            HudRenderer.drawInsertMarker(x - 0.1f * w, y, w, h);
        }
    }

}
