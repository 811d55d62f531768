/*
 * Draws a vertical slider: an optional panel with title and value labels, a track with optional
 * tick marks and a fill, and a striped knob placed by displayValue. onDraw recomputes the layout
 * on each call and stores it in fields that the touch handlers read, so touches use the geometry
 * of the last frame drawn. A vertical drag moves the value by its pixel delta over travel and
 * sends a throttled click, and a release sends an immediate one.
 */
package ui.slider;

import app.ui2.TextLabel;
import app.widget.TextButton;
import com.badlogic.gdx.Gdx;
import game.core.HudRenderer;
import graphics.Colors;
import interpolation.Interpolation;
import interpolation.SymmetricLinearInterpolation;
import text.LocalizedString;

public class VerticalSlider extends AbstractSlider {
    /**
     * Static, so all VerticalSlider instances share these tints, and initStyles changes every one
     * of them.
     */
    private static Colors baseStyle;
    private static Colors highlightStyle;
    private static Colors shadeStyle;

    private float barWidth;   // knob width
    private float barHeight;  // knob height
    private boolean showLabels = true;
    private float widthRatio = 0.6f;
    private boolean clickAnywhere = true;
    private float knobY;
    private float trackX;
    private float travel;

    public VerticalSlider(float min, float max, float height) {
        this(new SymmetricLinearInterpolation(min, max, height));
    }

    public VerticalSlider(Interpolation interpolation) {
        super(interpolation, TextButton.blueColor);
        // Sets the default styles only when none exist yet, which keeps any earlier initStyles
        // call.
        if (baseStyle == null) initStyles(Colors.primary);
    }

    public static void initStyles(Colors base) {
        baseStyle = base;
        // Highlight and shade scale the base RGB by 1.25 and 0.8 and leave alpha unchanged.
        highlightStyle = (Colors) new Colors(base).mul(1.25f, 1.25f, 1.25f, 1);
        shadeStyle = (Colors) new Colors(base).mul(.8f, .8f, .8f, 1f);
    }

