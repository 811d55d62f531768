/*
 * Edits the Train clips held in Game.getRecords() on a 30-row grid: row labels run down the left,
 * placed trains are drawn with recently removed ones fading out, and a translucent drag preview
 * comes from setSelection and clearHover. A long press opens a popup menu, either rename and
 * histogram on the label column, or sell, detail and remove on a placed train, kept on screen when
 * it would overflow. updateBase limits zoom each frame from the record's highest row and length.
 * onDraw lays out the view, then draws grid, trains, labels, marker and row labels in that order.
 */
package app.hud;

import app.dialog.DialogManager;

import text.Localization;

import app.ui.HistogramScreen;

import app.chart.AbstractTrackTouchHandler;

import app.chart.ChartColors;

import game.Game;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Iterator;

import app.model.Train;

import game.core.HudRenderer;
import game.core.GameScreen;
import game.core.GameCore;

import app.ui2.TextLabel;
import app.ui2.Viewport;

import app.selection.ItemLayout;

import timeline.clip.Track;

import app.visit.Visitor;

import com.badlogic.gdx.math.MathUtils;

import game.ToolState;

import app.screen3.ScreenManager;

import app.widget.PopupMenu;

public class ItemBar extends AbstractTrackTouchHandler<Train> {

    /**
     * Index -1 hides the preview; setSelection fills it and clearHover hides it.
     */
    private final Train dragCursor = new Train(0, 0, -1);
    /**
     * Result of canAdd at the last setSelection; when false the preview is drawn at 30% opacity.
     */
    private boolean hasSelection;

    public ItemBar() {
        longPressEnabled = true;
        // The initial scales are fitted to seven large tiles across and six rows in the height
        // left after two bands of 5.7% and 4.4% of the screen width; 30 matches the row count used
        // in onDraw and onLongPress.
        setViewport(new Viewport(HudRenderer.screenWidth / (Game.tileLarge * 7.0) / 1.0, (HudRenderer.screenHeight - 0.057f * HudRenderer.screenWidth - HudRenderer.screenWidth * 0.044f) / 6.0, 30));
        accept(Visitor.RESET);
    }

    // Action methods
    private void openItemMenu(int index) { showItemMenu(index); }
    private void openItemInfo(int index) { openRecipes(index); }
    private void startDrag(int index) { drawSlot(index); }
    private static void sellItem(Train item) { Game.selectLevel(item.getIndex(), false); }
    private static void showUnitDetail(Train item) { DialogManager.getInstance(NoteOffsetEditor.class).bindTarget(item); }
    private static void removeItem(Train item) { Game.getRecords().removeTrain(item); }
    private void dropItem(Train item) { drawItem(item); }
    /**
     * Stores DialogManager.getPlayerName() as the label of that row.
     */
    private static void selectSpeed(int index) { Game.getRecords().setLabel(index, DialogManager.getPlayerName()); }

