/*
 * Handles touch input for a chart view of one track of clips, where the result of a touch depends
 * on the current ToolState mode. onPointDown chooses what a press does: delete the hit item, start
 * moving or resizing a selected item, set a selection anchor through getSeekable, or leave the
 * gesture to panning. onPointDrag then applies the active drag as shifts or trims, stretches an
 * item that was just created, or moves the selection cursor. onPointUp ends the gesture.
 * onLongPress toggles selection, starts a move of the whole selection, or creates a new item and
 * sets loadPending so the following drag stretches it. All these handlers share the drag fields,
 * pressedItem, accumulatedScroll and loadPending, while subclasses supply the track, the seekable
 * layout, item creation and the hook methods.
 */
package app.chart;

import app.env.AppEnvironment;
import com.badlogic.gdx.Gdx;
import game.Game;
import game.ToolState;
import game.core.HudRenderer;
import timeline.clip.Clip;
import timeline.clip.Track;
import app.selection.ItemLayout;

/**
 * Base for chart views that select, create, move and resize the items of a track by touch.
 */
public abstract class AbstractTrackTouchHandler<I extends Clip> extends PannableChartView {
    /**
     * Set by onLongPress after a created item is inserted and cleared by onPointUp; while true,
     * drags stretch the track's last clip and long presses are ignored.
     */
    protected boolean loadPending;
    /**
     * A selected item pressed by the first pointer; on release it is deselected and onDragEnd
     * runs, so a tap without real movement toggles the item off, unless onPointDrag cleared it
     * first.
     */
    private I pressedItem;

    protected abstract Track<I> getTrack();

    protected abstract ItemLayout<I> getSeekable();

    /**
     * May return null, in which case onLongPress inserts nothing and leaves loadPending unset.
     */
    protected abstract I createItem(int column, int track);

    protected boolean canSelectAt(int touchX, int touchY) {
        return true;
    }

    protected boolean canDragItems() {
        return false;
    }

    protected void onItemPressed(I item) {
    }

    protected void onDragEnd() {
    }

    protected float getScaleFactor() {
        return 1f;
    }

    protected boolean canEdgeDrag() {
        return false;
    }

    /**
     * Drag state: direction -1 resizes the start edge, 1 resizes the end edge and 0 moves the
     * item; the start position and row are a reference that each drag step advances by the amount
     * actually applied, so later deltas are incremental.
     */
    private boolean dragActive;
    private int dragStartPosition;
    private int dragStartRow;
    private int dragDirection;
    private float accumulatedScroll;

    private void resetDrag() {
        dragActive = false;
    }

    private void startDrag(int direction, int column, int track) {
        dragActive = true;
        dragStartPosition = column;
        dragStartRow = track;
        dragDirection = direction;
    }

    private void beginDragItem(int screenX, I item, int column, int track) {
        dragActive = true;
        dragStartPosition = column;
        dragStartRow = track;

        float itemX = viewport.cellToX(item.getStart());
        float itemWidth = viewport.toScaledX(item.getLength());

        // touching near an edge resizes (-1 start, 1 end), elsewhere the item is moved (0)
        float handle = Math.min(viewport.toPixelX(1), itemWidth / 3f) * getScaleFactor();
        if (screenX < itemX + handle && canEdgeDrag()) {
            dragDirection = -1;
        } else if (screenX > itemX + itemWidth - handle) {
            dragDirection = 1;
        } else {
            dragDirection = 0;
        }
        // With several items selected, only moving is allowed, never resizing.
        if (getTrack().hasMultipleSelection()) {
            dragDirection = 0;
        }
    }

