/*
 * Keeps rubber-band selection and a clipboard for one clip container, which each subclass supplies
 * through getContainer. setAnchor and setCursor follow a drag, and drawSelection draws it.
 * updateSelection turns the drag into cell bounds for selectInRect, which marks overlapping clips
 * and clears the anchor. collectSelected fills items with copies of the selected clips.
 * selectCurrent and selectItems paste fresh copies of a list back as a selected group, recorded in
 * history, and scroll to it.
 */
package app.selection;

import app.dialog.DialogManager;
import app.ui2.Formatter;
import app.ui2.Viewport;
import game.core.HudRenderer;
import history.Collector;
import text.Localization;
import timeline.clip.Clip;
import timeline.clip.Track;

import java.util.ArrayList;

/**
 * Selection state for a single track container: tracks the rubber-band
 * anchor, a clipboard of copied clips, and copy and paste. Subclasses pick
 * the container.
 */
public abstract class ItemLayout<I extends Clip> {

    /**
     * Clipboard of copies taken by collectSelected; pasting copies them again, so the same list
     * can be pasted more than once.
     */
    protected final ArrayList<I> items = new ArrayList<>();

    /**
     * Defaults for the clipboard cap and for the container size at which pasting is refused;
     * subclasses lower them in their constructors.
     */
    protected int maxSelectable = 20000;
    protected int maxItems = 60000;

    /**
     * -1 means unset; hasAnchor needs both anchor values set, and drawRect draws nothing when the
     * first coordinate is -1.
     */
    private int anchorX = -1, anchorY = -1, cursorX = -1, cursorY = -1;

    /**
     * Draws the rectangle between two corners given in either order, widening each side to at
     * least HudRenderer.insetRight times 0.012 so a zero-size drag still shows; an x1 of -1 draws
     * nothing.
     */
    public static void drawRect(float x1, float y1, float x2, float y2) {
        if (x1 == -1) {
            return;
        }
        float rx = Math.min(x1, x2), ry = Math.min(y1, y2), rw = Math.abs(x2 - x1), rh = Math.abs(y2 - y1);
        float fontSize = HudRenderer.insetRight;
        float minSize = fontSize * 0.012f;
        if (rw < minSize) {
            rw = minSize;
        }
        if (rh < minSize) {
            rh = minSize;
        }
        HudRenderer.drawPanel(26, rx, ry, rw, rh, 36, fontSize * 0.006f);
    }

    // Scrolls (and zooms out if needed) so the given cell range is centred in view.
    private void scrollIntoView(Viewport v, int minCellX, int maxX, int minY, int maxY, boolean force) {
        float minScrollX = v.cellToX(minCellX);
        float maxScrollX = v.cellToX(maxX);
        float w = maxScrollX - minScrollX;
        // Acts only when the range lies wholly left or wholly right of the view, or when forced; a
        // partly visible range is left alone.
        if (maxScrollX <= v.offsetX || minScrollX >= v.offsetX + v.width || force) {
            if (w > v.width) {
                v.scaleX(v.width / w * 0.75f, false);
            }
            // Positions are read again because scaling changes the cell-to-pixel mapping.
            minScrollX = v.cellToX(minCellX);
            maxScrollX = v.cellToX(maxX);
            v.setOffsetX(v.getOffsetX() + ((v.offsetX - minScrollX) + (v.width - (maxScrollX - minScrollX)) / 2));
        }
        // Rows of 0 and 0 skip vertical scrolling.
        if (minY == 0 && maxY == 0) {
            return;
        }
        float minScrollY = v.pixelOfCell(minY);
        float maxScrollY = v.pixelOfCell(maxY - 1);
        float h = Math.abs(maxScrollY - minScrollY);
        if (maxScrollY <= v.offsetY || minScrollY >= v.offsetY + v.height || force) {
            if (h > v.height) {
                v.scaleY(v.height / h * 0.75f, false);
            }
            minScrollY = v.pixelOfCell(minY);
            maxScrollY = v.pixelOfCell(maxY - 1);
            v.setOffsetY(v.getOffsetY() + ((v.offsetY - minScrollY) + (v.height - (maxScrollY - minScrollY)) / 2));
        }
    }

