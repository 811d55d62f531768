/*
 * Draws a circular dial whose filled arc and rotated knob ring follow displayValue, with
 * displayValue 1 mapped to 360 degrees. A drag feeds the larger of its x and y deltas, scaled by
 * widget height and dragSensitivity, into adjustValue and sends a throttled click when the value
 * moves. A release inside the widget sends an immediate click. isNearStart weighs drag distance
 * against hold time to decide whether a press is a tap, and a tap resets the value to the range
 * start.
 */
package ui.slider;

import app.ui2.TextLabel;
import app.widget.TextButton;
import com.badlogic.gdx.Gdx;
import game.core.GameScreen;
import game.core.HudRenderer;
import graphics.Colors;
import interpolation.Interpolation;
import interpolation.SymmetricLinearInterpolation;
import text.LocalizedString;

public class RadialSlider extends AbstractSlider {
    private float arcX, arcY;
    private float arcWidth, arcHeight;
    private float dragSensitivity=.75f;
    private float dragDistance;
    private final Colors arcStyle;
    private boolean wideLayout = false;

    public RadialSlider(float min, float max, float steps, Colors arcStyle) {
        this(new SymmetricLinearInterpolation(min, max, steps), arcStyle);
    }

    public RadialSlider(Interpolation interpolation, Colors arcStyle) {
        super(interpolation, TextButton.blueColor);
        this.arcStyle = arcStyle;
        // Also the time unit for isNearStart, so one unit is 500 ms.
        longPressDelay = 500l;
    }

    @Override
    protected void onDraw() {
        // The wide layout shrinks the arc to 65% and keeps a title band at the top and a
        // value-label band at the bottom; the narrow layout draws only the title.
        if (wideLayout) {
            arcWidth = widthDim.evaluate() * .65f;
            arcHeight = heightDim.evaluate()*.65f;
            arcY = (heightDim.evaluate()-arcHeight)*.45f;

            arcX = (widthDim.evaluate()-arcWidth)/2;
            TextLabel.drawCentered(0, 0, widthDim.evaluate(), heightDim.evaluate()*.13f, anchor.toString(), widthDim.evaluate(), heightDim.evaluate()*.1f);
            TextLabel.drawCentered(0, heightDim.evaluate()*.87f, widthDim.evaluate(), heightDim.evaluate()*.13f, label, widthDim.evaluate(), heightDim.evaluate()*.1f);
        }
        else {
            arcWidth = widthDim.evaluate()*.8f;
            arcHeight = heightDim.evaluate()*.8f;
            // Pushes the arc to the far end of the height, away from the title band drawn at y 0.
            arcY = heightDim.evaluate()-arcHeight;
            arcX = (widthDim.evaluate()-arcWidth)/2;
            TextLabel.drawCentered(0, 0, widthDim.evaluate(), heightDim.evaluate()*.15f, anchor.toString(), widthDim.evaluate(), heightDim.evaluate()*.11f);
        }

        // draw arc fill
        float ag = (displayValue*360f);
        HudRenderer.setTint(fillStyle);
        // Inverted fill draws even when displayValue is 0, since ag 0 takes the lower branch.
        if (inverted) {
            if (ag>180f) {
                HudRenderer.drawRegionUV(13, arcX, arcY, arcWidth, arcHeight, ag, .98f);
                HudRenderer.drawBoxColored(arcX, arcY, arcWidth/2, arcHeight, arcStyle);
            }
            else if (ag<180f) {
                HudRenderer.drawRegionUV(13, arcX, arcY, arcWidth, arcHeight, ag+180f, .98f);
                HudRenderer.drawBoxColored(arcX+arcWidth/2, arcY, arcWidth/2, arcHeight, arcStyle);
            }
        }
        else if (displayValue>0) {
            if (ag<=180f) {
                HudRenderer.drawRegionUV(13, arcX, arcY, arcWidth, arcHeight, ag, .98f);
                HudRenderer.drawBoxColored(arcX+arcWidth/2, arcY, arcWidth/2, arcHeight, arcStyle);
            }
            else if (ag<=270f) {
                HudRenderer.drawRegionUV(13, arcX, arcY, arcWidth, arcHeight, 180f, .98f);
                HudRenderer.drawRegionUV(13, arcX, arcY, arcWidth, arcHeight, ag, .98f);
            }
            else {
                HudRenderer.drawRegionUV(13, arcX, arcY, arcWidth, arcHeight, 180f, .98f);
                HudRenderer.drawRegionUV(13, arcX, arcY, arcWidth, arcHeight, 270f, .98f);
                HudRenderer.drawRegionUV(13, arcX, arcY, arcWidth, arcHeight, ag+1f, .98f);
            }
        }

        HudRenderer.resetColor();

        // draw knob ring
        HudRenderer.drawRegionUV(7, arcX, arcY, arcWidth, arcHeight, ag-180f, getScale()*.75f);
    }

