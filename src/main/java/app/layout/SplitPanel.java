/*
 * Splits its area horizontally between two children whose widths are the panel width times two
 * weight expressions, firstWeight and one minus it. Changing the value rewrites those weight
 * objects, so the children's width and position expressions follow without being rebuilt. When the
 * panel is enabled, draw places a thumb on the boundary and records its position, and onTouchDown
 * hit-tests against that position. onTouchMove then shifts the value by the pointer's horizontal
 * delta, and a tween drives the thumb's opacity after release.
 */
package app.layout;

import app.binding.IntValue;
import app.ui.view.Widget;
import app.ui2.Tween;
import expression.ConstantExpression;
import expression.Expression;
import expression.ProductExpression;
import game.core.HudRenderer;
import graphics.Colors;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.Gdx;
import ui.paging.BasePanel;
import app.visit.Visitor;

public class SplitPanel extends BasePanel {
    @IntValue(-1)
    public final Widget firstChild;
    @IntValue(-2)
    public final Widget secondChild;
    private final boolean firstIsLeading;
    private final float ratio;
    /**
     * The two weights always sum to 1, and applyValue is the only code that changes them after
     * construction.
     */
    private final ConstantExpression firstWeight;
    private final ConstantExpression secondWeight;
    private float minValue = 0f;
    private float maxValue = 1f;
    private Expression thumbSizing = Expression.ZERO;
    private int iconIndex;
    private Colors thumbColor = Colors.DEFAULT;
    private final Tween tween = new Tween(400, true);
    private boolean enabled = false;
    private boolean dragging;
    /**
     * draw writes thumbX and thumbWidth and onTouchDown reads them, so a touch is tested against
     * the thumb as last drawn. Before the first enabled draw, both are 0.
     */
    private float thumbX;
    private float thumbWidth;

    public SplitPanel(Widget firstChild, Widget secondChild, boolean firstIsLeading, float ratio) {
        this.firstChild = firstChild;
        this.secondChild = secondChild;
        this.firstIsLeading = firstIsLeading;
        this.ratio = ratio;
        this.firstWeight = new ConstantExpression(ratio);
        this.secondWeight = new ConstantExpression(1 - ratio);
        tween.reset();
        accept(Visitor.DEFAULT);
    }

    @Override
    public void onVisit(Visitor visitor) {
        setValue(ratio);
    }

    @Override
    public void draw() {
        super.draw();
        if (!enabled) {
            return;
        }
        thumbWidth = thumbSizing.evaluate();
        // Centres the thumb on the split line: a width of 1000, a weight of 0.3 and a thumb of 80
        // give thumbX = 300 - 40 = 260.
        thumbX = widthDim.evaluate() * firstWeight.evaluate() - thumbWidth / 2;
        if (dragging || tween.isRunning()) {
            float thumbHeight = thumbWidth / 2;
            float thumbY = (heightDim.evaluate() - thumbHeight) / 2;
            HudRenderer.setOpacity(tween.getEased());
            HudRenderer.setTint(thumbColor);
            HudRenderer.drawRegionScaled(iconIndex, thumbX, thumbY,
                    thumbWidth, thumbHeight, 3);
            // Tint and opacity are global renderer state, so they are restored before anything
            // else draws.
            HudRenderer.resetColor();
            HudRenderer.setOpacity(1);
        }
    }

    @Override
    public boolean onTouchDown(int pixelX, int pixelY, int pointer) {
        if (enabled && pixelX >= thumbX && pixelX <= thumbX + thumbWidth &&
                pixelY >= 0 && pixelY <= heightDim.evaluate()) {
            dragging = true;
            tween.initValue();
            return true;
        }
        return super.onTouchDown(pixelX, pixelY, pointer);
    }

    @Override
    public boolean onTouchMove(int pixelX, int pixelY, int pointer) {
        if (enabled && dragging) {
            // The pixel delta becomes a fraction of the width: on an 800-wide panel, a 40-pixel
            // move adds 0.05 before setValue clamps the result.
            int x = Gdx.input.getDeltaX(pointer);
            tween.initValue();
            setValue(firstWeight.evaluate() + x / widthDim.evaluate());
        }
        return super.onTouchMove(pixelX, pixelY, pointer);
    }

    @Override
    public boolean onTouchUp(int pixelX, int pixelY, int pointer) {
        // Dragging ends on any touch-up, even one outside the thumb.
        dragging = false;
        return super.onTouchUp(pixelX, pixelY, pointer);
    }

    @Override
    public void onUpdate(float delta) {
        super.onUpdate(delta);
        // The tween is not advanced while dragging, so its progress only moves after release.
        if (!enabled || dragging) {
            return;
        }
        tween.update(delta);
    }

    public void setThumbStyle(Expression thumbSizing, int iconIndex, Colors thumbColor) {
        this.thumbSizing = thumbSizing;
        this.iconIndex = iconIndex;
        this.thumbColor = thumbColor;
    }

    public void setValue(float value) {
        applyValue(value, false);
    }

    // Places the children side by side; the leading one takes firstWeight of the width.
    @Override
    protected void onPreLayout() {
        firstChild.yPosition = new ConstantExpression(0);
        firstChild.heightDim = heightDim;
        secondChild.yPosition = new ConstantExpression(0);
        secondChild.heightDim = heightDim;
        if (firstIsLeading) {
            firstChild.xPosition = new ConstantExpression(0);
            firstChild.widthDim = ProductExpression.of(firstWeight, widthDim);
            // Using the leading child's width expression as the trailing child's x keeps the
            // boundary exactly where the weight puts it.
            secondChild.xPosition = firstChild.widthDim;
            secondChild.widthDim = ProductExpression.of(secondWeight, widthDim);
        } else {
            secondChild.xPosition = new ConstantExpression(0);
            secondChild.widthDim = ProductExpression.of(firstWeight, widthDim);
            firstChild.xPosition = secondChild.widthDim;
            firstChild.widthDim = ProductExpression.of(secondWeight, widthDim);
        }
    }

    public void applyValue(float value, boolean enforceBounds) {
        if (!enforceBounds) {
            // The value is clamped only when enforceBounds is false. With minValue 0.2,
            // setValue(0.1) stores 0.2 and 0.8; passing true stores the value unchanged.
            value = MathUtils.clamp(value, minValue, maxValue);
        }
        firstWeight.setValue(value);
        secondWeight.setValue(1 - value);
    }

    /**
     * New bounds take effect from the next setValue; the current weights are not clamped again.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
