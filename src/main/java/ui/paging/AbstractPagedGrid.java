/*
 * Draws a grid whose cells can be dragged to new positions. A ReorderHandler holds the drag state
 * and the hover slot, and an ItemShifter offsets each drawn cell. drawCell adds those offsets and
 * draws insertion bars in the gaps, while findItemIndex maps a pointer to a slot. Touch events
 * reach the handler before the superclass, and update advances both helpers each frame.
 */
package ui.paging;

import app.reorder.ItemShifter;
import app.reorder.ReorderDefaultsKt;
import app.reorder.ReorderHandler;
import app.reorder.ReorderTarget;

public abstract class AbstractPagedGrid extends GridPanel implements ReorderTarget {

    private final ReorderHandler gridHelper = new ReorderHandler(this, this, orientation);
    private final ItemShifter offsetHelper = new ItemShifter(this);

    @Override
    protected final boolean canPress() {
        // Cell presses are accepted only while the handler reports idle, so a drag does not also
        // press a cell.
        return gridHelper.isIdle();
    }

    @Override
    protected void afterDraw() {
        gridHelper.draw();
    }

    @Override
    protected final void drawCell(int index, float x, float y, float width, float height, boolean highlighted) {
        float offX = offsetHelper.calculateShift(0, index);
        float offY = offsetHelper.calculateShift(1, index);
        drawItem2(index, x + offX, y + offY, width, height, highlighted);

        if (!canStartDrag()) {
            return;
        }
        // Bar thickness is 2.5% of the item size, e.g. 2 for an item size of 80. Bars are centred
        // in the horizontal gap spacing2[0] and cover the middle 80% of the cell height.
        final float rowHeight = getItemSize() * 0.025f;
        // When the hover slot starts a new row, a bar is also drawn after the last cell of the
        // previous row. With 4 columns and hover index 4, cell 3 passes because (3 + 1) % 4 == 0.
        if (index != 0 && (index + 1) % visibleColumns == 0 && index == gridHelper.getHoverIndex() - 1) {
            drawIndicator(x + width + (spacing2[0] - rowHeight) * 0.5f, y + height * 0.1f, rowHeight, height * 0.8f);
        }
        if (index == gridHelper.getHoverIndex()) {
            drawIndicator(x - (spacing2[0] + rowHeight) * 0.5f, y + height * 0.1f, rowHeight, height * 0.8f);
        } else if ((index == itemCount2 - 1) && gridHelper.getHoverIndex() == itemCount2) {
            drawIndicator(x + width + (spacing2[0] - rowHeight) * 0.5f, y + height * 0.1f, rowHeight, height * 0.8f);
        }
    }

    @Override
    public float getScrollOffset() {
        return ReorderDefaultsKt.getDragThreshold(this);
    }

    @Override
    public void updateDragPosition(int x, float y, float idx) {
        ReorderDefaultsKt.onDragEnd(this, x, y, idx);
    }

    public ItemShifter getOffsetHelper() {
        return offsetHelper;
    }

    public int getPageCount() {
        return gridHelper.getDragIndex();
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
        // Shifting x right by half a cell plus one gap makes a pointer over a cell's right half
        // resolve to the next slot.
        int localX = screenX + (int) (getCellSize(0) * 0.5f + spacing2[0]);
        int row = super.itemAt(localX, screenY, false);
        int totalIndex = -2;
        // Left edge of the centred column block: with a cross size of 500, cellWidth 100, 4
        // columns and a gap of 10, (500 - 430) / 2 = 35.
        float colOffset = (getViewSize(1 - orientation) - (cellWidth * visibleColumns + spacing2[0] * (visibleColumns - 1))) / 2f;
        for (int col = 0; col < visibleColumns; col++) {
            totalIndex = row * visibleColumns + col;
            if (totalIndex >= itemCount2) {
                return itemCount2;
            }
            boolean inBounds = localX >= colOffset && localX <= colOffset + cellWidth + spacing2[0];
            if (inBounds) {
                return totalIndex;
            }
            colOffset += cellWidth + spacing2[0];
        }
        // Past every column band, the slot after the row's last column is returned, which is the
        // first index of the next row.
        return totalIndex + 1;
    }

    @Override
    public boolean onTouchRelease(int screenX, int screenY, int pointerId) {
        gridHelper.onDrag(screenX, screenY, pointerId);
        return super.onTouchRelease(screenX, screenY, pointerId);
    }

    @Override
    public boolean onTouchOut(int screenX, int screenY, int pointerId) {
        gridHelper.onDrop(screenX, screenY, offsetHelper);
        boolean result = super.onTouchOut(screenX, screenY, pointerId);
        // The handler drops before the superclass sees the release, and it is reset only
        // afterwards.
        gridHelper.reset();
        return result;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        gridHelper.autoScroll(dt);
        offsetHelper.setSpeed(dt);
    }

    @Override
    public abstract boolean canStartDrag();
}
