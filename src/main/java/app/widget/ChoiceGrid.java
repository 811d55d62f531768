/*
 * A drop-down selector: the widget shows the current choice, and a tap on it opens a list or grid
 * of choices above or below it. Items come either as resource ids resolved through Localization or
 * as plain labels. An optional boolean mask maps shown positions back to value positions. onDraw
 * recomputes listTop each frame, and the touch handlers use it to turn a point into an item index,
 * so hit tests follow the last drawn layout. onUpdate eases expandProgress toward open or closed,
 * and that value sets the list's opacity.
 */
package app.widget;

import app.chart.ArrayUtils;
import com.badlogic.gdx.math.MathUtils;
import graphics.Colors;
import text.Localization;
import app.ui.view.Widget;
import game.core.HudRenderer;

public class ChoiceGrid extends Widget
{
    /**
     * Vertical offset of the list from the widget's top edge, negative when the list opens upward;
     * set in onDraw and read by the touch handlers.
     */
    private float listTop;
    private int itemCount;
    private int[] itemValues;
    private boolean[] selectableMask;
    private boolean reversed;
    private String[] itemLabels;
    private int columns = 1;
    private boolean columnMajor = true;

    private float centerX;

    private boolean expanded;
    private boolean touched;

    /**
     * Runs from 0 (closed) to 1 (open) and is used as the list's opacity, so the list keeps
     * drawing while it fades out after expanded turns false.
     */
    private float expandProgress;
    /**
     * Set when a long press opened the list; on release it blocks the tap toggle, so the list
     * closes once the finger lifts.
     */
    private boolean dragging;
    /**
     * Item under the finger, or -1 for none; a release selects only the item it matches.
     */
    private int hoverIndex = -1;
    /**
     * Position among the shown items, not a masked value; getSelectedValue converts it.
     */
    private int selectedIndex;

    /**
     * Columns are one widget width each and are centered on centerX, measured in widget widths.
     * With 2 columns and centerX 0 the start is -0.5 widths, so the grid spans -0.5 to 1.5 widths,
     * centered on the widget's middle.
     */
    private float gridStartX() {
        return widthDim.evaluate() * (centerX - 0.5f * (columns - 1));
    }

    /**
     * The caller checks the vertical range and the item count, since in a partly filled grid the
     * result can point past the last item.
     */
    private int indexAt(int screenX, int screenY) {
        int row = (int) ((screenY - listTop) / heightDim.evaluate());

        if (columns == 1) {
            return row;
        }

        int col = (int) ((screenX - gridStartX()) / widthDim.evaluate());

        // With 5 items in 2 columns there are 3 rows, so column 1, row 1 is index 1 + 1 * 3 = 4 in
        // column-major order and 1 + 1 * 2 = 3 in row-major order.
        if (columnMajor) {
            return row + col * rowCount();
        }

        return col + row * columns;
    }

    /**
     * Rounds up, so a partly filled last column or row still counts: 5 items in 2 columns gives 3
     * rows.
     */
    private int rowCount() {
        return (int) Math.ceil(getItemCount() / (float) columns);
    }

    /**
     * A long press on the widget opens the list at once and marks it as a drag, so the finger can
     * slide onto an item and pick it on release.
     */
    @Override
    protected boolean onLongPress(int screenX, int screenY) {
        if (containsPoint(screenX, screenY)) {
            touched = true;

            if (!expanded) {
                expanded = true;
                dragging = true;
            }

            return true;
        }

        return false;
    }

