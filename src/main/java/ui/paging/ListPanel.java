/*
 * List whose items are ListCell widgets built through the cell class's no-argument constructor,
 * one per item. children holds the panel itself at position 0 and cell i at position i + 1.
 * drawItem doesn't render anything; it moves and sizes the matching cell. forceRedraw is on, so
 * every cell is positioned each frame, not only the visible ones.
 */
package ui.paging;

import app.ui.view.Widget;
import expression.ConstantExpression;
import game.core.GameCore;

public abstract class ListPanel<T extends ListCell> extends LayoutPanel {

    private final Class<T> cellClass;
    private int lastIndex = 0;
    private float fixedSize = -1;
    protected boolean autoCenter = true;

    public ListPanel(Class<T> cellClass) {
        this.cellClass = cellClass;
        forceRedraw = true;
    }

    /**
     * A cell whose construction throws is reported and left out, so fewer cells than itemCount can
     * exist.
     */
    private void rebuildCells() {
        this.children.clear();
        this.children.add(this);

        for (int i = 0; i < itemCount; i++) {
            try {
                T cell = cellClass.getDeclaredConstructor().newInstance();
                cell.setIndex(i);
                cell.xPosition = new ConstantExpression(0);
                cell.yPosition = new ConstantExpression(0);
                cell.widthDim = new ConstantExpression(0);
                cell.heightDim = new ConstantExpression(0);
                cell.initialize();
                children.add(cell);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected final void drawItem(int index, float x, float y, float width, float height, boolean selected) {
        if (index >= children.size())
            return;
        Widget cell = children.get(index + 1);
        // When autoCenter is on and the content is shorter than the view, cells shift along the
        // axis by half of the unused length.
        float offsetY = autoCenter && getContentSize(orientation) < getViewSize(orientation) ? (getViewSize(orientation) - getContentSize(orientation)) / 2f : 0;
        // With a fixed size, the cell takes that size across the axis and is centred within its
        // slot.
        if (fixedSize != -1) {
            if (orientation == 1) {
                cell.xPosition.setValue(x + offset[0] + (width - fixedSize) / 2f + (0));
                cell.yPosition.setValue(y + offset[1] + offsetY);
                cell.widthDim.setValue(fixedSize);
                cell.heightDim.setValue(height);
            } else {
                cell.xPosition.setValue(x + offset[0] + offsetY);
                cell.yPosition.setValue(y + offset[1] + (height - fixedSize) / 2f);
                cell.widthDim.setValue(width);
                cell.heightDim.setValue(fixedSize);
            }
        } else {
            cell.xPosition.setValue(x + offset[0] + (orientation == 1 ? 0 : offsetY));
            cell.yPosition.setValue(y + offset[1] + (orientation == 1 ? offsetY : 0));
            cell.widthDim.setValue(width);
            cell.heightDim.setValue(height);
        }
    }

    @Override
    protected void updateLayout(int items, float itemSize, float spacing) {
        super.updateLayout(items, itemSize, spacing);
        // Cells are rebuilt only when the item count differs from the previous call.
        if (this.lastIndex != items)
            rebuildCells();
        if (autoCenter)
            this.startPadding = isAxisScrollable(orientation);
        lastIndex = items;
    }

    protected void setFixedSize(float size) {
        this.fixedSize = size;
    }

    /**
     * Unlike LayoutPanel.draw there is no translation here, because drawItem adds the offset to
     * cell positions itself.
     */
    @Override
    public void draw() {
        beforeDraw();
        if (itemCount > 0) {
            GameCore.drawComponent( this);
        }
        beforeItems();
        onDraw();
        afterItems();
        if (itemCount > 0) {
            GameCore.endFrame();
        }
        afterDraw();
    }
}
