/*
 * A dialog with a multiline title and one blue button. The button closes the dialog and then
 * starts the game through GameApp.host.
 */
package app.tutorial;

import app.GameApp;
import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.tags.IntTag;
import app.ui2.TextLabel;
import app.widget.TextButton;
import graphics.Colors;
import text.Localization;

@WeightHint(0.7)
@ScaleHint(1.42)
@IntTag(6)
public class MainMenuScreen extends ButtonDialog {

	@Anchored(w = 0.7)
	@Sized(w = 0.16)
	@AlignedVertical(align = Alignment.BOTTOM, w = 0.06)
	@AlignedHorizontal(align = Alignment.CENTER)
	@IntTag(128)
	private final TextButton startButton;
	private final TextLabel titleLabel;

	public MainMenuScreen() {
		titleLabel = new TextLabel();
		titleLabel.setMultiline(true);
		titleLabel.setTint(Colors.colorTitle);
		startButton = new TextButton(TextButton.blueColor);
		startButton.setClickListener(() -> onCloseTapped());
	}

	private void onCloseTapped() {
		DialogManager.close(this);
		GameApp.host.startGame();
	}

	@Override
	protected void onDraw() {
		// The title wraps at 85% of the dialog width and fills the band from 5% to 60% of its
		// height.
		titleLabel.setWrapWidth(widthDim.evaluate() * 0.85f);
		titleLabel.setMaxWidth(widthDim.evaluate() * 0.036f);
		titleLabel.layoutAt(0, heightDim.evaluate() * 0.05f, widthDim.evaluate(), heightDim.evaluate() * 0.55f);
	}

	@Override
	protected void onPreLayout() {
		// The text is assigned on each pre-layout pass, so the label is refreshed whenever the
		// dialog lays out.
		titleLabel.setText(Localization.getString(127));
	}
}
