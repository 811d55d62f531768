/*
 * Shows the entries of Game.getInput() (folders, recycle entries and plain items) as a paged grid,
 * and turns presses, drags and drops on them into actions. A press opens the shared PopupMenu,
 * with entries chosen by selection mode and entry type. Most entries go through a DialogManager
 * confirmation before changing the input or session data and then refreshing the offset helper at
 * that index. A drag sets hoverSlot in startDrag, highlights a folder target while drawing, and is
 * settled in onTouchOut: the item is either moved into the hovered folder or, when released at y ≤
 * 0 inside a folder, removed from it. Drag state is also pushed to the MainMenu.MenuPanel passed
 * in, so the header can show the drop zone.
 */
package app.screen4;

import app.widget.PopupMenu;
import app.widget.ScrollBar;

import app.music.GameScreen;

import ui.paging.AbstractPagedGrid;

import app.notice.NoticeQueue;

import app.screens.ResultScreen;

import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.Anchored;
import app.layout2.Sized;

import app.project.SaveArchive;

import expression.Expression;
import expression.ScaledExpression;

import app.dialog.DialogManager;

import app.screen3.ScreenManager;

import app.ui2.TextLabel;

import app.chart.ChartColors;

import game.Game;
import game.Progress;

import game.core.HudRenderer;

import render.transition.WipeTransition;

import text.Localization;

public class InventoryScreen extends AbstractPagedGrid {
    /**
     * Header panel that receives open and highlight state from startDrag and onTouchOut.
     */
    private MainMenu.MenuPanel menu;
    private final TextLabel iconRenderer;

    /**
     * Scroll bar bound to this grid, laid out at full height along the right edge, 1% of the width
     * wide.
     */
    @Sized(h = 1.0d)
    @AlignedHorizontal(align = Alignment.RIGHT)
    @Anchored(w = 0.01d)
    private final ScrollBar tooltip = new ScrollBar(this);
    /**
     * Position of the dragged cell from its last draw (x as drawn, y made absolute), used by
     * onCellPressed to place the popup.
     */
    private float dragX;
    private float dragY;
    private PopupMenu panel;
    /**
     * Index under the pointer when a drag starts, -1 when there is none; onTouchOut resets it.
     */
    private int hoverSlot = -1;

    public InventoryScreen(MainMenu.MenuPanel menu) {
        this.menu = menu;
        this.iconRenderer = new TextLabel();
        this.centerWhenSmall = true;
        this.snapEnabled = false;
        // Scroll friction scales with the right inset, at 4% of it.
        this.frictionCurve = ScaledExpression.scale(0.04d, Expression.INSET_RIGHT);
    }

    private void confirmEquip(int item) {
        // A folder with children only gets a notice and no dialog opens.
        if (Game.getInput().hasChildrenAt(item)) {
            NoticeQueue.postText(Localization.getString(225));
        } else {
            // Only a folder without children reaches this dialog; confirming deletes it through
            // equipItem.
            DialogManager.showInfo(Localization.getString(224), Localization.formatString(242, Game.getInput().getName(item)), () -> {
                equipItem(item);
            });
        }
    }

    private void confirmDiscard(int item) {
        DialogManager.showInfo(Localization.getString(214), Localization.formatString(243, Game.getInput().getName(item)), () -> {
            discardItem(item);
        });
    }

    private void confirmRemove(int item) {
        // The callback gets the item index, or -1 when promptRemoveAll calls this to clear every
        // project.
        DialogManager.showPanel(Localization.getString(226), Localization.getString(230), Localization.getString(3), Localization.getString(227), true, () -> {
            destroyItem(item);
        }, null);
    }

    private static void sortItems() {
        // The folder name is read from DialogManager.getPlayerName() when the callback runs, after
        // the choice dialog closes.
        Game.getInput().addFolder(DialogManager.getPlayerName());
    }

    private void equipItem(int equip) {
        Game.getInput().deleteFolder(equip);
        getOffsetHelper().refresh(equip);
    }

    private void discardItem(int item) {
        Game.getSession().deleteProjectAt(item);
        getOffsetHelper().refresh(item);
    }

    private void destroyItem(int succ) {
        // Index -1 goes to deleteAllProjects as is, but the refresh is skipped because there is no
        // single cell to update.
        Game.getSession().deleteAllProjects(succ);
        if (succ != -1) {
            getOffsetHelper().refresh(succ);
        }
    }

    /**
     * This and the other one-line wrappers below are the targets of the popup lambdas. The
     * selectSlot variants are the last callback handed to the menu's show call and scroll the grid
     * to the pressed cell.
     */
    private void promptDiscard(int i) {
        confirmDiscard(i);
    }

