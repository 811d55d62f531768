/*
 * Vertical scroll state for a list. touchDown, drag and touchUp follow the finger. update(),
 * called each frame with the content and view heights, applies fling momentum and springs the
 * position back into range. The valid range runs from H minus listContentH up to 0.
 */
package com.garmeto.mobile.gui;

import com.badlogic.gdx.Gdx;

public class ScrollableContent {
    /**
     * Total absolute movement since the touch started; touchUp resets it.
     */
    public int dragValue = 0;
    private int scrollYpos = 0;
    private float dragSpeed = 0f;
    private float lastY = -1;
    private boolean isTouchPressed;

    public void drag(int touchY) {
        if (isTouchPressed) {
            if (lastY == -1) {
                lastY = touchY;
            }
            float dragY = (float) (touchY - lastY);
            scrollYpos += dragY;
            // Half of each step is added to dragSpeed, which becomes momentum after release.
            dragSpeed += dragY / 2;
            dragValue += Math.abs(dragY);
            lastY = touchY;
        }
    }

    public int getScrollPos() {
        return scrollYpos;
    }

    public void reset() {
        scrollYpos = 0;
        dragSpeed = 0;
    }

    public void setDragSpeed(int dragSpeed) {
        this.dragSpeed = dragSpeed;
    }

    public void setScrollPos(int scrollPos) {
        this.scrollYpos = scrollPos;
    }

    public void touchDown(int touchY) {
        lastY = touchY;
        isTouchPressed = true;
    }

    public void touchUp() {
        isTouchPressed = false;
        dragValue = 0;
    }

    public void update(int listContentH, int H) {
        if (scrollYpos > 0) {
            if (!isTouchPressed) {
                // Above 0 and released, the position springs back by a fifth of the overshoot plus
                // height/200 per call; for example, 100 on a 2000px screen drops by 30 to 70.
                scrollYpos -= (scrollYpos / 5 + (Gdx.graphics.getHeight() / 200));
                dragSpeed = 0;
                if (scrollYpos < 0) scrollYpos = 0;
            }
        }
        // sizeSubModul is the lowest allowed position; it is positive when the content fits in the
        // view, and then the position is pinned to 0.
        int sizeSubModul = -(listContentH - H);
        if (sizeSubModul > 0) {
            scrollYpos = 0;
            dragSpeed = 0;
        } else {
            if (scrollYpos < sizeSubModul) {
                if (!isTouchPressed) {
                    int offDiff = (scrollYpos - sizeSubModul);
                    // Below the limit, the position moves back by a quarter of the overshoot plus
                    // height/200, clamped to the limit; for example, with limit -500, position
                    // -600 and a 2000px screen, it moves to -565.
                    scrollYpos -= (offDiff / 4 - (Gdx.graphics.getHeight() / 200));
                    if (scrollYpos > sizeSubModul) scrollYpos = sizeSubModul;
                }
            }
        }

        // Momentum decays by a factor of 1.2 every frame, even while touched, but it moves the
        // position only after release.
        dragSpeed /= 1.2f;
        if (!isTouchPressed) {
            scrollYpos += dragSpeed;
        }
    }

}
