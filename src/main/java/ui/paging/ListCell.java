/*
 * Widget that carries its item index, set by ListPanel when it builds the cells.
 */
package ui.paging;

import app.ui.view.WidgetContainer;

public class ListCell extends WidgetContainer {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
