package app.ui.view;

import app.ui2.FieldScanner;
import text.LocalizedString;
import app.binding.AnnotationReader;
import app.binding.FieldInspected;
import app.binding.FieldToggle;
import app.binding.IntValue;
import game.core.GameScreen;
import game.core.HudRenderer;
import ui.paging.BasePanel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A container for additional elements in the application.
 * <p>
 * This will handle the initialization of all the properties
 * required for embedded widget objects.
 */
public abstract class WidgetContainer extends Widget {

    /**
     * Field which checks whether we have initialized settings
     * objects yet.
     */
    private boolean initialized = false;

    /**
     * Besides the fields found by reflection, the list also holds the container itself, so every
     * loop must tell `this` apart from real children.
     */
    protected final List<Widget> children;

    {
        children = new ArrayList<>();
    }

    /**
     * Initialize element from its widget fields and initializes all
     * sub-components the element contains. Runs only once.
     */
    public final void initialize() {

        // Not called multiple times.
        if (initialized) {return; }
        else { initialized = true; }

        // Find and track all fields the build method has set for the
        // given field annotation classes
        List<Field> fields = FieldScanner.findFields(getClass());
        try {
            for (int i = 0; i < fields.size(); ++i) {
                Field field = fields.get(i);
                int layer = AnnotationReader.readFieldIntValue(field);
                LocalizedString direction = AnnotationReader.readFieldInfo(field);
                // The active state is only set when annotated
                boolean toggled = true;
                // A FieldToggle annotation overrides the active state; without it, setActive is
                // never called and the widget keeps its own state.
                boolean fixed = false;
                if (field.isAnnotationPresent(FieldToggle.class)) {
                    toggled = field.getAnnotation(FieldToggle.class).value();
                    fixed = true;
                }
                boolean ignore = field.isAnnotationPresent(FieldInspected.class);
                if (!field.getType().isArray()) {
                    // A null field value throws a NullPointerException here. Only
                    // IllegalAccessException is caught, and it stops the scan of the remaining
                    // fields.
                    Widget component = (Widget) field.get(this);
                    AnnotationReader.applyFieldAnnotations(this, component, field);
                    // Assign layer
                    component.layer = layer;
                    // Receives touches outside of its bounds
                    if (ignore) { component.ignoreBounds = true; }
                    // Only set the anchor from widget field if it wasn't
                    // added in the view construction. Upmost children may
                    // have anchors set, which should be respected.
                    if (component.anchor == null) {
                        component.anchor = direction;
                    }
                    if (fixed) {
                        component.setActive(toggled);
                    }
                    // Add the component:
                    children.add(component);
                } else {
                    Widget[] components = (Widget[]) field.get(this);
                    AnnotationReader.applyArrayFieldAnnotations(this, components, field);
                    for (Widget component : components) {
                        component.layer = layer;
                        // Receives touches outside of its bounds
                        if (ignore) { component.ignoreBounds = true; }
                        // Only set the anchor from widget field if it wasn't
                        // added in the view construction. Upmost children may
                        // have anchors set, which should be respected.
                        if (component.anchor == null) {
                            component.anchor = direction;
                        }
                        if (fixed) {
                            component.setActive(toggled);
                        }
                        // Add the component:
                        children.add(component);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Only methods declared on the runtime class are checked. When more than one has IntValue,
        // the last one returned wins, and the order of getDeclaredMethods is not specified.
        Method[] declared = getClass().getDeclaredMethods();
        for (Method method : declared) {
            if (method.isAnnotationPresent(IntValue.class)) {
                this.layer = method.getAnnotation(IntValue.class).value();
            }
        }

        // Include ourselves so event rules still work properly
        children.add(this);

        // Sort by layer, lower layers listed first.
        // The order of children should stay static unless they are reordered
        // it is up to core components of views to rearrange it in an orderly matter,
        // as tail-ends are called first and will only stop the call-chain from continuing
        // if they result to returning true as an action.
        //
        Collections.sort(children, (a, b) -> compareByLayer(this, a, b));

        // Build the UI with preLayout.
        onPreLayout();

        for (Widget component : children) {
            boolean isContainer = component instanceof WidgetContainer;
            if (isContainer && component != this) {
                // Reset the layer of nested containers.
                component.layer = 0;
                // Initialize the nested container.
                ((WidgetContainer) component).initialize();
            }
            // Nested containers do not get onLayout from here; their own initialize calls it for
            // them.
            if (!isContainer || (component == this)) {
                component.onLayout();
            }
        }
    }

    /**
     * Compare components by their layer. Lower layers are listed
     * first. On the same layer, the container itself comes first.
     *
     * @param container The container being sorted.
     * @param a Left element.
     * @param b Right element.
     * @return Order depending on layer.
     */
    private static int compareByLayer(Widget container,Widget a, Widget b) {
        // a.layer - b.layer can overflow for extreme layer values.
        if (a.layer == b.layer) {
            if (a == container) {
                return -1;
            } else if (b == container) {
                return 1;
            }
        }
        return a.layer - b.layer;
    }

    /**
     * Send an {@link Widget#onDetach()} event to all children.
     */
    public final void detachChildren() {
        // Loop through and handler downwards
        for (int i = children.size() - 1; i >= 0; --i) {
            Widget component = children.get(i);
            if (!component.isActive()) { continue; }

            if (component instanceof WidgetContainer && component != this) {
                ((WidgetContainer)component).detachChildren();
            } else {
                component.onDetach();
            }
        }
    }

    public int indexOfChild(Widget component){
        for (int i = 0; i < children.size(); ++i) {
            if (children.get(i) == component) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Give the key event to all elements in the app. Consumer can return true
     * from event to not continue it to the next receiving listener.
     *
     * @param character Keyboard character codepoint.
     */
    public final boolean dispatchKeyChar(char character) {
        // Loop backwards so topmost elements are checked first for proper Z-Ordering
        for (int i = children.size() - 1; i >= 0; --i) {
            Widget component = children.get(i);
            if (!component.isActive()) { continue; }
            if (component instanceof WidgetContainer && component != this) {
                boolean consumed = ((WidgetContainer)component).dispatchKeyChar(character);
                if (consumed) { return consumed; }
            } else {
                boolean consumed = component.onKeyChar(character);
                if (consumed) { return consumed; }
            }
        }
        return false;
    }

    /**
     * Hit test all elements at the given position. The order depends on the Z order.
     */
    public final boolean dispatchHitTest(int x, int y) {
        // Loop backwards so topmost elements are checked first for proper Z-Ordering
        for (int i = children.size() - 1; i >= 0; --i) {
            Widget component = children.get(i);
            if (!component.isActive()) { continue; }
            // Find offsets for this element
            int tx = x, ty = y;
            // The container is placed at the parent's offset already, so only real children shift
            // the point into their own coordinates.
            if (component != this){
                tx -= component.xPosition.evaluate();
                ty -= component.yPosition.evaluate();
            }
            if (component instanceof WidgetContainer && component != this) {
                boolean consumed = ((WidgetContainer)component).dispatchHitTest(tx, ty);
                if (consumed) { return consumed; }
            } else {
                boolean consumed = component.onClickAt(tx, ty);
                if (consumed) { return consumed; }
            }
        }
        return false;
    }

    /**
     * Draws all elements that pertain to this view. All drawing goes through this so set the
     * transformations accordingly.
     */
    public final void drawChildren() {
        // Loop in same order so things are always drawn with the same priory
        for (int i = 0; i < children.size(); ++i) {
            Widget component = children.get(i);
            if (!component.isActive()) { continue; }
            // Move to the position of the component:
            HudRenderer.translate(component.xPosition.evaluate(), component.yPosition.evaluate());
            if (component == this) {
                // Undo our own offset while drawing ourselves:
                HudRenderer.translate(-xPosition.evaluate(), -yPosition.evaluate());
                // drawX and drawY record the absolute offset so that later input or overlays can
                // use it.
                component.drawX = HudRenderer.getOffsetX();
                component.drawY = HudRenderer.getOffsetY();

                // Special case where the pane requires a slightly different handler per-se
                if (component instanceof BasePanel)
                    ((BasePanel) component).draw();
                else component.onDraw();

                // Restore our own offset:
                HudRenderer.translate(xPosition.evaluate(), yPosition.evaluate());
            } else if (component instanceof WidgetContainer) {
                component.drawX = HudRenderer.getOffsetX();
                component.drawY = HudRenderer.getOffsetY();
                ((WidgetContainer) component).drawChildren();
            } else {
                component.drawX = HudRenderer.getOffsetX();
                component.drawY = HudRenderer.getOffsetY();
                component.onDraw();
            }
            // Compensate for translation properly on all components.
            HudRenderer.translate(-component.xPosition.evaluate(), -component.yPosition.evaluate());
        }
    }

    /**
     *
     * @param childIndex Index of the item to swap into (direct child of the container).
     * @param containerChild The child container that takes its place.
     */
    public void replaceChild(int childIndex, WidgetContainer containerChild) {
        // Instance may have taken the initialize cycle, but we still need to properly
        // replace it.
        Widget target = children.get(childIndex);
        target.onDetach();
        // An initialized replacement keeps its own position and size expressions. Only a new one
        // takes over those of the widget it replaces, and this has to happen before initialize so
        // that layout sees them.
        if (!containerChild.initialized) {
            containerChild.xPosition = target.xPosition;
            containerChild.yPosition = target.yPosition;
            containerChild.widthDim = target.widthDim;
            containerChild.heightDim = target.heightDim;
            containerChild.initialize();
        }
        // The list is not sorted again, so the new child takes the old one's place in the draw and
        // input order whatever its layer.
        children.set(childIndex, containerChild);
    }

    public void replaceWidget(int childIndex, Widget component) {
        Widget target = children.get(childIndex);
        target.onDetach();

        // The expression objects are shared with the old widget, not copied. The widget is not
        // initialized and gets no onLayout here.
        component.xPosition = target.xPosition;
        component.yPosition = target.yPosition;
        component.widthDim = target.widthDim;
        component.heightDim = target.heightDim;
        children.set(childIndex, component);
    }

    public final boolean dispatchKeyDown(int i) {
        // Loop backwards so topmost elements are checked first for proper Z-Ordering
        for (int j = children.size() - 1; j >= 0; --j) {
            Widget component = children.get(j);
            if (!component.isActive()) {
                continue;
            }
            if (component instanceof WidgetContainer && component != this) {
                boolean consumed = ((WidgetContainer)component).dispatchKeyDown(i);
                if (consumed) {
                    return consumed;
                }
            } else {
                boolean consumed;
                if (component instanceof BasePanel) {
                    consumed = ((BasePanel) component).handleKeyDown(i);
                } else {
                    consumed = component.onKeyDown(i);
                }
                if (consumed) {
                    return consumed;
                }
            }
        }
        return false;
    }

    public final boolean dispatchTouchDown(int xPosition, int yPosition, int screenId) {
        // Loop backwards so topmost elements are checked first
        for (int i = children.size() - 1; i >= 0; --i) {
            Widget component = children.get(i);
            if (!component.isActive()) {
                continue;
            }
            int x = xPosition, y = yPosition;
            if (component != this) {
                x -= component.xPosition.evaluate();
                y -= component.yPosition.evaluate();
            }
            if (component instanceof WidgetContainer && component != this) {
                boolean consumed = ((WidgetContainer)component).dispatchTouchDown(x, y, screenId);
                if (consumed) {
                    return consumed;
                }
            } else if (component.ignoreBounds || component.containsPoint(x, y)) {
                // The hold tracking starts here using the wall clock, but dispatchUpdate measures
                // against GameScreen.nowMillis, so both clocks have to share a time base.
                component.touchDownTime = System.currentTimeMillis();
                component.touchDownX = x;
                component.touchDownY = y;
                component.currentX = x;
                component.currentY = y;
                component.touchActive = true;
                boolean consumed;
                if (component instanceof BasePanel) {
                    consumed = ((BasePanel) component).onTouchDown2(x, y, screenId);
                } else {
                    consumed = component.onTouchDown(x, y, screenId);
                }
                if (consumed) {
                    return consumed;
                }
            }
        }
        return false;
    }

    public final boolean dispatchTouchMove(int xPosition, int yPosition, int screenId) {
        // Loop backwards so topmost elements are checked first
        for (int i = children.size() - 1; i >= 0; --i) {
            Widget component = children.get(i);
            if (!component.isActive()) {
                continue;
            }
            int x = xPosition, y = yPosition;
            if (component != this) {
                x -= component.xPosition.evaluate();
                y -= component.yPosition.evaluate();
            }
            if (component instanceof WidgetContainer && component != this) {
                boolean consumed = ((WidgetContainer)component).dispatchTouchMove(x, y, screenId);
                if (consumed) {
                    return consumed;
                }
            } else {
                component.currentX = x;
                component.currentY = y;
                boolean consumed;
                if (component instanceof BasePanel) {
                    ((BasePanel) component).onTouchRelease(x, y, screenId);
                    // A BasePanel never consumes a move, so widgets under it still get the event.
                    consumed = false;
                } else {
                    consumed = component.onTouchMove(x, y, screenId);
                }
                if (consumed) {
                    return consumed;
                }
            }
        }
        return false;
    }

    public final boolean dispatchTouchUp(int xPosition, int yPosition, int screenId) {
        // Loop backwards so topmost elements are checked first
        for (int i = children.size() - 1; i >= 0; --i) {
            Widget component = children.get(i);
            if (!component.isActive()) {
                continue;
            }
            int x = xPosition, y = yPosition;
            if (component != this) {
                x -= component.xPosition.evaluate();
                y -= component.yPosition.evaluate();
            }
            if (component instanceof WidgetContainer && component != this) {
                boolean consumed = ((WidgetContainer)component).dispatchTouchUp(x, y, screenId);
                if (consumed) {
                    return consumed;
                }
            } else {
                // Checked before lastPressTime and pressX/pressY are overwritten, so it compares
                // against the previous tap. The default limit is 300 ms within the 3% radius.
                boolean doubleTap = System.currentTimeMillis() - component.lastPressTime <= component.tapDelay && component.isNearPressPoint(x, y);
                component.lastPressTime = System.currentTimeMillis();
                component.pressX = x;
                component.pressY = y;
                // Every non-container widget reached by the event clears its hold, even when the
                // touch is outside its bounds.
                component.touchActive = false;
                boolean consumed;
                if (component instanceof BasePanel) {
                    if (doubleTap) {
                        ((BasePanel) component).onTouchMove2(x, y, screenId);
                    }
                    consumed = ((BasePanel) component).onTouchOut(x, y, screenId);
                } else {
                    if (doubleTap) {
                        component.onTapStart(x, y, screenId);
                    }
                    consumed = component.onTouchUp(x, y, screenId);
                }
                if (consumed) {
                    return consumed;
                }
            }
        }
        return false;
    }

    public final void dispatchUpdate(float delta) {
        // Loops in same order so things are always updated with the same priory
        for (int i = 0; i < children.size(); ++i) {
            Widget component = children.get(i);
            if (!component.isActive()) { continue; }
            // Nested containers update their own children.
            if (component instanceof WidgetContainer && component != this) {
                ((WidgetContainer)component).dispatchUpdate(delta);
            } else {
                boolean longHold = false;
                if (component.touchActive) {
                    long holdTime = GameScreen.nowMillis - component.touchDownTime;
                    long longHoldCriteria = component.longPressDelay;
                    if (holdTime >= longHoldCriteria) {
                        // isNearStart clears touchActive whether or not the touch stayed near the
                        // start, so a drag that has moved away cannot fire a long press later.
                        longHold = component.isNearStart();
                    }
                }
                if (component instanceof BasePanel) {
                    if (longHold) {
                        ((BasePanel) component).isTouchInside(component.currentX, component.currentY);
                    }
                    ((BasePanel) component).update(delta);
                } else {
                    // The long press is given before onUpdate in the same frame.
                    if (longHold) {
                        component.onLongPress(component.currentX, component.currentY);
                    }
                    component.onUpdate(delta);
                }
            }
        }
    }
}