    @Override
    protected void onDraw() {
        // Reversed lists sit above the widget and end a tenth of a row above it; with row height
        // 40 and 3 rows, listTop is -(120 + 4) = -124. Otherwise the list starts 1.1 rows down, at
        // 44.
        if (reversed) {
            listTop = -(heightDim.evaluate() * rowCount() + heightDim.evaluate() * 0.1f);
        }
        else {
            listTop = heightDim.evaluate() * 1.1f;
        }

        float gridX = gridStartX();

        // Shadow layer, drawn before the widget so the widget sits on top of it.
        if (expanded || expandProgress > 0) {
            HudRenderer.setOpacity(expandProgress);
            HudRenderer.fillRect(0.35325f, 0.40575f, 0.40575f, 1);

            float shadowOffset = heightDim.evaluate() * 0.075f;

            // In a grid, one panel joins the widget to the list and a second surrounds all
            // columns, since the grid can be wider than the widget.
            if (columns > 1) {
                HudRenderer.drawScaledPanel(-shadowOffset, listTop < 0 ? listTop - shadowOffset : -shadowOffset, widthDim.evaluate() + shadowOffset * 2,
                        (listTop < 0 ? -listTop : listTop) + shadowOffset, heightDim.evaluate() * 0.2f, 1);

                HudRenderer.drawScaledPanel(gridX - shadowOffset, listTop - shadowOffset, widthDim.evaluate() * columns + shadowOffset * 2,
                        heightDim.evaluate() * rowCount() + shadowOffset * 2, heightDim.evaluate() * 0.2f, 1);
            }
            else {
                // A single column gets one panel spanning widget and list: from listTop down to
                // the widget's bottom when reversed, otherwise from the widget's top down to the
                // last item.
                HudRenderer.drawScaledPanel(-shadowOffset, listTop < 0 ? listTop - shadowOffset : -shadowOffset, widthDim.evaluate() + shadowOffset * 2,
                        (listTop < 0 ? heightDim.evaluate() - listTop : heightDim.evaluate() * getItemCount() + listTop) + shadowOffset * 2, heightDim.evaluate() * 0.2f, 1);
            }
            HudRenderer.setOpacity(1);
        }

        // Darkens the widget's face by a quarter while it is touched.
        float shade = touched ? 0.75f : 1;
        float vA = shade * 0.541f;
        HudRenderer.fillRect(shade * 0.471f, vA, vA, 1);
        HudRenderer.drawScaledPanel(0, 0, widthDim.evaluate(), heightDim.evaluate(), heightDim.evaluate() * 0.15f, 1);

        if (expanded || expandProgress > 0) {

            HudRenderer.setOpacity(expandProgress);
            HudRenderer.fillRect(0.471f, 0.541f, 0.541f, 1);

            HudRenderer.drawScaledPanel(gridX, listTop, widthDim.evaluate() * columns, heightDim.evaluate() * rowCount(), heightDim.evaluate() * 0.15f, 1);

            // Cells are placed from i in the same column-major or row-major order that indexAt
            // uses, so drawn cells and hit tests agree.
            for (int i = 0; i < getItemCount(); i++) {
                float x = 0, y = listTop + heightDim.evaluate() * (i);

                if (columns > 1) {
                    if (columnMajor) {
                        x = gridX + widthDim.evaluate() * (i / rowCount());
                        y = listTop + heightDim.evaluate() * (i % rowCount());
                    }
                    else {
                        x = gridX + widthDim.evaluate() * (i % columns);
                        y = listTop + heightDim.evaluate() * (i / columns);
                    }
                }

                // Both the item under the finger and the current choice get the highlight.
                if (i == hoverIndex || i == selectedIndex) {
                    HudRenderer.fillRect(0.35325f, 0.40575f, 0.40575f, 1);
                    HudRenderer.drawScaledPanel(x, y, widthDim.evaluate(), heightDim.evaluate(), heightDim.evaluate() * 0.15f, 1);
                }

                app.ui2.TextLabel.drawTop(x + heightDim.evaluate() * 0.33f, y, heightDim.evaluate(),
                        itemValues != null ? Localization.getString(itemValues[i]) : itemLabels[i], widthDim.evaluate() * 0.7f, heightDim.evaluate() * 0.33f);
            }
            HudRenderer.setOpacity(1);
        }

        HudRenderer.resetColor();

        if (!isInteractive()) {
            HudRenderer.setTint(Colors.grayed);
        }

        // Region 40 is drawn in a square one row tall at the widget's right end.
        HudRenderer.drawRegionScaled(40, widthDim.evaluate() - heightDim.evaluate(), 0, heightDim.evaluate(), heightDim.evaluate(), 0.5f);

        HudRenderer.resetColor();

        if (!isInteractive()) {
            app.ui2.TextLabel.setColor(Colors.grayed);
        }

        // The face shows the current choice, from a localized id when values are set, otherwise
        // from the labels.
        app.ui2.TextLabel.drawTop(heightDim.evaluate() * 0.33f, 0, heightDim.evaluate(),
                itemValues != null ? Localization.getString(itemValues[selectedIndex]) : itemLabels[selectedIndex], widthDim.evaluate() * 0.7f, heightDim.evaluate() * 0.33f);

        app.ui2.TextLabel.resetFont();
    }

    /**
     * Touches on the widget only mark it touched; a non-interactive widget still takes the touch
     * but changes nothing. Touches on an open list set hoverIndex.
     */
    @Override
    protected boolean onTouchDown(int screenX, int screenY, int pointer) {
        if (containsPoint(screenX, screenY)) {
            if (!isInteractive()) {
                return true;
            }

            touched = true;

            return true;
        }

        float gridX = gridStartX();

        if (expanded && screenX >= gridX && screenX <= gridX + widthDim.evaluate() * columns) {
            int index = indexAt(screenX, screenY);

            // The vertical check keeps the row at zero or above, and the count check drops empty
            // cells at the end of the grid.
            if (screenY - listTop >= 0 && screenY - listTop <= heightDim.evaluate() * rowCount() && index < getItemCount()) {
                hoverIndex = index;
                return true;
            }
        }

        // While the list is open, every touch is consumed, even outside it.
        return expanded;
    }