    @Override
    protected boolean onTouchDown(int x, int y, int pointer) {
        if (containsPoint(x, y) && isInteractive()) {
            pressed = true;
            activePointer = pointer;
            // Reset so isNearStart measures only this press.
            dragDistance = 0f;
            return true;
        }
        return false;
    }

    @Override
    protected boolean onTouchMove(int x, int y, int pointer) {
        if (activePointer != pointer) {
            return false;
        }
        if (isPressed()) {
            // use the dominant drag axis, relative to the slider height
            float d = (Math.abs(Gdx.input.getDeltaX(pointer))>Math.abs(Gdx.input.getDeltaY(pointer)) ? Gdx.input.getDeltaX(pointer) : -Gdx.input.getDeltaY(pointer))/heightDim.evaluate();
            dragDistance+=Math.abs(d);
            float was = value;
            adjustValue(d*dragSensitivity);
            if (was != value)
                handleTouch(x, y, false);
        }
        return false;
    }

    @Override
    protected boolean onTouchUp(int x, int y, int pointer) {
        if (activePointer != pointer) {
            return false;
        }
        if (pressed && isInteractive() && containsPoint(x, y)) {
            // Uses the pointer's current position from Gdx.input, not the event coordinates.
            x = Gdx.input.getX(pointer);
            y = Gdx.input.getY(pointer);
            handleTouch(x, y, true);
            dragDistance = 0f;
            pressed = false;
            return consumeInput;
        }
        dragDistance = 0f;
        pressed = false;
        return false;
    }

    /**
     * Repaints only the labels and the knob ring, reusing arc geometry stored by the last onDraw.
     */
    public void redraw() {
        if (wideLayout) {
            TextLabel.drawCentered(0, 0, widthDim.evaluate(), heightDim.evaluate()*.13f, anchor.toString(), widthDim.evaluate(), heightDim.evaluate()*.1f);
            TextLabel.drawCentered(0, heightDim.evaluate()*.87f, widthDim.evaluate(), heightDim.evaluate()*.13f, label, widthDim.evaluate(), heightDim.evaluate()*.1f);
        }
        else
            TextLabel.drawCentered(0, 0, widthDim.evaluate(), heightDim.evaluate()*.15f, anchor.toString(), widthDim.evaluate(), heightDim.evaluate()*.11f);
        float ag = (displayValue*360f);
        HudRenderer.drawRegionUV(7, arcX, arcY, arcWidth, arcHeight, ag-180f, getScale()*.75f);
    }

    public void setDragSensitivity(float dragSensitivity) {
        this.dragSensitivity = dragSensitivity;
    }

    public void setWideLayout(boolean wideLayout) {
        this.wideLayout = wideLayout;
    }

    public void setTitle(String title) {
        if (anchor == null)
            anchor = new LocalizedString();
        anchor.setText(title);
    }

    @Override
    protected boolean isNearStart() {
        // Hold time in units of longPressDelay, so 1000 ms gives 2; the tap threshold is .0175
        // times 1.5 to that power in dragDistance's height-relative units, about .039 after 1000
        // ms.
        float timeElapsed = (float)(GameScreen.nowMillis-touchDownTime)/longPressDelay;
        // the allowed drag distance grows with the time held
        boolean isTap = dragDistance < (.7f*.025f)*Math.pow(1.5, (timeElapsed));
        // touchActive is cleared for a tap, or once the hold passes 3 units (1500 ms).
        if (isTap || timeElapsed > 3f)
            touchActive = false;
        return isTap;
    }

    @Override
    protected boolean onTapStart(int x, int y, int pointer) {
        if (containsPoint(x, y)) {
            // Animated reset to the range start, followed by an immediate click.
            setValue(range.getStart(),true);
            handleTouch(x, y, true);
        }
        return false;
    }
}
