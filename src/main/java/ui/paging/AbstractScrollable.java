/*
 * Scrolls its content on two axes, index 0 for x and 1 for y, through a per-axis offset. draw
 * applies that offset as a translation, and each pointer handler subtracts it before calling the
 * child callbacks. The first pointer down becomes the active pointer; its deltas, applied in
 * onTouchRelease, move the offset and feed velocity, and past the frictionCurve threshold the
 * children receive a touch-up. update decays velocity and, with no active pointer, applies
 * momentum, rescales the offset on a view resize and eases it back toward the range getMinOffset
 * to 0.
 */
package ui.paging;

import expression.Expression;
import expression.ScaledExpression;
import game.core.GameCore;
import game.core.GameScreen;
import game.core.HudRenderer;
import com.badlogic.gdx.Gdx;
import app.visit.Visitor;

/**
 * Scrollable panel with touch-based scrolling, momentum, and bounce.
 * Supports independent horizontal and vertical axes with friction-based deceleration.
 */
public abstract class AbstractScrollable extends BasePanel {

    /** Distance a pointer has to travel before the touch is treated as a scroll. */
    public Expression frictionCurve;

    /**
     * When true, each SHOWN visit snaps the offset and velocity back to zero.
     */
    protected boolean snapEnabled;
    private final float[] contentSize;
    private final boolean[] axisEnabled;
    protected final float[] offset;
    private final float[] velocity;
    /**
     * Absolute drag distance since the active pointer went down; it is cleared on touch-down and
     * on release.
     */
    private final float[] travelled;
    private long lastMoveTime;
    protected int activePointer;
    /**
     * View size from the previous update; it stays 0 until the first update, which disables
     * rescaling.
     */
    private final float[] lastBounds;
    /**
     * Set for an axis in the update that rescaled its offset, which skips the pull back from above
     * 0 for that frame.
     */
    private final boolean[] bounced;

    protected AbstractScrollable() {
        snapEnabled = true;
        contentSize = new float[2];
        axisEnabled = new boolean[]{true, true};
        offset = new float[2];
        velocity = new float[2];
        travelled = new float[2];
        lastMoveTime = 0;
        activePointer = -1;
        lastBounds = new float[2];
        bounced = new boolean[2];
        frictionCurve = ScaledExpression.scale(0.02, Expression.INSET_RIGHT);
        accept(Visitor.SHOWN);
    }

    public boolean isAxisScrollable(int axis) {
        return axisEnabled[axis] && isScrollable(axis);
    }

    @Override
    public void onVisit(Visitor event) {
        if (event == Visitor.SHOWN && snapEnabled) {
            resetOffset();
        }
    }

    @Override
    public boolean onTouchMove2(int screenX, int screenY, int pointerId) {
        // Children get content coordinates: with offset[1] = -120, screen y 50 becomes 170.
        return onTapStart(screenX - (int) offset[0], screenY - (int) offset[1], pointerId);
    }

    @Override
    public boolean isTouchInside(int screenX, int screenY) {
        return onLongPress(screenX - (int) offset[0], screenY - (int) offset[1]);
    }

    @Override
    public void draw() {
        GameCore.drawComponent(this);
        HudRenderer.translate(offset[0], offset[1]);
        onDraw();
        HudRenderer.translate(-offset[0], -offset[1]);
        GameCore.endFrame();
    }

    @Override
    public boolean onTouchDown2(int screenX, int screenY, int pointerId) {
        // Only the first pointer claims scrolling; later pointers are still forwarded to children.
        if (activePointer == -1) {
            activePointer = pointerId;
            travelled[1] = travelled[0] = 0f;
        }
        return onTouchDown(screenX - (int) offset[0], screenY - (int) offset[1], pointerId);
    }

