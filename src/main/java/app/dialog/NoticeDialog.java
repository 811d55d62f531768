/*
 * Message dialog with a two-to-one width-to-height ratio and a content weight of 0.8. It shows a
 * title in the inherited top band, a wrapped message in its own label and an annotated button at
 * the bottom. setMessage splits the two texts, and onDraw lays the message label out inside the
 * content area every frame.
 */
package app.dialog;

import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.tags.IntTag;
import app.ui2.TextLabel;
import app.widget.TextButton;

@ScaleHint(2)
@WeightHint(0.8)
class NoticeDialog extends ButtonDialog {

	private final TextLabel label;

	NoticeDialog() {

		this.label = new TextLabel();
		this.label.setMultiline(true);

		this.titleLabel = new TextButton(TextButton.blueColor);

		// Closes the dialog directly through DialogManager, whatever closeOnTap is set to.
		this.titleLabel.setClickListener(() -> {
			this.onCloseTapped();
		});

	}

	private void onCloseTapped() {
		DialogManager.close(this);
	}

	@IntTag(2)
	@Sized(h = 0.2)
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(align = Alignment.BOTTOM, h = 0.05)
	@Anchored(h = 0.6)
	private final TextButton titleLabel;

	@Override
	protected void onDraw() {
		// Works in content-relative space: the text wraps at 85 percent of the content width, in a
		// band from 5 percent up to 60 percent of the content height.
		this.label.setWrapWidth(widthDim.evaluate() * 0.85f);
		this.label.setMaxWidth(widthDim.evaluate() * 0.0275f);

		this.label.layoutAt(0, heightDim.evaluate() * 0.05f, widthDim.evaluate(), heightDim.evaluate() * 0.6f);
	}

	public void setMessage(String title, String content) {
		// The title goes into skin, which ButtonDialog.draw shows in the top band, and the body
		// goes into this dialog's own label.
		this.skin.setText(title);
		this.label.setText(content);
	}
}