    private void showItemMenu(int index) {
        // Prefilled with the row's current label; selectSpeed runs only from the confirm callback.
        DialogManager.showOptions(Localization.getString(9),
                Localization.getString(205), Game.getRecords().labelOf(index), true,
                Localization.getString(3), Localization.getString(12), false, false,
                () -> selectSpeed(index));
    }
    private void drawItem(Train item) {
        // The rectangle opened here is closed by endFrame after the train draws with its handle
        // hidden.
        GameCore.drawRect(getDrawX() + viewport.offsetX,
                getDrawY() + viewport.offsetY, widthDim.evaluate(), heightDim.evaluate());
        item.layoutSegment(viewport);
        item.drawSegments(getViewport());
        item.drawLabel(false);
        GameCore.endFrame();
    }
    private void drawSlot(int index) {
        float tileLeft = viewport.pixelOfCell(index);
        float tileHeight = viewport.getZoomY();
        // Draws only rows overlapping the visible band: offsetY 50, height 300, top 30 and height
        // 40 pass because 70 >= 50 and 30 < 350.
        if (tileLeft + tileHeight >= viewport.offsetY && tileLeft < viewport.offsetY + viewport.height) {
            TextLabel.drawCentered(0, tileLeft, viewWidth, tileHeight, Game.getRecords().labelOf(index), viewWidth * 0.9f, Math.min(viewWidth * 0.16f, viewport.getZoomY() * 0.45f));
        }
    }
    private void drawTrail() {
        ArrayList<Train> trains = Game.getRecords().getClips();
        // Every train is laid out before any is drawn, and labels come after all segments so they
        // stay on top.
        for (int i = 0; i < trains.size(); i++) trains.get(i).layoutSegment(viewport);
        for (int i = 0; i < trains.size(); i++) trains.get(i).drawSegments(getViewport());
        // Placed trains, the track's clips, show the end-resize handle when selected.
        boolean showHandle = !getTrack().getClips().isEmpty();
        for (int i = 0; i < trains.size(); i++) trains.get(i).drawLabel(showHandle);

        // Removed clips keep drawing while they age by lastDelta and are dropped through the
        // iterator once past 150.
        Iterator<Train> removed = getTrack().getRemovedClips().iterator();
        while (removed.hasNext()) {
            Train rt = removed.next();
            rt.layoutSegment(viewport);
            rt.drawSegments(getViewport());
            rt.drawLabel(false);
            rt.addFraction(GameScreen.lastDelta);
            if (rt.getFraction() > 150) removed.remove();
        }

        // foreground (drag) track
        HudRenderer.setOpacity(1);
        HudRenderer.resetColor();
        if (dragCursor.getIndex() >= 0) {
            if (!hasSelection) HudRenderer.setOpacity(0.3f);
            dragCursor.layoutSegment(viewport);
            dragCursor.drawSegments(getViewport());
            dragCursor.drawLabel(false);
            HudRenderer.setOpacity(1);
        }
        getSeekable().drawSelection();
    }
    private void openRecipes(int index) {
        DialogManager.showByClass(HistogramScreen.class);
    }

    @Override
    public void onDraw() {
        double waveformHeight = HudRenderer.screenWidth * 7.5e-05 * 0.75 * Game.height;
        setViewSize(HudRenderer.screenWidth / 11.0f, HudRenderer.screenWidth * 0.044f);
        computeScale(Game.tileMedium, waveformHeight, Game.tileLarge);
        drawGrid();
        drawTrail();
        drawLabels();
        drawMarker();

        HudRenderer.drawBoxColored(0, viewport.offsetY, viewWidth, viewport.height, ChartColors.colorGridDark);
        // One label for each of the 30 rows; drawSlot skips those off screen.
        for (int i = 0; i < 30; i++) {
            drawSlot(i);
        }
        HudRenderer.drawBoxColored(0, 0, viewWidth, viewHeight, ChartColors.colorGridLine);
    }

    @Override
    protected ItemLayout<Train> getSeekable() {
        return Game.getRecords().getLayout();
    }

    @Override
    protected Track<Train> getTrack() {
        return Game.getRecords();
    }

    @Override
    protected float getScaleFactor() {
        return Game.getProgress().multiplier;
    }

    @Override
    public void onVisit(Visitor visitor) {
        getViewport().resetView();
    }

    @Override
    public void updateBase(float delta) {
        // Skipped until the viewport has a height, so no zoom limit is computed from zero.
        if (viewport.height != 0) {
            // Shows between 10 and 30 rows: a highest row of 4 gives 10, so the minimum vertical
            // zoom is height / 10.
            double maxSeconds = MathUtils.clamp(Game.getRecords().getMaxRow() + 1, 10, 30);
            viewport.setMinZoomY(viewport.height / maxSeconds);
            viewport.setMaxZoomX(HudRenderer.screenWidth / (Game.tileLarge * 7.0) * 1.5);
            // Fits at least the record length plus 5%, bounded to 64..1024 large tiles.
            viewport.setMinZoomX(viewport.width / MathUtils.clamp(Game.getRecords().getLength() * 1.05f, Game.tileLarge * 64, Game.tileLarge * 1024));
            viewport.setMaxZoomY(viewport.height / 4.0);
        }
    }

