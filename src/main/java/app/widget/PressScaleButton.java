/*
 * Base for buttons that grow while pressed and shrink back afterwards. Touch handlers track
 * pressed, onUpdate eases scale between minScale and maxScale, and subclasses read scale and speed
 * when they draw. A release inside fires click, and a long press with a hold action runs that
 * action instead.
 */
package app.widget;

import com.badlogic.gdx.Gdx;
import app.ui.view.Widget;

public abstract class PressScaleButton extends Widget
{
    /**
     * Returned by the handlers that accept input; false lets the touch pass on while the press is
     * still tracked.
     */
    protected boolean consumeInput = true;
    private Runnable holdAction;
    protected boolean pressed = false;
    float scale = 1.0F;
    protected int speed = 2;
    protected float minScale = 1.0F;
    protected float maxScale = 1.12F;

    public float getScale() {
        return this.scale;
    }

    public boolean isPressed() {
        return this.pressed;
    }

    @Override
    protected boolean onLongPress(int x, int y) {

        if (!pressed || !this.isInteractive()) {
            return false;
        }

        // Clearing pressed before the hold action makes the later release skip the click.
        if (holdAction != null) {
            pressed = false;
            holdAction.run();
            return consumeInput;
        }

        return false;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected boolean onTouchDown(int screenX, int screenY, int pointer)
    {
        if (this.containsPoint(screenX, screenY) && this.isInteractive()) {
            this.pressed = true;
            return consumeInput;
        }
        return false;
    }

    @Override
    protected boolean onTouchUp(int screenX, int screenY, int pointer) {
        if (!pressed || !this.isInteractive()) {
            pressed = false;

            return false;
        }

        // A release outside the bounds cancels the press without a click.
        if (!this.containsPoint(screenX, screenY)) {
            pressed = false;
            return false;
        }

        // Passes the release pointer's coordinates to click.
        this.click(Gdx.input.getX(pointer), Gdx.input.getY(pointer));
        pressed = false;

        return consumeInput;
    }

    @Override
    protected void onUpdate(float deltaTicks) {
        // one easing step per whole or partial tick
        for (int i = 0; i < deltaTicks; i++) {
            if (this.pressed || this.scale <= this.minScale) {
                if (this.scale < this.maxScale) {
                    // Growing from 1 toward 1.12, the first step adds 0.12 / 85 + 0.001, about
                    // 0.0024; shrinking from 1.12 removes 0.12 / 50, also about 0.0024, and slows
                    // as scale nears minScale.
                    this.scale += (this.maxScale - this.scale) / 85.0F + 0.001F;
                }
            } else {
                this.scale -= (this.scale - this.minScale) / 50.0F;
            }
        }
    }

    public void setConsumeInput(boolean consumeInput) {
        this.consumeInput = consumeInput;
    }

    public void setHoldAction(Runnable holdAction) {
        this.holdAction = holdAction;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
