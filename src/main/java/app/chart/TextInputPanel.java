/*
 * Shows a single-row screen with a text label and an icon button on the right that navigates back.
 * The label takes the width minus five heights, and its initial text comes from this screen's
 * class info read by AnnotationReader. getText, setText and setEditable all delegate to that
 * label. The row draws an arrow and a frame with edge snapping turned on only for those two calls.
 */
package app.chart;

import app.binding.AnnotationReader;
import app.binding.IntValue;
import app.layout2.AlignedHorizontal;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.screen3.Screen;
import app.screen3.ScreenManager;
import text.LocalizedString;
import app.widget.TextLabel;
import app.widget.TextureImage;
import game.core.HudRenderer;
import ui.paging.BasePanel;

public class TextInputPanel extends Screen {
    @IntValue(1)
    @Sized(w = 0.057F)
    private final TextInputContent textField;

    public TextInputPanel() {
        super();
        textField = new TextInputContent(AnnotationReader.readClassInfo(this));
    }


    protected String getText() {
        return textField.valueSlider.getText().toString();
    }

    protected void setText(String initialValue) {
        // Replaces the current text.
        textField.valueSlider.addText(initialValue);
    }

    protected void setEditable(boolean value) {
        // Editability is controlled by activating or deactivating the label.
        textField.valueSlider.setActive(value);
    }

    private static class TextInputContent extends BasePanel {
        @AlignedHorizontal(align = Alignment.CENTER)
        @Anchored(term = "w - h * 5")
        private final TextLabel valueSlider;

        @AlignedHorizontal(align = Alignment.RIGHT)
        @Fixed(h = 1.0)
        private final TextureImage iconButton;

        public TextInputContent(LocalizedString title) {
            super();
            valueSlider = new TextLabel(0.85f, 0.3f);
            valueSlider.setText(title);

            iconButton = new TextureImage(9);
            iconButton.setAlpha(0.65f);
            iconButton.setClickListener(ScreenManager::goBack);
        }

        @Override
        protected void onDraw() {
            // Snapping is turned off again afterwards so later HUD drawing is unaffected.
            HudRenderer.setSnapToEdges(true);
            HudRenderer.drawArrow(0, heightDim.evaluate(), widthDim.evaluate(), false);
            HudRenderer.drawFrame(this, ChartColors.colorAccentDark);
            HudRenderer.setSnapToEdges(false);
        }
    }
}