    private void selectSlot(int flags) {
        scrollToCell(flags);
    }

    private void promptRemove(int i) {
        confirmRemove(i);
    }

    private void selectSlotAlt(int flags) {
        scrollToCell(flags);
    }

    private void promptSplit(int i) {
        confirmSplit(i);
    }

    private void promptEquipMenu(int i) {
        confirmEquip(i);
    }

    private void selectSlotDefault(int flags) {
        scrollToCell(flags);
    }

    private void promptRemoveName(int i) {
        // Passes the entry's name, not its index, so the rename dialog and store work by name.
        confirmRemoveName(Game.getInput().getNameAt(i));
    }

    private void openContextMenu(int i, PopupMenu popup) {
        showContextMenu(i, popup);
    }

    private void promptDrop(int i) {
        confirmDropAt(i);
    }

    private void selectSlotFallback(int flags) {
        scrollToCell(flags);
    }

    private void promptFuse(int i) {
        // Deletes straight away without a confirmation dialog, then resets the scroll.
        fuseItem(i);
    }

    private void promptRemoveAll() {
        // -1 makes destroyItem clear all projects rather than one.
        confirmRemove(-1);
    }

    private static void openHelp() {
        DialogManager.getInstance(ResultScreen.class).loadState();
    }

    private void clearSlot(int item) {
        Game.getSession().recycleProject(item);
        getOffsetHelper().refresh(item);
    }

    private static void showDetails(int item) {
        ((GameScreen)ScreenManager.getScreen(GameScreen.class)).selectSong(Game.getInput().getNameAt(item));
    }

    private static void showPreview(int item) {
        SaveArchive.exportProject(Game.getInput().getNameAt(item));
    }

    private void selectSlotOnDrop(int flags) {
        scrollToCell(flags);
    }

    private static void renameItem(int item) {
        // Uses the text from DialogManager.getPlayerName() at callback time as the new name.
        Game.getInput().setNameAt(item, DialogManager.getPlayerName());
    }

    private static void setItemName(String name) {
        // Stores the new display name keyed by the original name, which confirmRemoveName resolves
        // for its prefill.
        Game.getSession().getNames().storeName(name, DialogManager.getPlayerName());
    }

    private void confirmDropAt(int item) {
        DialogManager.showInfo(Localization.getString(214), Localization.formatString(242, Game.getInput().getName(item)), () -> {
            clearSlot(item);
        });
    }

    private void showContextMenu(int item, PopupMenu popup) {
        // The submenu PopupMenu is created lazily once and reused on later calls.
        if (this.panel == null) {
            this.panel = new PopupMenu();
        }
        this.panel.setIcons(34, 76).setLabelIds(158, 159).setIconScales(1.0f, 0.9f).setActions(() -> {
            showDetails(item);
        }, () -> {
            showPreview(item);
        }).showAtSameSpot(popup, () -> {
            selectSlotOnDrop(item);
        });
    }

    private void confirmSplit(int item) {
        // The text field is prefilled with the item's current name, and confirming applies
        // whatever name was entered.
        DialogManager.showChoice(Localization.getString(223), Localization.getString(205), Game.getInput().getName(item), true, Localization.getString(12), () -> {
            renameItem(item);
        });
    }

    private void confirmRemoveName(String curname) {
        DialogManager.showChoice(Localization.getString(213), Localization.getString(205), Game.getSession().getNames().resolveName(curname), true, Localization.getString(12), () -> {
            setItemName(curname);
        });
    }

    private void fuseItem(int src) {
        Game.getInput().deleteItemAt(src);
        updateScroll();
    }

    public void promptSort() {
        // Sorting is offered only when progress feature 10 is enabled; otherwise the call does
        // nothing.
        if (Progress.isFeatureEnabled(10)) {
            DialogManager.showChoice(Localization.getString(222), Localization.getString(205), Localization.getString(222), false, Localization.getString(4), () -> {
                sortItems();
            });
        }
    }

    public boolean canSwap() {
        // getPageCount() is used as the dragged item's index, as in onTouchOut. A swap needs a
        // hovered slot other than the dragged one, the hovered slot must be a folder, and neither
        // side may be a recycle entry.
        return this.hoverSlot != -1 && this.hoverSlot != getPageCount() && Game.getInput().isFolderAt(this.hoverSlot) && !Game.getInput().isRecycleAt(getPageCount()) && !Game.getInput().isRecycleAt(this.hoverSlot);
    }