    @Override
    public boolean onTouchRelease(int screenX, int screenY, int pointerId) {
        if (pointerId != activePointer) {
            return false;
        }
        for (int axis = 0; axis <= 1; axis++) {
            int delta = axis == 0 ? Gdx.input.getDeltaX(activePointer) : Gdx.input.getDeltaY(activePointer);
            if (isAxisScrollable(axis)) {
                offset[axis] += delta;
                lastMoveTime = GameScreen.nowMillis;
                // Velocity gathers half of each delta and is decayed in update.
                velocity[axis] += delta / 2f;
                travelled[axis] += Math.abs(delta);
                // Once the drag passes the threshold, cancel the touch for the children
                if (travelled[axis] > frictionCurve.evaluate()) {
                    // The condition stays true after the first crossing, so the touch-up is
                    // dispatched again on each later move of this pointer.
                    dispatchTouchUp(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
                }
            }
        }
        return onTouchMove(screenX - (int) offset[0], screenY - (int) offset[1], pointerId);
    }

    @Override
    public boolean onTouchOut(int screenX, int screenY, int pointerId) {
        // A release inside the panel clears the active pointer, whichever pointer it came from.
        if (containsPoint(screenX, screenY) || pointerId == activePointer) {
            activePointer = -1;
            travelled[1] = travelled[0] = 0f;
        }
        return onTouchUp(screenX - (int) offset[0], screenY - (int) offset[1], pointerId);
    }

    @Override
    public void update(float dt) {
        onUpdate(dt);
        for (int axis = 0; axis <= 1; axis++) {
            if (isAxisScrollable(axis)) {
                // Decay divides by 1.012^dt, also while a finger is down; with dt 16, a velocity
                // of 10 becomes about 8.26.
                velocity[axis] /= (float) Math.pow(1.012f, dt);
            }
        }
        // While a pointer is held, momentum and edge easing wait, so the user can drag past the
        // edges.
        if (activePointer != -1) {
            return;
        }
        for (int axis = 0; axis <= 1; axis++) {
            bounced[axis] = false;
            // A resize scales the offset proportionally: a view growing from 400 to 800 doubles
            // it.
            if (lastBounds[axis] != 0f && getViewSize(axis) != lastBounds[axis]) {
                offset[axis] *= getViewSize(axis) / lastBounds[axis];
                bounced[axis] = true;
            }
            lastBounds[axis] = getViewSize(axis);
            if (isAxisScrollable(axis)) {
                offset[axis] += velocity[axis];
                float minOffset = getMinOffset(axis);
                if (offset[axis] > 0f && !bounced[axis]) {
                    // Overshoot above 0 shrinks by a fifth plus HudRenderer.insetRight / 300 per
                    // update, clamped at 0. An offset of 50 with insetRight 0 becomes 40.
                    offset[axis] -= (offset[axis] - 0f) / 5f + HudRenderer.insetRight / 300f;
                    if (offset[axis] < 0f) {
                        offset[axis] = 0f;
                    }
                }
                if (offset[axis] < minOffset) {
                    // The same easing applies from below toward minOffset, clamped so it never
                    // passes it.
                    offset[axis] += (minOffset - offset[axis]) / 5f + HudRenderer.insetRight / 300f;
                    if (offset[axis] > minOffset) {
                        offset[axis] = minOffset;
                    }
                }
            } else if (offset[axis] != 0f) {
                offset[axis] /= (float) Math.pow(1.012f, dt);
            }
        }
    }

    public float getContentSize(int axis) {
        return contentSize[axis];
    }

    public long getLastMoveTime() {
        return lastMoveTime;
    }

    public float getMinOffset(int axis) {
        // Negative when content exceeds the view: a view of 400 and content of 1000 give -600.
        return getViewSize(axis) - contentSize[axis];
    }

    public float getViewSize(int axis) {
        return (axis == 0 ? widthDim : heightDim).evaluate();
    }

    public float getOffset(int axis) {
        return offset[axis];
    }

    public boolean isScrollable(int axis) {
        return contentSize[axis] > getViewSize(axis);
    }

    public void setContentSize(int axis, float size) {
        contentSize[axis] = size;
    }

    public void resetOffset() {
        offset[0] = offset[1] = 0f;
        velocity[1] = velocity[0] = 0f;
    }

    /**
     * Clamps hard instead of easing. When minOffset is above 0, the second check wins and the
     * result is minOffset.
     */
    public void applyDrag(int axis, float delta) {
        offset[axis] += delta;
        lastMoveTime = GameScreen.nowMillis;
        if (offset[axis] > 0f) {
            offset[axis] = 0f;
        }
        if (offset[axis] < getMinOffset(axis)) {
            offset[axis] = getMinOffset(axis);
        }
    }

    public void setAxisEnabled(int axis, boolean enabled) {
        axisEnabled[axis] = enabled;
        if (!enabled) {
            velocity[axis] = 0f;
        }
    }

    protected boolean isInsideBounds(int axis, float position, float itemSize) {
        return isPositionVisible(axis, position) || isPositionVisible(axis, position + itemSize);
    }

    protected boolean isPositionVisible(int axis, float position) {
        if (axis == 0) {
            // The visible range is widened by HudRenderer insets: insetLeft before 0 and
            // contentWidth past the width.
            return position + offset[axis] >= -HudRenderer.insetLeft
                    && position + offset[axis] <= widthDim.evaluate() + HudRenderer.contentWidth;
        }
        return position + offset[axis] >= -HudRenderer.insetBottom
                && position + offset[axis] <= heightDim.evaluate() + HudRenderer.contentHeight;
    }
}
