package app.ui.view;

import text.LocalizedString;
import app.visit.Visitor;
import expression.Expression;
import game.core.HudRenderer;

/**
 * Base container for all user interface components in the application.
 * <p>
 * Only some core concepts of how the individual components should behave
 * are held here. Things like focusing, hovering and pressing are mostly up
 * to the sub-classes to define the limitations as only a few limiting fields
 * are declared here, with this only to facilitate some sort of basic automation
 * in which components are a bit easier to work with.
 *
 */
public abstract class Widget {

    /** Layer used to order the children of a container. */
    int layer = 0;

    // Fields for detecting double tap

    /**
     * Time of the last completed tap, used for double tap detection.
     */
    long lastPressTime;

    /**
     * Touch coordinates of completed last tap operation.
     * Used by {@link #isNearPressPoint(int, int)}.
     */
    int pressX, pressY;

    // Fields for detecting long holds

    /** TRUE if an active touch is being held. */
    protected boolean touchActive;
    /**
     * Set by WidgetContainer.dispatchTouchDown and compared with GameScreen.nowMillis to detect a
     * long press.
     */
    protected long touchDownTime;
    int touchDownX, touchDownY;

    /** Current position of held touch. */
    int currentX, currentY;

    /** Maximum time between two taps of a double tap, in milliseconds. */
    protected int tapDelay = 300;
    /** Hold time before a long press is detected, in milliseconds. */
    protected long longPressDelay = 300L;

    /** Visibility toggle. */
    private boolean active = true;

    /**
     * Whether the element accepts input.
     * Set by {@link #setInteractive(boolean)}
     */
    private boolean interactive = true;

    // Position layout mode

    /** The anchor used when rendering this component. */
    protected LocalizedString anchor;

    /**
     * When TRUE the component receives touch down events even
     * outside of its bounds.
     */
    protected boolean ignoreBounds;

    // X position of this component.
    public Expression xPosition;

    // Y position of this component.
    public Expression yPosition;

    // Width of this component.
    public Expression widthDim;

    // Height of this component.
    public Expression heightDim;

    /**
     * Renderer X offset at the time this element was last drawn.
     */
    protected float drawX;

    /**
     * Renderer Y offset at the time this element was last drawn.
     */
    protected float drawY;

    /**
     * These flags are public and are not changed by anything in this class.
     */
    public boolean focused;
    public boolean clicked;
    public boolean hovered;
    public boolean pressed;

    /** X of the last click. */
    private int clickX;

    /** Y of the last click. */
    private int clickY;

    /** Callback run on a click. */
    private Runnable clickListener;