    @Override // ui.paging.AbstractPagedGrid
    protected void onUpdate(float delta) {
        // Cell sizes and gaps come from the current width: at 1000 wide they are 160, 160, 30 and
        // 30, with 5 and the item count passed alongside.
        configureGrid(Game.getInput().getCount(), 5, widthDim.evaluate() * 0.16f, widthDim.evaluate() * 0.16f, widthDim.evaluate() * 0.03f, widthDim.evaluate() * 0.03f);
    }

    @Override // ui.paging.AbstractPagedGrid
    protected void afterDraw() {
        HudRenderer.setSnapToEdges(true);
        // Draws the arrow and a 3-pixel accent line at the grid's top edge, using snapping only
        // for these two calls.
        HudRenderer.drawArrow(0.0f, -toAbsolute(0.0f), widthDim.evaluate(), false);
        HudRenderer.drawBoxColored(0.0f, (-toAbsolute(0.0f)) - 2.0f, widthDim.evaluate(), 3.0f, ChartColors.colorAccentDark);
        HudRenderer.setSnapToEdges(false);
        super.afterDraw();
    }

    @Override // ui.paging.AbstractPagedGrid
    public float getItemSpacing() {
        return 175.0f;
    }

    @Override // ui.paging.AbstractPagedGrid
    protected void onCellPressed(int i, int x, int y) {
        PopupMenu menu = (PopupMenu) ScreenManager.getScreen(PopupMenu.class);
        // By default the menu opens 1.125 cell widths to the right of the dragged cell, at its
        // vertical middle.
        float menuX = this.dragX + (this.cellWidth * 1.125f);
        float menuY = this.dragY + (this.cellHeight * 0.5f);
        // A cell in the right half of the screen flips the menu to its left. For example, with
        // insetRight 1000, dragX 600 > 500 gives menuX = 600 − menu width − 0.125 × cellWidth.
        if (this.dragX > HudRenderer.insetRight * 0.5f) {
            menuX = (this.dragX - menu.getDefaultWidth()) - (this.cellWidth * 0.125f);
        }
        // Selection mode takes priority over entry type and offers delete or discard for any cell.
        if (Game.getInput().isSelectionMode()) {
            menu.setIcons(69, 33).setLabelIds(228, 15).setActions(() -> {
                promptFuse(i);
            }, () -> {
                promptDiscard(i);
            }).showAtDefaultWidth(this, menuX, menuY, () -> {
                selectSlot(i);
            });
            return;
        }
        if (Game.getInput().isFolderAt(i)) {
            // A recycle folder offers only removal; any other folder offers rename and delete.
            if (Game.getInput().isRecycleAt(i)) {
                menu.setIcons(37).setLabelIds(227).setActions(() -> {
                    promptRemove(i);
                }).showAtDefaultWidth(this, menuX, menuY, () -> {
                    selectSlotAlt(i);
                });
                return;
            } else {
                menu.setIcons(39, 37).setLabelIds(9, 15).setActions(() -> {
                    promptSplit(i);
                }, () -> {
                    promptEquipMenu(i);
                }).showAtDefaultWidth(this, menuX, menuY, () -> {
                    selectSlotDefault(i);
                });
                return;
            }
        }
        // A plain item gets rename, a submenu for details or export, and move to recycle.
        menu.setIcons(39, 70, 37).setLabelIds(9, 156, 15).setActions(() -> {
            promptRemoveName(i);
        }, () -> {
            openContextMenu(i, menu);
        }, () -> {
            promptDrop(i);
        }).showAtDefaultWidth(this, menuX, menuY, () -> {
            selectSlotFallback(i);
        });
    }

    @Override // ui.paging.AbstractPagedGrid
    public boolean canStartDrag() {
        // Grid dragging is blocked while the pointer rests on a valid swap target.
        return !canSwap();
    }

    @Override // ui.paging.AbstractPagedGrid
    protected void onCellDragged(int item, int x, int y) {
        if (Game.getInput().isSelectionMode()) {
            // In selection mode, dragging a cell acts like pressing it.
            onCellPressed(item, x, y);
            return;
        }
        if (Game.getInput().isFolderAt(item)) {
            Game.getInput().enterFolder(item);
            updateScroll();
            return;
        }
        // The wipe transition starts from the current pointer position.
        WipeTransition transition = new WipeTransition(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY());
        Game.startGame(Game.getInput().getNameAt(item), transition);
    }