    @Override
    public boolean onPointDown(int screenX, int screenY, int pointer) {
        // In cursor mode, touches are handled only when flipped and at or below offsetY.
        if (AppEnvironment.isCursorMode() && (!AppEnvironment.flipped || screenY < viewport.offsetY)) {
            return false;
        }
        if (screenX < viewport.offsetX) {
            return false;
        }
        if (screenY < viewport.offsetY) {
            resetTouch();
            return false;
        }

        // The column is snapped down to a multiple of ToolState.getWidth(), e.g. width 4 and cell
        // 13 give 12, but hit lookups below use the unsnapped cell.
        int track = viewport.xToCell(screenY);
        int column = viewport.toCellX(screenX) / ToolState.getWidth() * ToolState.getWidth();

        I hit = canSelectAt(screenX, screenY) ? (I) getTrack().findAt(viewport.toCellX(screenX), track) : null;


        // A second finger cancels any item drag and hands the gesture to panning.
        if (pointer > 0) {
            resetDrag();
            setPanFlags();
        }

        // When the view allows dragging, only a selected hit starts a drag, and the touch state is
        // reset either way.
        if (canDragItems()) {
            if (hit != null && hit.isSelected()) {
                beginDragItem(screenX, hit, column, track);
                resetPanFlags();
            }
            resetTouch();
        } else if (ToolState.isCountTwo() && pointer > 0 && getSeekable().hasAnchor()) {
            getSeekable().resetAnchor();
            setPanFlags();
        } else if (ToolState.isCountOne()) {
            if (hit != null) {
                getTrack().removeOrDelete(hit);
                resetTouch();
                resetPanFlags();
            }
        } else if (hit != null && hit.isSelected()) {
            // A selected item for which isNearLimit holds is removed instead of dragged.
            if (hit.isNearLimit()) {
                getTrack().removeOrDelete(hit);
            } else {
                // Only the first pointer records the press and starts the drag; accumulatedScroll
                // restarts at zero so tap detection measures this gesture alone.
                if (pointer == 0) {
                    accumulatedScroll = 0;
                    pressedItem = hit;
                    beginDragItem(screenX, hit, column, track);
                    resetPanFlags();
                }
            }
            resetTouch();
        } else {
            // look for a selected item whose edge lies just beside the touch
            float threshold = viewport.toPixelX(getScaleFactor() * 1.2f);

            int next = getTrack().findNextStart(column, track);
            int prev = getTrack().findEndBefore(column, track);

            // Each neighbour counts only if its edge is within the threshold of the touch; the
            // left lookup uses the cell just before prev.
            I onRight = viewport.cellToX(next) - screenX < threshold ? (I) getTrack().findAt(next, track) : null;
            I onLeft = screenX - viewport.cellToX(prev) < threshold ? (I) getTrack().findAt(prev - 1, track) : null;

            // Grabbing the start edge of the right neighbour requires canEdgeDrag, whereas
            // grabbing the end edge of the left neighbour does not.
            if (onRight != null && onRight.isSelected() && canEdgeDrag() && canSelectAt(screenX, screenY)) {
                beginDragItem(screenX, onRight, column, track);
                resetPanFlags();
            } else if (onLeft != null && onLeft.isSelected() && canSelectAt(screenX, screenY)) {
                beginDragItem(screenX, onLeft, column, track);
                resetPanFlags();
            } else if (ToolState.isCountTwo() && pointer == 0 && !getTrack().hasSelection()) {
                getSeekable().setAnchor(screenX, screenY);
                resetTouch();
                resetPanFlags();
            }
        }
        return false;
    }

    @Override
    public boolean onPointDrag(int screenX, int screenY, int pointer) {
        if (AppEnvironment.isCursorMode() && (!AppEnvironment.flipped || screenY < viewport.offsetY)) {
            return false;
        }
        // In the isCountTwo mode without an item drag, dragging just moves the selection cursor,
        // clamped so it never goes above or left of the viewport offsets.
        if (ToolState.isCountTwo() && !dragActive) {
            getSeekable().setCursor(Math.max((int) viewport.offsetX, screenX),
                    Math.max((int) viewport.offsetY, screenY));
            return false;
        }
        // Only the first pointer, inside the viewport vertically, edits items.
        if (screenX < viewport.offsetX || screenY < viewport.offsetY
                || screenY > viewport.offsetY + viewport.height || pointer > 0) {
            return false;
        }

        int column = viewport.toCellX(screenX) / ToolState.getWidth() * ToolState.getWidth();
        int track = viewport.xToCell(screenY);
        if (getTrack().getClips().isEmpty()) {
            return false;
        }

        I hit = canSelectAt(screenX, screenY) ? (I) getTrack().findAt(viewport.toCellX(screenX), track) : null;

        // a pressed item no longer counts as pressed once the finger has moved far enough
        accumulatedScroll += Math.abs(Gdx.input.getDeltaX(pointer)) + Math.abs(Gdx.input.getDeltaY(pointer));
        if (accumulatedScroll > HudRenderer.insetRight * 0.01f) {
            pressedItem = null;
        }

        if (ToolState.isCountOne()) {
            if (hit != null) {
                getTrack().removeOrDelete(hit);
            }
        } else {
            if (dragActive) {
                int deltaColumn = column - dragStartPosition;
                int deltaRow = track - dragStartRow;
                if (dragDirection == 0) {
                    // The reference advances by the track's previewX/previewY rather than the
                    // requested delta, so the next event's delta is measured from where the
                    // selection now is.
                    getTrack().shiftSelected(deltaColumn, deltaRow);
                    dragStartPosition += getTrack().previewX;
                    dragStartRow += getTrack().previewY;
                } else {
                    // Trims snap to the tool width, except in preview on a secondary level, where
                    // they use single cells and the unsnapped column; trimClip returns the amount
                    // applied, which advances the reference.
                    int snapStep = ToolState.getWidth();
                    if (ToolState.isPreviewing() && Game.getCurrentLevel().isSecondary()) {
                        snapStep = 1;
                        deltaColumn = viewport.toCellX(screenX) - dragStartPosition;
                    }
                    int trimmed = getTrack().trimClip(deltaColumn, dragDirection == 1, snapStep);
                    dragStartPosition += trimmed;
                    dragStartRow = track;
                }
            } else if (loadPending && totalMovement > HudRenderer.insetRight / 35f) {
                // stretch or move the item that was just created
                I clip = getTrack().getLastClip();
                // The length makes the clip cover the touched snapped column: start 8, width 4 and
                // column 16 give 12. With column 0 the length is -4, so the start moves back to 4
                // instead (never below 0) and the length is kept.
                int length = column - clip.getStart() + ToolState.getWidth();
                if (clip.getLength() != length || clip.getTrack() != track) {
                    clip.setSelected(true);
                    if (length > 0) {
                        clip.setLength(length);
                        // The last stretched length is remembered in ToolState.baseWidth.
                        ToolState.baseWidth = clip.getLength();
                    } else {
                        clip.setStart(Math.max(0, clip.getStart() + length));
                    }
                    boolean trackChanged = clip.getTrack() != track;
                    if (trackChanged) {
                        clip.setTrack(track);
                    }
                    getTrack().recordInsert(clip, trackChanged);
                }
            } else if (hit != null && hit.isSelected() && !dragActive && !Gdx.input.isTouched(1)) {
                beginDragItem(screenX, hit, column, track);
            }
        }
        // Runs after every drag event that gets this far, whether or not anything changed.
        getTrack().onChanged();
        return false;
    }