    @Override
    protected void onDraw() {
        float labelHeight = 0f;
        // Width 100, height 400, ratio .6 and labels shown give size 60, labelHeight 30, a 37.08
        // by 60 knob, yoff 60 and travel 400-60-60 = 280.
        float size = widthDim.evaluate()*widthRatio;
        if (showLabels) {
            labelHeight = size*.5f;
        }
        barHeight = size;
        this.barWidth = .618f*size;
        float yoff = size*.5f+labelHeight;
        travel = heightDim.evaluate()-labelHeight*2-barHeight;

        // draw slider background
        float barWidth = size*0.133f;
        // barWidth here is the local track width, which shadows the knob-width field;
        // this.barWidth is the knob.
        float midX = (widthDim.evaluate()-barWidth)/2;
        float midY = yoff;

        // draw background panel
        if (showLabels) {
            HudRenderer.setTint(Colors.panel);
            HudRenderer.drawScaledPanel(0, 0, widthDim.evaluate(), heightDim.evaluate(), widthDim.evaluate()*.1f, 1f);
        }

        // scale the knob by the button's current scale
        this.barWidth*=getScale();
        // travel was already computed from the unscaled knob, so the press scale does not shift
        // the track.
        barHeight*=getScale();

        trackX = (widthDim.evaluate()-this.barWidth)/2;
        // displayValue 1 centres the knob on yoff and displayValue 0 on yoff plus travel.
        knobY = yoff+travel*(1f-displayValue)-barHeight*.5f;
        float h = this.barWidth*.15f;
        float padX = (widthDim.evaluate()-this.barWidth*.8f)/2;
        float e = .15f*barWidth;
        if (steps > 0) {
            // step tick marks
            HudRenderer.setTint(Colors.primary);
            // steps+1 marks spread evenly over travel from midY, so both ends get one.
            for (int i=0; i<steps+1; i++) {
                float v = travel*(float)(i)/steps;
                HudRenderer.drawBox(padX, midY + v - e * .5f, this.barWidth*.8f, e);
            }
        }

        HudRenderer.setTint(Colors.track);
        HudRenderer.drawScaledPanel(midX, midY-.3f*barWidth, barWidth, travel+barWidth*.6f, barWidth*.5f, 1f);

        // draw track fill
        HudRenderer.setTint(fillStyle);
        float v = (1f-displayValue)*travel;
        // Inverted fill runs from the value position to the middle of travel rather than to the
        // end.
        if (inverted)
            HudRenderer.drawBox(midX, midY+v, barWidth, .5f*travel-v);
        else {
            HudRenderer.drawScaledPanel(midX, (midY-.3f*barWidth)+v, barWidth, travel+barWidth*.6f - v, barWidth*.5f, 1f);
        }

        HudRenderer.setTint(baseStyle);
        HudRenderer.drawScaledPanel(trackX, knobY, this.barWidth, barHeight, this.barWidth*.175f, 1f);

        // Stripes are h thick, 15% of the knob width: highlight bands near each end and at the
        // centre, with shade bands beside them.
        HudRenderer.setTint(highlightStyle);
        HudRenderer.drawBox(trackX, knobY+h, this.barWidth, h);
        HudRenderer.drawBox(trackX, knobY+barHeight-h*3, this.barWidth, h);
        HudRenderer.drawBox(trackX, knobY+barHeight*.5f-h*.25f, this.barWidth, h*.5f);

        HudRenderer.setTint(shadeStyle);
        HudRenderer.drawBox(trackX, knobY+h*2, this.barWidth, h);
        HudRenderer.drawBox(trackX, knobY+barHeight-h*2, this.barWidth, h);
        HudRenderer.resetColor();

        // draw labels
        if (showLabels) {
            float safeHeight = heightDim.evaluate()-labelHeight;
            TextLabel.drawCentered(0, safeHeight, widthDim.evaluate(), labelHeight, anchor.toString(), widthDim.evaluate(), labelHeight*.3f);
            TextLabel.drawCentered(0, 0, widthDim.evaluate(), labelHeight, label, widthDim.evaluate(), labelHeight*.3f);
        }
    }

    @Override
    protected boolean onTouchDown(int x, int y, int pointer) {
        float vv = y;
        // Knob bounds come from the last onDraw, and only y is tested against them.
        if (containsPoint(x, vv) && isInteractive()) {
            // unless clicking anywhere is allowed, only the knob can be grabbed
            if (!clickAnywhere && !(vv>=knobY && vv<=knobY+barHeight))
                return false;
            pressed = true;
            activePointer = pointer;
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
            // Negated because input y grows downward; travel pixels span the whole range, so
            // travel 280 and deltaY -14 add .05.
            int my = -Gdx.input.getDeltaY(pointer);
            float was = value;
            adjustValue(my / travel);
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
        // The release sends an immediate click wherever the pointer is, without a containsPoint
        // check.
        if (pressed && isInteractive()) {
            x = Gdx.input.getX(pointer);
            y = Gdx.input.getY(pointer);
            handleTouch(x, y, true);
            pressed = false;
            return consumeInput;
        }
        pressed = false;
        return false;
    }

    public void redraw() {
        onDraw();
    }

    public void setClickAnywhere(boolean clickAnywhere) {
        this.clickAnywhere = clickAnywhere;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
        // Hiding labels gives the knob the full width; showing them again leaves widthRatio
        // unchanged.
        if (!showLabels)
            widthRatio = 1f;
    }

    public void setTitle(String title) {
        if (anchor == null)
            anchor = new LocalizedString();
        anchor.setText(title);
    }

    @Override
    protected boolean onTapStart(int x, int y, int pointer) {
        if (containsPoint(x, y)) {
            setValue(range.getStart(),true);
            handleTouch(x, y, true);
        }
        return false;
    }
}
