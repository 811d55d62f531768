/*
 * Keeps a slider's position as a normalized value in [0,1], which the Interpolation maps to and
 * from the real value and its label. Subclasses turn drags into adjustValue deltas and then call
 * handleTouch, which calls click at most once per 50 ms and stores a skipped move for onUpdate to
 * replay. Drawing reads displayValue, which onUpdate eases toward value.
 */
package ui.slider;

import app.widget.PressScaleButton;
import com.badlogic.gdx.math.MathUtils;
import game.core.GameScreen;
import graphics.Colors;
import interpolation.Interpolation;

public abstract class AbstractSlider extends PressScaleButton {
    protected float value, displayValue;
    protected int activePointer;
    private long lastUpdateTime;
    private boolean hasPendingUpdate;
    private int pendingX, pendingY;
    protected int steps;
    protected boolean inverted;
    protected final Interpolation range;
    protected String label = "";
    protected Colors fillStyle;
    /**
     * Unsnapped position that drags accumulate into, kept apart from value so that snapping does
     * not absorb small moves.
     */
    protected float rawValue;
    private float snapRadius = 0f;

    public AbstractSlider(Interpolation range, Colors fillStyle) {
        this.range = range;
        this.fillStyle = fillStyle;
        setValue(range.getStart(), false);
        maxScale = 1.03f;
    }

    @Override
    protected void onUpdate(float delta) {
        super.onUpdate(delta);
        // ease the displayed value towards the target value
        for (int i=0; i<=delta; i++)
            displayValue += (value-displayValue)/50f;

        if (hasPendingUpdate) {
            final long now = GameScreen.nowMillis;
            // Replays the stored move as immediate once the 50 ms window has passed.
            if (now - lastUpdateTime > 50) {
                handleTouch(pendingX, pendingY, true);
            }
        }
    }

    // non-immediate updates are throttled to one per 50 ms
    protected void handleTouch(int x, int y, boolean immediate) {
        final long now = GameScreen.nowMillis;
        if (immediate || now - lastUpdateTime > 50) {
            click(x, y);
            lastUpdateTime = now;
            hasPendingUpdate = false;
        }
        else {
            hasPendingUpdate = true;
            pendingX = x;
            pendingY = y;
        }
    }

    public float getValue() { return range.interpolate(value); }
    public int getIntValue() { return (int) getValue(); }

    public void syncFromRange(boolean animate) {
        // Unlike setValue, this inverse is not clamped to [0,1].
        value = range.inverse(range.getStart());
        rawValue = value;
        label = range.format(range.interpolate(value));
        if (!animate)
            displayValue = value;
    }

    public void setFillStyle(Colors style) { fillStyle = style; }

    public void setValue(float interpolatedValue, boolean animate) {
        value = MathUtils.clamp(range.inverse(interpolatedValue),0,1f);
        rawValue = value;
        label = range.format(range.interpolate(value));
        if (!animate) {
            displayValue = value;
        }
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    protected void adjustValue(float d) {
        value = rawValue = MathUtils.clamp(rawValue + d,0f,1f);
        // snap to a nearby step
        if (snapRadius>0) {
            for (int i=1; i<=steps-1; i++){
                float stepValue = (float)i/steps;
                if (MathUtils.isEqual(rawValue, stepValue, snapRadius)) {
                    value = stepValue;
                    break;
                }
            }
        }
        value = MathUtils.clamp(value,0,1f);
        label = range.format(range.interpolate(value));
    }
}
