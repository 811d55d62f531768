/*
 * Pairs a title label with a text input beside it, with widths 0.325 and 0.675 set by the layout
 * annotations.
 */
package app.widget;

import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.Anchored;
import ui.paging.BasePanel;

public class LabeledField extends BasePanel
{
    @Anchored(w = 0.325)
    private final TextLabel titleLabel = new TextLabel();
    @AlignedHorizontal(w = 0.325)
    @Anchored(w = 0.675)
    private final TextInput inputField = new TextInput();

    @Override
    protected void onLayout() {
        // With no title set, the panel's anchor text becomes the title, aligned left.
        if (titleLabel.getText().toString().length() == 0) {
            titleLabel.setText(anchor);
            titleLabel.setAlignment(Alignment.LEFT);
        }
    }

    public String getInputText() {
        return inputField.getText();
    }

    public boolean isInputActive() {
        // Reports whether the field holds text, not whether it has focus.
        return inputField.hasText();
    }

    public void setInputText(String text) {
        // setInputText sets the field's text, while setInputHint sets the placeholder.
        this.inputField.setText(text);
    }

    public void setInputHint(String text) {
        this.inputField.setPlaceholder(text);
    }

    public void setTitle(String title) {
        // Goes through addText, which creates the label's string if it has none.
        titleLabel.addText(title);
    }
}