    /**
     * Each move clears the touched state and the hover, then repeats the touch-down test, so both
     * follow the finger and drop when it leaves.
     */
    @Override
    protected boolean onTouchMove(int screenX, int screenY, int pointer) {
        if (touched || expanded) {
            touched = false;
            hoverIndex = -1;

            return onTouchDown(screenX, screenY, pointer);
        }

        return false;
    }

    @Override
    protected boolean onTouchUp(int screenX, int screenY, int pointer) {
        float gridX = gridStartX();

        if (expanded && isInteractive()) {

            if (screenX >= gridX && screenX <= gridX + widthDim.evaluate() * columns) {
                int index = indexAt(screenX, screenY);

                // Selection needs the release to land on the same item that the last down or move
                // marked.
                if (screenY - listTop >= 0 && screenY - listTop <= heightDim.evaluate() * rowCount() && index == hoverIndex) {

                    if (selectedIndex != index) {
                        selectedIndex = index;
                        // Passes the release point to click, only when the selection actually
                        // changes.
                        click(screenX, screenY);
                    }
                }
            }
        }

        // A plain tap on the widget toggles the list; any other release, including one that ends a
        // long-press drag, closes it.
        if (touched && !dragging && containsPoint(screenX, screenY)) {
            expanded ^= true;
        }
        else {
            expanded = false;
        }

        hoverIndex = -1;
        touched = false;
        dragging = false;

        return false;
    }

    @Override
    protected void onUpdate(float delta) {
        if (expanded) {
            if (expandProgress < 1) {
                // Progress moves by delta / 100 per update and is clamped to 0..1; a delta of 16
                // adds 0.16, so opening takes about seven updates.
                expandProgress = MathUtils.clamp(expandProgress += (delta) / 100f, 0, 1);
            }
        }
        else if (expandProgress > 0) {
            expandProgress = MathUtils.clamp(expandProgress -= (delta) / 100f, 0, 1);
        }
    }

    // maps the selected visible entry back to its position in the mask
    public int getSelectedValue() {
        if (selectableMask == null) {
            return selectedIndex;
        }

        // With mask {false, true, false, true} and selectedIndex 1, the second true entry is found
        // at index 3. If no entry matches, 0 is returned.
        int count = 0;

        for (int i = 0; i < selectableMask.length; i++) {
            if (selectableMask[i]) {
                if (count == selectedIndex) {
                    return i;
                }
                count++;
            }
        }

        return 0;
    }

    protected int getItemCount() {
        return itemCount;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Inverse of getSelectedValue: counts true entries before value, so with mask {false, true,
     * false, true} value 3 gives index 1. Without a mask the value is taken as the index; with
     * one, values out of range or masked off are ignored.
     */
    public void setSelectedValue(int value) {
        if (selectableMask == null) {
            selectedIndex = value;
        }
        else if (value >= 0 && value < selectableMask.length && selectableMask[value]) {
            int idx = 0;

            for (int j = 0; j < value; j++) {
                if (selectableMask[j]) {
                    idx++;
                }
            }

            selectedIndex = idx;
        }
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setColumnMajor(boolean columnMajor) {
        this.columnMajor = columnMajor;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    /**
     * Shows one item per true entry, valued offset plus its position: offset 100 and mask {true,
     * false, true} give items 100 and 102. Six or more items switch to two columns, and a
     * selection past the new count falls back to 0.
     */
    public void setMaskedValues(int offset, boolean[] mask) {
        selectableMask = mask;
        int nc = ArrayUtils.countTrue(mask);
        int[] vals = new int[nc];
        int i = 0;

        // Stops once every slot is filled.
        for (int j = 0; j < mask.length && i != vals.length; j++) {
            if (mask[j]) {
                vals[i++] = offset + j;
            }
        }

        setValues(vals);

        setColumns(nc >= 6 ? 2 : 1);

        if (selectedIndex >= nc) {
            selectedIndex = 0;
        }
    }

    /**
     * setValues and setLabels each clear the other source; onDraw reads itemValues first, so only
     * one source is ever in use.
     */
    public void setValues(int... t) {
        itemValues = t;
        itemCount = t.length;
        itemLabels = null;
    }

    public void setLabels(String... t) {
        itemLabels = t;
        itemCount = t.length;
        itemValues = null;
    }

    public ChoiceGrid(String... t) {
        setLabels(t);
        ignoreBounds = true;
        longPressDelay = 250L;
    }

    public ChoiceGrid(int... t) {
        setValues(t);
        ignoreBounds = true;
        longPressDelay = 250L;
    }
}