    /**
     * Adds to the selection without clearing it: a clip matches when its track is within
     * minY..maxY inclusive and its span touches the column range, so a clip at start 10 with
     * length 5 is taken by a range starting at 15.
     */
    public void selectInRect(float minCellX, float maxX, float minY, float maxY) {
        getContainer().removeDuplicatesRecorded();
        for (int i = 0; i < getContainer().getClips().size(); i++) {
            Clip e = getContainer().getClips().get(i);
            if (e.getTrack() >= minY && e.getTrack() <= maxY &&
                    (minCellX <= e.getStart() + e.getLength() && maxX >= e.getStart())) {
                e.setSelected(true);
            }
        }
        // Ends the drag; the cursor values stay, but drawRect then draws nothing.
        resetAnchor();
    }

    public void resetAnchor() {
        anchorX = anchorY = -1;
    }

    public void collectSelected() {
        items.clear();
        for (int i = 0; i < getContainer().getClips().size(); i++) {
            Clip ini = getContainer().getClips().get(i);
            if (ini.isSelected()) {
                items.add((I) ini.copy());
                // Stops at maxSelectable copies, so the clipboard never holds more; the warning
                // text is given the cap.
                if (items.size() >= maxSelectable) {
                    DialogManager.showWarning(Localization.formatString(
                            30, Formatter.formatLong(maxSelectable)));
                    break;
                }
            }
        }
        getContainer().removeDuplicatesRecorded();
    }

    protected abstract Track<I> getContainer();

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public void selectCurrent(Viewport v) {
        // The limit is checked against the container size before pasting.
        if (getContainer().getClips().size() < maxItems) {
            selectItems(items, false, v);
        } else {
            DialogManager.showWarning(Localization.getString(31));
        }
    }

    /**
     * Adds a selected copy of every entry and records them all in one history call. It then
     * scrolls to their bounding box, and forMove forces that scroll. Copies placed forMove are
     * recorded once they are let go (Pools.releaseSelection). An empty selection changes nothing.
     */
    protected void selectItems(ArrayList<I> selection, boolean forMove, Viewport v) {
        if (selection.isEmpty()) {
            return;
        }
        getContainer().removeDuplicatesRecorded();
        Collector ec = new Collector();
        // Bounding box of the pasted copies: a clip at start 8 (length 4, track 2) and one at
        // start 3 (length 2, track 5) give columns 3..12 and rows 2..5.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = 0, maxY = 0;
        for (int i = 0; i < selection.size(); i++) {
            I et = selection.get(i);
            // Each entry is copied, so the caller's list stays unchanged and reusable.
            I nt = (I) et.copy();
            if (nt.getStart() < minX) {
                minX = nt.getStart();
            }
            if (nt.getStart() + nt.getLength() > maxX) {
                maxX = nt.getStart() + nt.getLength();
            }
            if (nt.getTrack() < minY) {
                minY = nt.getTrack();
            }
            if (nt.getTrack() > maxY) {
                maxY = nt.getTrack();
            }
            nt.setSelected(true);
            ec.add(nt);
            getContainer().addClip(nt);
        }
        if (!forMove) getContainer().getHistory().recordAll(ec);
        getContainer().onChanged();
        scrollIntoView(v, minX, maxX, minY, maxY, forMove);
    }

    public void drawSelection() {
        drawRect(anchorX, anchorY, cursorX, cursorY);
    }

    public boolean hasAnchor() {
        return anchorX != -1 && anchorY != -1;
    }

    public void setAnchor(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
        cursorX = x;
        cursorY = y;
    }

    public void setCursor(int x, int y) {
        this.cursorX = x;
        this.cursorY = y;
    }

    /**
     * Works only during a drag; taking the min and max lets the drag run in any direction before
     * conversion to cells.
     */
    public void updateSelection(Viewport v) {
        if (anchorX != -1 && anchorY != -1) {
            int minY = v.xToCell(anchorY);
            int maxY = v.xToCell(cursorY);
            selectInRect(v.toCellX(Math.min(anchorX, cursorX)),
                    v.toCellX(Math.max(anchorX, cursorX)),
                    Math.min(minY, maxY),
                    Math.max(minY, maxY));
        }
    }
}
