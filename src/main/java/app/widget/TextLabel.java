/*
 * A press-scaling widget that lays out its anchor text through an app.ui2.TextLabel block, either
 * centered or offset from the left. It sets consumeInput to false, so touches pass on. onLayout
 * hands the text to the block, so text changes show once layout runs.
 */
package app.widget;

import app.layout2.Alignment;
import graphics.Colors;
import text.LocalizedString;

public class TextLabel extends PressScaleButton
{
    private final app.ui2.TextLabel textBlock;
    private float heightRatio;
    private Alignment alignment;
    private float widthRatio;

    @Override
    protected void onDraw() {
        // Wrap width is the widget width times widthRatio; setMaxWidth gets the height times
        // heightRatio.
        textBlock.setWrapWidth(widthDim.evaluate() * widthRatio);
        textBlock.setMaxWidth(heightDim.evaluate() * heightRatio);

        if (alignment == Alignment.CENTER) {
            textBlock.layoutAt(0, 0, widthDim.evaluate(), heightDim.evaluate());
        }
        else {
            // Left offset: with height 40 and heightRatio 0.4, tx = 40 * 0.3 = 12.
            float tx = heightDim.evaluate() * (0.5f - heightRatio * 0.5f);
            textBlock.layoutAt(tx, 0, -1, heightDim.evaluate());
        }
    }

    public LocalizedString getText() {
        return anchor;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setText(LocalizedString text) {
        anchor = text;
    }

    public void addText(String text) {
        // Creates the string on first use, so a label built without text can take one.
        if (anchor == null) anchor = new LocalizedString();

        anchor.setText(text);
    }

    public void setTextColor(Colors tint) {
        textBlock.setTint(tint);
    }

    public void setTextStyle(boolean b, boolean c) {
        textBlock.setTruncation(b, c);
    }

    @Override
    protected void onLayout() {
        textBlock.setContent(anchor);
    }

    public TextLabel() {
        this.alignment = Alignment.CENTER;
        widthRatio = 0.85f;
        heightRatio = 0.4f;
        this.textBlock = new app.ui2.TextLabel();
        this.consumeInput = false;
    }

    public TextLabel(float widthRatio, float heightRatio) {
        this();
        this.setWidthRatio(widthRatio);
        this.setHeightRatio(heightRatio);
    }
}