    @Override
    public boolean onPointUp(int screenX, int screenY, int pointer) {
        // In the isCountTwo mode, release commits the anchored range to the selection using the
        // current viewport.
        if (ToolState.isCountTwo()) {
            getSeekable().updateSelection(viewport);
        }
        if (pressedItem != null) {
            pressedItem.setSelected(false);
            onDragEnd();
            pressedItem = null;
        }
        loadPending = false;
        dragActive = false;
        return false;
    }

    @Override
    protected void onLongPress(int screenX, int screenY, int pointer, boolean canEdit) {
        // In cursor mode, a long press in the ruler band moves the app cursor to the touched cell
        // instead of editing. When flipped, the band is everything above offsetY; otherwise it is
        // the viewHeight strip above offsetY, right of offsetX.
        if (AppEnvironment.isCursorMode()) {
            boolean inRuler = AppEnvironment.flipped ? screenY < viewport.offsetY
                    : screenY >= viewport.offsetY - viewHeight && screenY < viewport.offsetY
                            && screenX >= viewport.offsetX;
            if (inRuler) {
                AppEnvironment.setCursor(viewport.toCellX(screenX));
                clearMarkers();
                return;
            }
        }

        if (screenX < viewport.offsetX || screenY < viewport.offsetY) {
            return;
        }
        // A long press during the stretch of a freshly created item is ignored.
        if (loadPending) {
            return;
        }

        int column = viewport.toCellX(screenX) / ToolState.getWidth() * ToolState.getWidth();
        int track = viewport.xToCell(screenY);
        I hit = canSelectAt(screenX, screenY) ? (I) getTrack().findAt(viewport.toCellX(screenX), track) : null;

        if (ToolState.isCountOne()) {
            if (hit != null) {
                getTrack().removeOrDelete(hit);
            }
        } else if (hit != null) {
            // The toggle and duplicate cleanup run first, but the item always ends up selected
            // before the hook is called.
            hit.toggleSelected();
            getTrack().removeDuplicatesRecorded();
            hit.setSelected(true);
            onItemPressed(hit);
        } else if (getTrack().hasSelection()) {
            // With a selection and no hit, the isCountTwo mode plus canEdit starts a move of the
            // whole selection from this cell; otherwise the press ends any drag.
            if (ToolState.isCountTwo() && canEdit) {
                startDrag(0, column, track);
            } else {
                getTrack().removeDuplicatesRecorded();
                onDragEnd();
            }
        } else {
            // In preview mode, the new item's start snaps down to a multiple of
            // ToolState.getScale(), e.g. scale 16 and column 20 give 16.
            int placement = ToolState.isPreviewMode() ? column / ToolState.getScale() * ToolState.getScale() : column;
            I created = createItem(placement, track);
            if (created != null) {
                getTrack().insertClip(created);
                loadPending = true;
            }
        }
        getTrack().onChanged();
    }
}