    @Override
    protected Train createItem(int index, int type) {
        return null;
    }

    public void clearHover() {
        dragCursor.setIndex(-1);
    }

    public void setSelection(int x, int offset, int index) {
        dragCursor.setBodyX(x);
        dragCursor.setStart(offset);
        dragCursor.setIndex(index);
        // The index is rebuilt before canAdd checks the preview; a count of one is reset to zero.
        getTrack().rebuildIndex();
        if(ToolState.isCountOne()){
            ToolState.setCount(0);
        }
        hasSelection = Game.getRecords().canAdd(dragCursor);
    }

    @Override
    public boolean onLongPress(final int px, final int py) {
        int columnIndex = viewport.xToCell(py);

        // Ignored while a second finger is down; the super call still runs.
        if (!Gdx.input.isTouched(1)) {
            getSeekable().resetAnchor();
            final PopupMenu menu = ScreenManager.getScreen(PopupMenu.class);
            // Label column: left of the grid, below its top, with a row from 0 to 29.
            if (px < viewport.offsetX && py >= viewport.offsetY && px >= 0 && py >= 0 && columnIndex >= 0 && columnIndex < 30) {
                resetTouch();
                float iconOffset = viewWidth * 1.15f;
                float yOffset = viewHeight + viewport.cellToPixel(columnIndex + 0.5f) + viewport.getOffsetY();
                menu.setIcons(39, 71).setLabelIds(9, 47).setActions(() -> openItemMenu(columnIndex), () -> openItemInfo(columnIndex)).showAtDefaultWidth(this, iconOffset, yOffset, () -> startDrag(columnIndex));
            } else if (py > viewport.offsetY) {
                int trackIndex = viewport.toCellX(px);
                int layoutIndex = viewport.xToCell(py);
                final Train selectedTrain = Game.getRecords().findAt(trackIndex, layoutIndex);
                float spacing = widthDim.evaluate() * 0.025f;
                if (selectedTrain != null) {
                    resetTouch();
                    float iconOffset = viewport.cellToX(selectedTrain.getStartX() + selectedTrain.getTotalWidth()) + spacing;
                    float yOffset = viewHeight + viewport.cellToPixel(columnIndex + 0.5f) + viewport.getOffsetY();
                    boolean isCentered = true;
                    // Keep the menu on screen when it would overflow to the right
                    if (menu.getDefaultWidth() + iconOffset > widthDim.evaluate() * 0.975f) {
                        float tx = viewport.cellToX(selectedTrain.getStartX());
                        if (tx < viewport.offsetX) {
                            isCentered = false;
                            iconOffset = MathUtils.clamp(px - menu.getDefaultWidth() * 0.5f, viewport.offsetX + spacing, widthDim.evaluate() - menu.getDefaultWidth() - spacing);
                            yOffset = viewport.pixelOfCell(selectedTrain.getSegmentWidth() + 1) + spacing;
                            if (yOffset + menu.getDefaultRowHeight() * 3.25f > heightDim.evaluate()) {
                                yOffset = viewport.pixelOfCell(selectedTrain.getSegmentWidth()) - menu.getDefaultRowHeight() * 3.f - spacing;
                            }
                        } else iconOffset = tx - widthDim.evaluate() * 0.025f - menu.getDefaultWidth();
                    }
                    // The detail entry is dropped for kind 2 levels, and closing the menu redraws
                    // the train.
                    menu.setIcons(41, 51, 37).setLabelIds(8, 14, 17).setActions(() -> sellItem(selectedTrain), () -> showUnitDetail(selectedTrain), () -> removeItem(selectedTrain))
                            .removeItem(Game.getLevelAt(selectedTrain.getIndex()).getKind() == 2, 1).setCentered(isCentered).showAtDefaultWidth(this, iconOffset, yOffset, () -> dropItem(selectedTrain));
                }
            }
        }
        return super.onLongPress(px, py);
    }

}
