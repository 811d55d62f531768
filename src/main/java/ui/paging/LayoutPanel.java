/*
 * Scrolling list that places itemCount items of equal itemSize, separated by spacing, along one
 * axis and shifted by the inherited scroll offset plus padding. updateLayout sets the counts and
 * content size, and it also applies a scroll request queued by scrollTo. draw translates by offset
 * plus padding, then calls drawItem for each visible item through drawItemAt. Touch down records
 * the item under the pointer, and touch out fires onPress or onDrag when the pointer is still over
 * that item.
 */
package ui.paging;

import game.core.GameCore;
import game.core.HudRenderer;
import com.badlogic.gdx.math.MathUtils;

public abstract class LayoutPanel extends AbstractScrollable {

    // 0 = horizontal, 1 = vertical
    protected int orientation = 1;
    /**
     * alignEnd pushes content to the end of the axis when that axis doesn't scroll; startPadding
     * adds one spacing before the first item.
     */
    protected boolean alignEnd = false;
    protected boolean startPadding = false;
    /**
     * forceRedraw skips the visibility check in drawItemAt; clipEnabled gates the
     * drawComponent/endFrame pair; scaleToFit keeps the offset proportional to the cross-axis
     * size; centerWhenSmall centres short content.
     */
    protected boolean forceRedraw = false;
    protected boolean clipEnabled = true;
    protected boolean scaleToFit = false;
    protected boolean centerWhenSmall = false;
    protected final float[] padding = new float[2];

    int itemCount;
    float itemSize;
    float spacing;

    /**
     * Item under the last touch down, or -1; cleared on touch out.
     */
    int hoverIndex = -1;
    private int lastMouseX;
    private int lastMouseY;

    /**
     * Scroll request stored by scrollTo and applied at the next updateLayout.
     */
    private boolean scrollPending;
    private int pendingScrollIndex;
    private boolean pendingCenter;
    protected float previousSize = 0f;

    protected boolean canPress() {
        return true;
    }

    public boolean isReorderEnabled() {
        return isHovering();
    }

    public int indexAt(int x, int y) {
        return itemAt(x, y, true);
    }

    /**
     * With clamp, positions before, after or between items give -1; without it, they give 0 or
     * itemCount, and a gap gives the following item. Example: itemSize 40 and spacing 10 turn
     * local 45 into 55/50 = 1, but 45 < 50 yields -1; local 52 gives 1.
     */
    protected int itemAt(int x, int y, boolean clamp) {
        float coord = orientation == 1 ? y : x;
        coord -= offset[orientation] + padding[orientation];
        if (alignEnd && !isScrollable(orientation))
            coord -= (getViewSize(orientation) - getContentSize(orientation));
        if (startPadding)
            coord -= spacing;
        if (coord < 0)
            return clamp ? -1 : 0;
        if (coord > getContentSize(orientation))
            return clamp ? -1 : getItemCount();
        int index;
        // The spacing-aware division also runs when centerWhenSmall is set, even with a single
        // item.
        if ((itemCount > 1 && spacing != 0) || centerWhenSmall) {
            index = (int) ((coord + spacing) / (itemSize + spacing));
            if (clamp && coord < index * (itemSize + spacing))
                return -1;
        } else {
            index = (int) (coord / itemSize);
        }

        if (index >= itemCount)
            return clamp ? -1 : itemCount;
        if (index < 0)
            return clamp ? -1 : 0;

        return index;
    }

    /**
     * Returns the item's start in scrolled coordinates on the main axis, and 0 on the cross axis.
     */
    public float itemPosition(int orientation, int index, int offset) {
        if (orientation == this.orientation) {
            float result = index * (itemSize + spacing) + (!startPadding ? 0 : spacing);
            if (alignEnd && !isScrollable(this.orientation))
                result += (getViewSize(this.orientation) - getContentSize(this.orientation));
            return toAbsolute(result);
        }
        return 0;
    }

    public int getItemCount() {
        return itemCount;
    }

    @Override
    protected final void onDraw() {
        for (int i = 0; i < itemCount; i++) {
            drawItemAt(i, false);
        }
    }

    public int getHoverIndex() {
        return hoverIndex;
    }

    public float getItemSize() {
        return itemSize;
    }

    public float getCellSize(int orientation) {
        if (orientation == this.orientation)
            return itemSize;
        return orientation == 0 ? widthDim.evaluate() : heightDim.evaluate();
    }

    public int getLastMouseX() {
        return lastMouseX;
    }

    public int getLastMouseY() {
        return lastMouseY;
    }

    public boolean isHovering() {
        return getHoverIndex() != -1;
    }

    protected void onPress(int index, int localX, int localY) {
        onDrag(index, localX, localY);
    }

    protected void onDrag(int index, int localX, int localY) {

    }

    protected float toAbsolute(float pos) {
        return pos + offset[orientation] + padding[orientation];
    }

    public float toLocal(int orientation, float pos) {
        return orientation == this.orientation ? pos - offset[this.orientation] - padding[this.orientation] : pos;
    }

    protected void afterItems() {
    }

    protected void afterDraw() {
    }

    protected void beforeItems() {
    }

    protected void beforeDraw() {
    }

    protected abstract void drawItem(int index, float x, float y, float width, float height, boolean hover);