    /**
     * Set the click listener.
     *
     * @param clickListener The updated listener or null.
     */
    public final void setClickListener(Runnable clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Set the layer used to order this widget among the children of its container.
     *
     * @param layer The layer, lower layers first.
     */
    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * Sets whether the element is drawn and receives events.
     *
     * @param active Active or not.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @return True if element is active.
     */
    public final boolean isActive() { return this.active; }

    /**
     * Set whether the component is allowed to handle input events.
     *
     * @param interactive True if input is active.
     */
    public void setInteractive(boolean interactive) { this.interactive = interactive; }

    /**
     * Reads whether the element can handle input events.
     *
     * @return True if input is active.
     * @see #setInteractive(boolean)
     */
    public boolean isInteractive() { return this.interactive; }

    /**
     * For sub-classes to tell whether they can take part in the matching
     * kind of interaction. Sub-classes can override these properties.
     *
     * @return TRUE for being able to listen to such state events.
     */
    public boolean isFocusable() { return true; }
    public boolean isClickable() { return true; }
    public boolean isHoverable() { return true; }
    public boolean isPressable() { return true; }

    // Group tracking events:

    /** Callback for input driven visual updates. */
    protected void onUpdate(float delta) {}

    /**
     * Key callbacks.
     *
     * @return TRUE for events that should not continue to next view.
     */
    protected boolean onKeyDown(int keyCode) { return false; }
    protected boolean onKeyChar(char character) { return false; }

    // Touch events, key down is like a "click action".

    /**
     * Callback when user moves their finger against the screen.
     * @return TRUE for events that should not continue to next view.
     */
    protected boolean onTouchMove(int x, int y, int screenId) { return false; }

    /**
     * Callback when user presses their finger against the screen.
     * @return TRUE for events that should not continue to next view.
     */
    protected boolean onTouchDown(int x, int y, int screenId) { return false; }

    /**
     * Callback when user lifts their finger from the screen.
     * @return TRUE for events that should not continue to next view.
     */
    protected boolean onTouchUp(int x, int y, int screenId) { return false; }

    /**
     * Callback run on a double tap, before {@link #onTouchUp(int, int, int)}.
     *
     * @param x X coordinate of tap.
     * @param y Y coordinate of tap.
     * @param screenId The ID of the pressed screen, not always 0
     */
    protected boolean onTapStart(int x, int y, int screenId) { return true; }

    /**
     * Hit test callback at the given position.
     *
     * @return TRUE for events that should not continue to next view.
     */
    protected boolean onClickAt(int x, int y) { return false; }

    /**
     * Callback run when a 'long press' is detected. This will only happen when
     * the touch has stayed near the initial push position for a while.
     *
     * @param x Current X coordinate of tap.
     * @param y Current Y coordinate of tap.
     */
    protected boolean onLongPress(int x, int y) { return true; }

    /**
     * The double tap radius is 3% of HudRenderer.insetRight. With insetRight 1000, taps less than
     * 30 units apart count as one point.
     */
    protected boolean isNearPressPoint(int x, int y) {
        float distance = (float) Math.sqrt(Math.pow(pressX - x, 2) + Math.pow(pressY - y, 2));
        return distance < HudRenderer.insetRight * 0.03f;
    }

    /**
     * This clears touchActive, so one hold can report at most one long press. The radius is 1.5%
     * of insetRight.
     */
    protected boolean isNearStart() {
        // The held touch is consumed
        touchActive = false;
        // Check if the current position is near the source position
        float distance = (float) Math.sqrt(Math.pow(touchDownX - currentX, 2) + Math.pow(touchDownY - currentY, 2));
        return distance < HudRenderer.insetRight * 0.015f;
    }

    // Lifecycle events

    /**
     * Callback for when the child list of the container has been built,
     * before the layout callbacks run.
     */
    protected void onPreLayout() {}

    /**
     * Callback for when the component has finished constructing.
     */
    protected void onLayout() {}

    /** Callback for when the component is being drawn. */
    protected void onDraw() {}

    /**
     * Callback run when detaching from a parent.
     */
    protected void onDetach() {}

    /**
     * Keeps where the click landed and runs the click listener.
     */
    protected final void click(int x, int y) {
        clickX = x;
        clickY = y;
        if (clickListener != null) {
            clickListener.run();
        }
    }

    /**
     * Does View contain a point inside its boundary?
     *
     * @param x X coord.
     * @param y Y coord.
     * @return TRUE when contained.
     */
    public boolean containsPoint(float x, float y) {
        // The point has to be local to the widget, with the origin at its top-left. Both edges
        // count as inside.
        return x >= 0.0F && x <= widthDim.evaluate() && y >= 0.0F && y <= heightDim.evaluate();
    }

    /**
     * Run the given element using given visitor, forwards
     * to sub-elements if visitor applies.
     *
     * @param visitor The type of visitor to use.
     */
    protected final void accept(Visitor visitor) {
        // Only the NOTIFY visitor goes on to onVisit; every other visitor sees just this widget.
        visitor.visit(this);
        // Called for all downward nodes:
        if (visitor == Visitor.NOTIFY) {
            onVisit(visitor);
        }
    }

    /**
     * Called from {@link #accept(Visitor)} as a way for a sub-element to
     * forward to children items.
     *
     * @param visitor The type of visitor to use.
     */
    public void onVisit(Visitor visitor) {};

    public final int getClickX() {
        return clickX;
    }

    public final int getClickY() {
        return clickY;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }
}
