/*
 * Lays a fixed array of widgets out in a rows-by-columns grid, with each position and size given
 * as a fraction of the panel's own width and height expressions. setGrid and setCellRatio only
 * store values. onLayout reads them, maps each grid slot to an array index through indexOf, and
 * skips slots past the end of the array.
 */
package app.layout;

import app.binding.FieldToggle;
import app.ui.view.Widget;
import expression.ScaledExpression;
import ui.paging.BasePanel;

public class GridLayout extends BasePanel {
    @FieldToggle
    public final Widget[] cells;
    /**
     * rows and columns stay 0 until setGrid runs, so laying out a non-empty grid before then
     * throws in onLayout.
     */
    private int rows;
    private int columns;
    private boolean columnMajor;
    private float cellWidthRatio = 1;
    private float cellHeightRatio = 1;

    public GridLayout(Widget... cells) {
        this.cells = cells;
    }

    // Index into cells for a grid position, in column-major or row-major order.
    private int indexOf(int row, int column) {
        if (columnMajor) {
            return row + column * rows;
        }
        return column + row * columns;
    }

    @Override
    protected void onLayout() {
        int cellCount = cells.length;
        int rowCount = rows;
        int columnCount = columns;
        // Fewer cells than slots is allowed and leaves the trailing slots empty; more cells than
        // slots is rejected.
        if (cellCount > rowCount * columnCount) {
            throw new IllegalArgumentException("Too much components for " + rows +
                    " rows and " + columns + " columns");
        }
        float columnWidth = 1f / columnCount;
        float rowHeight = 1f / rowCount;
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                if (indexOf(i, j) >= cells.length) {
                    continue;
                }
                Widget cell = cells[indexOf(i, j)];
                // The ratio shrinks a cell around the centre of its slot. With 4 columns and
                // cellWidthRatio 0.8, column 1 starts at 0.25 * (1 + 0.1) = 0.275 and is 0.2 wide,
                // so it is centred in 0.25..0.5.
                cell.xPosition = ScaledExpression.scale(columnWidth * (j + (0.5f - 0.5f * cellWidthRatio)), widthDim);
                cell.yPosition = ScaledExpression.scale(rowHeight * (i + (0.5f - 0.5f * cellHeightRatio)), heightDim);
                cell.widthDim = ScaledExpression.scale(columnWidth * cellWidthRatio, widthDim);
                cell.heightDim = ScaledExpression.scale(rowHeight * cellHeightRatio, heightDim);
            }
        }
    }

    public void setGrid(int rows, int columns, boolean columnMajor) {
        this.rows = rows;
        this.columns = columns;
        this.columnMajor = columnMajor;
    }

    public void setCellRatio(float widthRatio, float heightRatio) {
        cellWidthRatio = widthRatio;
        cellHeightRatio = heightRatio;
    }
}
