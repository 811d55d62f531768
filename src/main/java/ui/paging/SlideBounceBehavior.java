package ui.paging;

import expression.ConstantExpression;
import expression.Expression;
import game.core.HudRenderer;
import com.badlogic.gdx.math.MathUtils;

/**
 * Panel that slides in and out with a sine-eased animation and can animate its height
 * from one value to another.
 */
public class SlideBounceBehavior extends BasePanel {

    /**
     * Duration of both the slide and the height transition, in the same units as the delta passed
     * to update; sineEase reaches 1 exactly at this value.
     */
    private static final float FULL_DISTANCE = 175f;

    private float offset;
    private float progress;
    private float startValue;

    /** Expression for the region's current height (driven during animation). */
    private Expression activeInterp;
    /** Expression for the target height (set when a transition begins). */
    private Expression endInterp;

    private final float fullDistance = FULL_DISTANCE;
    private boolean expanded = false;

    public SlideBounceBehavior() {
        // Starting at the full distance means no height transition is running until
        // beginTransition resets it to zero.
        progress = FULL_DISTANCE;
        endInterp = new ConstantExpression(0f);
        setActive(false);
    }

    /**
     * Sine ease-out: fast start, slowing end.
     * Maps linear t in [0, distance] to sin(t/distance * PI/2).
     */
    private float sineEase(float t) {
        // Only valid for t in [0, FULL_DISTANCE]: at 0 it gives 0, at 87.5 about 0.707, at 175
        // exactly 1.
        return (float) Math.sin(t / FULL_DISTANCE * (Math.PI / 2f));
    }

    @Override
    public void draw() {
        // The panel is scaled by the slide progress and the scale is restored to 1 afterwards so
        // later drawing is unaffected.
        HudRenderer.setScale(sineEase(offset));
        onDraw();
        HudRenderer.setScale(1f);
    }

    @Override
    protected void onLayout() {
        yPosition = new ConstantExpression(0f);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (activeInterp != null) {
            // Runs before the transition step below, which overwrites the height with the blended
            // value while a transition is active.
            heightDim.setValue(activeInterp.evaluate());
        }

        if (expanded) {
            if (offset < FULL_DISTANCE) {
                offset += delta;
                offset = MathUtils.clamp(offset, 0f, FULL_DISTANCE);
            }
            if (progress < FULL_DISTANCE) {
                // The progress is advanced before easing, so the first frame already moves away
                // from startValue.
                float eased = sineEase(progress += delta);
                if (activeInterp != null) {
                    // Linear blend from startValue to the current target, for example startValue
                    // 100, target 200, eased 0.5 gives 150. The target is re-evaluated each frame
                    // so a moving target is followed.
                    heightDim.setValue(startValue * (1f - eased) + endInterp.evaluate() * eased);
                    if (progress >= FULL_DISTANCE) {
                        progress = FULL_DISTANCE;
                        // Once finished, the height tracks the target expression directly through
                        // the first step of update.
                        activeInterp = endInterp;
                    }
                }
            }
        } else if (offset > 0f) {
            offset -= delta;
            // Children are detached and the panel deactivated only when the collapse completes,
            // not while it is sliding out.
            if (offset <= 0f) {
                offset = 0f;
                detachChildren();
                setActive(false);
            }
        }

        // At offset 0 the panel sits at the top inset; fully open it is moved up by its whole
        // height.
        yPosition.setValue(HudRenderer.insetTop - sineEase(offset) * heightDim.evaluate());
    }

    public void setBaseInterp(Expression interp) {
        activeInterp = interp;
        // Replaces the height dimension, so a call during a transition restarts it from height 0.
        heightDim = new ConstantExpression(0f);
    }

    public boolean isAnimating() {
        return progress < FULL_DISTANCE;
    }

    public boolean isFullyOpen() {
        // Exact comparison works because the expanding step clamps offset to FULL_DISTANCE.
        return offset == FULL_DISTANCE;
    }

    /** Starts collapsing; the offset then animates back to zero in update. */
    public void stopExpanding() {
        if (expanded) {
            expanded = false;
        }
    }

    /** Resets the region to closed state. */
    public void reset() {
        if (expanded) {
            expanded = false;
            // Unlike stopExpanding, this skips the slide-out animation and closes at once.
            offset = 0f;
            detachChildren();
            setActive(false);
        }
    }

    /** Returns the target height value that the region is animating towards. */
    public float getEndValue() {
        return endInterp.evaluate();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Returns true if the region is animating from a taller state to a shorter state. */
    public boolean isShrinking() {
        return endInterp.evaluate() < startValue;
    }

    /** Expands the region (no-op if already expanded). */
    public void expand() {
        if (!expanded) {
            expanded = true;
            setActive(true);
        }
    }

    /** Toggles between expanded and collapsed. */
    public void toggle() {
        if (expanded) {
            stopExpanding();
        } else {
            expand();
        }
    }

    /**
     * Begins a smooth transition to a target height.
     *
     * @param target Expression resolving to the target height
     */
    public void beginTransition(Expression target) {
        progress = 0f;
        // The current height is captured so the blend in update starts where the panel is now.
        startValue = heightDim.evaluate();
        endInterp = target;
    }
}