    @Override // ui.paging.AbstractPagedGrid
    public void drawItem2(int i, float drawX, float drawY, float cellWidth, float cellHeight, boolean dragged) {
        // The dragged cell and a hovered valid swap target get the accent fill; only the dragged
        // cell records its position for menu placement.
        if (dragged || (i == this.hoverSlot && canSwap())) {
            HudRenderer.drawPanelWithColor(drawX, drawY, cellWidth, cellHeight, cellHeight * 0.1f, ChartColors.colorAccentDark);
            if (dragged) {
                this.dragX = drawX;
                this.dragY = toAbsolute(drawY);
            }
        } else {
            HudRenderer.drawPanelWithColor(drawX, drawY, cellWidth, cellHeight, cellHeight * 0.1f, ChartColors.colorTextDim);
        }
        // The icon depends on entry type: plain item, recycle folder or normal folder, each with
        // its own offset and scale.
        if (!Game.getInput().isFolderAt(i)) {
            HudRenderer.drawRegionScaled(72, drawX, drawY - (cellHeight * 0.075f), cellWidth, cellWidth, 0.65f);
        } else if (Game.getInput().isRecycleAt(i)) {
            HudRenderer.drawRegionScaled(28, drawX, drawY - (cellHeight * 0.05f), cellWidth, cellWidth, 0.575f);
        } else {
            HudRenderer.drawRegionScaled(77, drawX, drawY - (cellHeight * 0.01f), cellWidth, cellWidth, 0.775f);
        }
        HudRenderer.setTextStyle(1);
        this.iconRenderer.setTint(graphics.Colors.WHITE);
        this.iconRenderer.setText(Game.getInput().getName(i));
        this.iconRenderer.setWrapWidth(cellWidth * 0.9f);
        this.iconRenderer.setMaxWidth(cellWidth * 0.075f);
        // The name label sits at 82.5% of the cell height, wrapped to 90% of the cell width.
        this.iconRenderer.layoutAt(drawX, drawY + (0.825f * cellHeight), cellWidth, cellWidth * 0.1f);
        HudRenderer.resetColor();
    }

    @Override // ui.paging.AbstractPagedGrid
    public void moveItem(int i, int y) {
        Game.getInput().canMoveItem(i, y);
    }

    @Override // ui.paging.AbstractPagedGrid
    public void startDrag(int i, float x, float y) {
        // The highlight flag is y ≤ 0, the same test onTouchOut uses to move an item out of the
        // current folder.
        this.hoverSlot = indexAt((int) x, (int) y);
        this.menu.setPanelState(true, y <= 0.0f);
    }

    @Override // ui.paging.AbstractPagedGrid
    public boolean isTouchInside(int x, int y) {
        PopupMenu menu = (PopupMenu) ScreenManager.getScreen(PopupMenu.class);
        // While the shared popup is closed, each call opens a background menu at the cursor, with
        // remove all in selection mode and help, sort and cancel export otherwise.
        if (!menu.isOpen()) {
            if (Game.getInput().isSelectionMode()) {
                menu.setIcons(37).setLabelIds(227).setActions(() -> {
                    promptRemoveAll();
                }).openAtCursor();
            } else {
                menu.setIcons(58, 79, 76).setIconScales(0.7f, 0.9f, 0.9f).setLabelIds(212, 222, 160).setActions(() -> {
                    openHelp();
                }, this::promptSort, SaveArchive::cancelExport).openAtCursor();
            }
        }
        return super.isTouchInside(x, y);
    }

    public boolean tryUseItem() {
        // Returns false only at the root, which tells handleBack that the back press was not used.
        if (!Game.getInput().isAtRoot()) {
            Game.getInput().navigateUp();
            updateScroll();
            return true;
        }
        return false;
    }

    @Override // ui.paging.AbstractPagedGrid
    public boolean onTouchOut(int x, int y, int success) {
        // The dragged index and swap state are captured before super.onTouchOut runs.
        int i = getPageCount();
        boolean swap = canSwap();
        boolean ret2 = super.onTouchOut(x, y, success);
        if (swap) {
            // Dropping onto a valid folder moves the dragged item into it and posts a notice
            // naming both entries.
            NoticeQueue.post(79, 0.75f, Localization.formatTwo(215, Game.getInput().getName(i), Game.getInput().getNameAt(this.hoverSlot)));
            Game.getInput().moveItem(i, this.hoverSlot);
            getOffsetHelper().refresh(i);
        } else if (!Game.getInput().isAtRoot() && !Game.getInput().isSelectionMode() && i != -1 && y <= 0) {
            NoticeQueue.post(79, 0.75f, Localization.formatString(216, Game.getInput().getName(i)));
            Game.getInput().removeItem(i);
            getOffsetHelper().refresh(i);
        }
        // Drag state is cleared on every release, so the header no longer shows the drop zone.
        this.hoverSlot = -1;
        this.menu.setPanelState(false, false);
        return ret2;
    }

    public void updateScroll() {
        // Sets the vertical scroll offset to half a cell height, which every folder change calls.
        this.offset[1] = this.cellHeight * 0.5f;
    }
}
