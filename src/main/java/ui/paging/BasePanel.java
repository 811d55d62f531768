/*
 * Base for paged panels: each new instance registers itself with PanelRegistry, and public methods
 * forward to the protected hooks of WidgetContainer.
 */
package ui.paging;

import app.ui.view.WidgetContainer;

public abstract class BasePanel extends WidgetContainer {

    public BasePanel() {
        PanelRegistry.register(this);
    }

    /**
     * The public names don't match their targets: onTouchMove2 calls onTapStart, isTouchInside
     * calls onLongPress, onTouchRelease calls onTouchMove and onTouchOut calls onTouchUp.
     */
    public boolean onTouchMove2(int x, int y, int pointer) {
        return onTapStart(x, y, pointer);
    }

    public boolean isTouchInside(int x, int y) {
        return onLongPress(x, y);
    }

    public void draw() {
        onDraw();
    }

    public boolean handleKeyDown(int key_code) {
        return onKeyDown(key_code);
    }

    public boolean onTouchDown2(int x, int y, int pointer) {
        return onTouchDown(x, y, pointer);
    }

    public boolean onTouchRelease(int x, int y, int pointer) {
        return onTouchMove(x, y, pointer);
    }

    public boolean onTouchOut(int x, int y, int pointer) {
        return onTouchUp(x, y, pointer);
    }

    public void update(float delta){
        onUpdate(delta);
    }
}
