/*
 * Lists items along orientation and lets them be dragged to reorder. A ReorderHandler keeps the
 * drag, hover and drop state, and an ItemShifter offsets each drawn item. Most ReorderTarget
 * methods defer to the ReorderDefaultsKt defaults. Touch events reach the handler before the
 * superclass, and update advances auto-scroll and the shifter each frame.
 */
package ui.paging;

import app.reorder.ItemShifter;
import app.reorder.ReorderDefaultsKt;
import app.reorder.ReorderHandler;
import app.reorder.ReorderTarget;

public abstract class AbstractPagedList extends LayoutPanel implements ReorderTarget {

    private final ReorderHandler pageHelper = new ReorderHandler(this, this, orientation);
    private final ItemShifter offsetHelper = new ItemShifter(this);

    @Override
    protected final boolean canPress() {
        // Item presses pass only while the handler is idle.
        return pageHelper.isIdle();
    }

    @Override
    protected void afterItems() {
        // The handler's highlight is drawn in the afterItems hook, and its main overlay in
        // afterDraw.
        pageHelper.drawHighlight();
    }

    @Override
    protected void afterDraw() {
        pageHelper.draw();
    }

    @Override
    public final void drawItem(int index, float x, float y, float width, float height, boolean highlighted) {
        // Shifter offsets for x and y displace each item before the subclass draws it through
        // drawItem2.
        float offX = offsetHelper.calculateShift(0, index);
        float offY = offsetHelper.calculateShift(1, index);
        drawItem2(index, x + offX, y + offY, width, height, highlighted);
    }

    @Override
    public float getItemSpacing() {
        return ReorderDefaultsKt.getInitialOffset(this);
    }

    public ItemShifter getOffsetHelper() {
        return offsetHelper;
    }

    @Override
    public boolean canStartDrag() {
        return ReorderDefaultsKt.isAnimated(this);
    }

    public int getCurrentPage() {
        return pageHelper.getHoverIndex();
    }

    public int getPageSize() {
        return pageHelper.getDragIndex();
    }

    @Override
    public float getScrollOffset() {
        return ReorderDefaultsKt.getDragThreshold(this);
    }

    public boolean isAnimating() {
        return pageHelper.isDropPending();
    }

    @Override
    public void updateDragPosition(int itemIndex, float offsetY, float scrollDelta) {
        ReorderDefaultsKt.onDragEnd(this, itemIndex, offsetY, scrollDelta);
    }

    @Override
    public void startDrag(int itemIndex, float offsetY, float scrollDelta) {
        ReorderDefaultsKt.onDragStart(this, itemIndex, offsetY, scrollDelta);
    }

    @Override
    public boolean isSnapping() {
        return ReorderDefaultsKt.canReorderItem(this);
    }

    @Override
    public void drawIndicator(float x, float y, float w, float h) {
        ReorderDefaultsKt.drawRect(this, x, y, w, h);
    }

    @Override
    public int findItemIndex(int screenX, int screenY) {
        // Probes half an item ahead along the orientation axis, so the slot changes at an item's
        // midpoint; e.g. an item size of 60 and y 100 probes y 130.
        int hoverIndex;
        if (orientation == 1) {
            hoverIndex = indexAt(screenX, (int) (getItemSize() * 0.5f) + screenY);
            // If the probe falls past the end (-1) but a probe half an item back hits the last
            // item, the append slot getItemCount() is returned.
            if (hoverIndex == -1 && indexAt(screenX, screenY - (int) (getItemSize() * 0.5f)) + 1 == getItemCount()) {
                hoverIndex = getItemCount();
            }
        } else {
            hoverIndex = indexAt((int) (getItemSize() * 0.5f) + screenX, screenY);
            if (hoverIndex == -1 && indexAt(screenX - (int) (getItemSize() * 0.5f), screenY) + 1 == getItemCount()) {
                hoverIndex = getItemCount();
            }
        }
        return hoverIndex;
    }

    @Override
    public boolean onTouchRelease(int screenX, int screenY, int pointerId) {
        pageHelper.onDrag(screenX, screenY, pointerId);
        return super.onTouchRelease(screenX, screenY, pointerId);
    }

    @Override
    public boolean onTouchOut(int screenX, int screenY, int pointerId) {
        // The drop is handled before the superclass processes the release, and the handler is
        // reset only after it.
        pageHelper.onDrop(screenX, screenY, offsetHelper);
        boolean result = super.onTouchOut(screenX, screenY, pointerId);
        pageHelper.reset();
        return result;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Runs after the superclass update, and then the shifter advances by the same dt.
        pageHelper.autoScroll(dt);
        offsetHelper.setSpeed(dt);
    }
}
