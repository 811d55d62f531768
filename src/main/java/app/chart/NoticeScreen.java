package app.chart;

import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.tags.IntTag;
import app.tags.StringTag;
import app.ui2.TextLabel;
import app.widget.TextButton;

@IntTag(6)
@ScaleHint(1.6)
@WeightHint(0.8)
public class NoticeScreen extends ButtonDialog {

    @StringTag("I understand")
    @Sized(h = 0.21)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.73)
    @Anchored(w = 0.6)
    private final TextButton understandButton = new TextButton(TextButton.blueColor);

    public NoticeScreen() {
        super();
        closeOnTap = false;

        closeButton.setActive(false);
        // The button's click listener is what closes the dialog.
        understandButton.setClickListener(this::onCloseTapped);
        // messageText is declared below, but field initializers run before the constructor body,
        // so it already exists here.
        messageText.setText("The Track-Volumes button has been\nremoved!\n\nYou can access track volumes by a\nLONG PRESS on the TRACK NAME now.");
    }

    private void onCloseTapped() {
        DialogManager.close(this);
    }

    @Override
    protected void onDraw() {
        // The text wraps at 90% of the dialog width and fills the band from 5% to 65% of its
        // height.
        messageText.setWrapWidth(widthDim.evaluate() * 0.9f);
        messageText.setMaxWidth(heightDim.evaluate() * 0.5f);
        messageText.layoutAt(0, heightDim.evaluate() * 0.05f, widthDim.evaluate(), heightDim.evaluate() * 0.6f);
    }

    private final TextLabel messageText = new TextLabel();

}