    /**
     * silent applies the offset and padding translation itself, for calls made outside draw such
     * as GridPanel.scrollToCell; indexes past the last item are ignored.
     */
    protected final void drawItemAt(int i, boolean silent) {
        if (i > itemCount - 1)
            return;

        if (silent) {
            HudRenderer.translate(offset[0] + padding[0], offset[1] + padding[1]);
        }

        float pos = (i) * (itemSize + spacing) + (!startPadding ? 0 : spacing);
        if (alignEnd && !isAxisScrollable(orientation))
            pos += (getViewSize(orientation) - getContentSize(orientation));
        // Items outside the visible range are skipped unless forceRedraw is set.
        if (isInsideBounds(orientation, pos, itemSize) || forceRedraw) {
            if (orientation == 1) {
                drawItem(i, 0, pos, widthDim.evaluate(), itemSize, hoverIndex == i);
            } else {
                drawItem(i, pos, 0, itemSize, heightDim.evaluate(), hoverIndex == i);
            }
        }
        if (silent) {
            HudRenderer.translate(-(offset[0] + padding[0]), -(offset[1] + padding[1]));
        }
    }

    public void scrollToEnd() {
        scrollTo(getItemCount(), false);
    }

    /**
     * Only records the request, so nothing scrolls until updateLayout runs; pushRight centres the
     * item in the view.
     */
    public void scrollTo(int index, boolean pushRight) {
        scrollPending = true;
        pendingScrollIndex = index;
        pendingCenter = pushRight;
    }

    protected void setItems(int count, float size) {
        updateLayout(count, size, 0);
    }

    /**
     * Content length is count items plus count-1 gaps, or count+1 gaps with startPadding, and a
     * single item uses its size alone. Example: 5 items of 40 with spacing 10 give 240, or 260
     * with startPadding.
     */
    protected void updateLayout(int count, float size, float spacing) {
        this.itemCount = count;
        this.itemSize = size;
        this.spacing = spacing;
        float height = size * count + (+(startPadding ? count + 1 : count - 1) * spacing);

        setContentSize(orientation, count == 1 ? size : height);
        if (scaleToFit) {
            float width = getViewSize(1 - orientation);
            // When the cross-axis view size changes, the offset scales by the ratio, so 400 to 800
            // doubles it; the first call only records the size.
            if (previousSize != 0f && previousSize != width) {
                offset[orientation] *= (width / previousSize);
            }
            previousSize = width;

        }

        if (scrollPending) {

            scrollPending = false;
            if (isAxisScrollable(orientation)) {
                // Example: index 3, size 40, spacing 10, view 200 and content 500 give -150,
                // centring adds 80 for -70, and the clamp to [-300, 0] keeps -70.
                offset[orientation] = -pendingScrollIndex * (size + spacing);
                if (startPadding) {
                    offset[orientation] -= spacing;
                }
                if (pendingCenter) {
                    offset[orientation] += (getViewSize(orientation) - getItemSize()) * .5f;
                }
                offset[orientation] = MathUtils.clamp(offset[orientation], getViewSize(orientation) - getContentSize(orientation), 0);
            }
        }
        // With centerWhenSmall, leading padding exists only while the content scrolls, and the
        // change takes effect from the next layout or hit test.
        if (centerWhenSmall)
            startPadding = isScrollable(orientation);
    }

    @Override
    public boolean isTouchInside(int x, int y) {
        // Routes an inside tap through the touch-out path with pointer -1, which fires onPress
        // rather than onDrag.
        return onTouchOut(x, y, -1);
    }

    @Override
    public void draw() {
        if (centerWhenSmall) {
            // Padding takes half of the unused length, so content shorter than the view is
            // centred.
            if (getContentSize(orientation) < getViewSize(orientation))
                padding[orientation] = (getViewSize(orientation) - getContentSize(orientation)) / 2f;
            else
                padding[orientation] = 0;
        }
        HudRenderer.translate(offset[0] + padding[0], offset[1] + padding[1]);
        beforeDraw();
        // The translation is undone around drawComponent so it runs in the panel's own
        // coordinates, and endFrame runs only when drawComponent did.
        if (itemCount > 0 && clipEnabled) {
            HudRenderer.translate(-(offset[0] + padding[0]), -(offset[1] + padding[1]));
            GameCore.drawComponent(this);
            HudRenderer.translate(offset[0] + padding[0], offset[1] + padding[1]);
        }
        beforeItems();
        onDraw();
        afterItems();
        if (itemCount > 0 && clipEnabled) {
            GameCore.endFrame();
        }
        afterDraw();
        HudRenderer.translate(-(offset[0] + padding[0]), -(offset[1] + padding[1]));
    }

    @Override
    public boolean onTouchDown2(int x, int y, int pointer) {
        lastMouseX = x;
        lastMouseY = y;
        hoverIndex = itemAt(x, y, true);
        boolean hovering = hoverIndex != -1;
        // The event counts as handled when an item was hit, even if the parent ignores it.
        return super.onTouchDown2(x, y, pointer) || hovering;
    }

    @Override
    public boolean onTouchRelease(int x, int y, int pointer) {
        return super.onTouchRelease(x, y, pointer);
    }

    @Override
    public boolean onTouchOut(int x, int y, int pointer) {
        if (isHovering()) {
            if (hoverIndex == itemAt(x, y, true)) {
                if (canPress()) {
                    if (pointer == -1) {
                        onPress(hoverIndex, x, y);
                    } else
                        onDrag(hoverIndex, x, y);
                }
            }
        }
        // Pointer -1 reports through the parent's isTouchInside and other pointers through its
        // onTouchOut; hover is cleared after press handling either way.
        boolean result = pointer == -1 ? super.isTouchInside(x, y) : super.onTouchOut(x, y, pointer);
        hoverIndex = -1;
        return result;
    }
}
