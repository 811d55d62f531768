/*
 * Lays items out as a grid on LayoutPanel, where each layout item is one row of up to
 * visibleColumns cells centred across the row. configureGrid must run first, because it stores the
 * cell size and counts and hands the row count to updateLayout. Touch down records the cell under
 * the pointer in hoverIndex2; LayoutPanel's touch-out path then calls onPress or onDrag, which
 * forward to onCellPressed or onCellDragged, and hoverIndex2 is cleared afterwards. Subclasses
 * supply those hooks and drawCell.
 */
package ui.paging;

public abstract class GridPanel extends LayoutPanel {

    protected int visibleColumns;
    protected int columnCount;
    protected float cellWidth;
    protected float cellHeight;
    protected int itemCount2;
    /**
     * Gaps between cells: index 0 within a row, index 1 between rows.
     */
    protected final float[] spacing2 = new float[2];

    private int hoverIndex2 = -1;
    /**
     * When non-negative, drawItem draws only this cell; scrollToCell sets it and the next update
     * clears it.
     */
    private int focusIndex = -1;

    /**
     * Finds the row through LayoutPanel, then walks its columns from a centred left edge. Example:
     * view 500, cells 100, 4 columns and gap 20 give an offset of (500-400-60)/2 = 20, so x 150
     * hits the second column and x 130, in a gap, returns -1.
     */
    @Override
    public int indexAt(int x, int y) {
        int touch = super.itemAt(x, y, true);
        if (touch != -1) {
            float offsetX = (getViewSize(1 - orientation) - (cellWidth * visibleColumns) - (spacing2[0] * (visibleColumns - 1))) / 2f;
            float cellX = offsetX;
            for (int i = 0; i < visibleColumns; i++) {
                int index = (visibleColumns * touch) + i;
                if (index >= itemCount2)
                    break;
                if (x >= cellX && x <= cellX + cellWidth)
                        return index;
                cellX += cellWidth + spacing2[0];
            }
        }
        return -1;
    }

    @Override
    public float itemPosition(int orientation, int index, int offset) {
        // Along the scroll axis, the cell index becomes its row before delegating.
        if (orientation == this.orientation) {
            index /= columnCount;
            return super.itemPosition(orientation, index, offset);
        }
        int column = index % columnCount;
        // Across the axis, the column's position is measured from a centring offset computed for
        // min(visibleColumns + offset, columnCount) cells.
        int visible = Math.min(visibleColumns + offset, columnCount);
        float offsetX = (getViewSize(orientation) - (cellWidth * (visible)) - (spacing2[orientation] * (visible - 1)));
        offsetX /= 2f;
        float result = column * (getCellSize(orientation) + spacing2[orientation]) + offsetX;
        return result;
    }

    @Override
    public int getHoverIndex() {
        return hoverIndex2;
    }

    @Override
    public float getCellSize(int orientation) {
        return orientation == 0 ? cellWidth : cellHeight;
    }

    @Override
    protected final void onPress(int index, int localX, int localY) {
        if (hoverIndex2 >= 0)
            onCellPressed(hoverIndex2, localX, localY);
    }

    @Override
    protected final void onDrag(int index, int localX, int localY) {
        if (hoverIndex2 >= 0 && hoverIndex2 == indexAt(localX, localY))
            onCellDragged(hoverIndex2, localX, localY);
    }

    @Override
    protected final void drawItem(int row, float x, float y, float width, float height, boolean hover) {
        // On the first row, visibleColumns shrinks to the item count when there are fewer items
        // than columns, so a short single row is centred; this persists until configureGrid resets
        // it.
        if (row == 0) {
            if (itemCount2 < visibleColumns)
                visibleColumns = itemCount2;
        }
        float offsetX = ((width - (cellWidth * visibleColumns) - (spacing2[0] * (visibleColumns - 1))) / 2f) + x;
        float cellX = offsetX;
        for (int i = 0; i < visibleColumns; i++) {
            if ((i + row * visibleColumns) >= itemCount2)
                break;

            int index = (visibleColumns * row) + i;
            // row*columns -> num cells until row of interest
            // row*columns+i -> absolute cell index
            if (focusIndex >= 0 && focusIndex != index) {
                cellX += cellWidth + spacing2[0];
                continue;
            }
            drawCell(index, cellX, y, cellWidth, cellHeight, hoverIndex2 == index);
            cellX += cellWidth + spacing2[0];
        }

    }

    protected abstract void onCellPressed(int index, int localX, int localY);

    protected abstract void onCellDragged(int index, int localX, int localY);

    protected abstract void drawCell(int index, float x, float y, float width, float height, boolean hover);

    /**
     * Draws the cell's row once, outside the normal pass, with only that cell rendered because
     * focusIndex is set.
     */
    protected void scrollToCell(int index) {
        focusIndex = index;
        drawItemAt(index / visibleColumns, true);
    }

    protected void configureGrid(int items, int columns, float cellwidth, float cellheight, float spacingX, float spacingY) {
        this.itemCount2 = items;
        this.columnCount = columns;
        this.visibleColumns = columns;
        this.cellWidth = cellwidth;
        this.cellHeight = cellheight;
        spacing2[0] = spacingX;
        spacing2[1] = spacingY;
        // Rows are rounded up, so 10 items in 4 columns give 3 rows; the cell height and vertical
        // gap become the layout's item size and spacing.
        double rows = Math.ceil((double) items / columns);
        super.updateLayout((int) rows, cellheight, spacingY);
    }

    @Override
    public boolean onTouchDown2(int x, int y, int pointer) {
        // Cell hover is computed before LayoutPanel records its row hover.
        hoverIndex2 = indexAt(x, y);
        return super.onTouchDown2(x, y, pointer);
    }

    @Override
    public boolean onTouchRelease(int x, int y, int pointer) {
        return super.onTouchRelease(x, y, pointer);
    }

    @Override
    public boolean onTouchOut(int x, int y, int pointer) {
        // Cleared only after the parent's touch-out path has called onPress or onDrag, which both
        // read hoverIndex2.
        boolean result = super.onTouchOut(x, y, pointer);
        hoverIndex2 = -1;
        return result;
    }

    @Override
    public void update(float dt){
        super.update(dt);
        // Focus lasts one frame, because the next update clears it.
        focusIndex = -1;
    }


}
