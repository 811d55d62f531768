/*
 * A dialog with a multiline text panel and two buttons. The red start button only closes it; the
 * blue creator button closes it and then asks GameApp.host to clear its cache. checkCreatorPrompt
 * uses values stored in libGDX Preferences to decide whether the dialog should appear. onDraw lays
 * out the text panel against the dialog's current size on each frame.
 */
package app.tutorial;

import app.GameApp;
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
import app.ui2.TextLabel;
import app.widget.TextButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import text.Localization;

@WeightHint(0.85)
@ScaleHint(1.8)
@IntTag(202)
public class CreatorIntroScreen extends ButtonDialog {

	@AlignedVertical(align = Alignment.BOTTOM, h = 0.07)
	@AlignedHorizontal(align = Alignment.CENTER, w = -0.2525)
	@Sized(h = 0.21)
	@Anchored(w = 0.35)
	@IntTag(1)
	private final TextButton startButton;

	@AlignedVertical(align = Alignment.BOTTOM, h = 0.07)
	@AlignedHorizontal(align = Alignment.CENTER, w = 0.2025)
	@Sized(h = 0.21)
	@Anchored(w = 0.45)
	@IntTag(202)
	private final TextButton creatorButton;
	private final TextLabel panel;

	public CreatorIntroScreen() {
		startButton = new TextButton(TextButton.redColor);
		creatorButton = new TextButton(TextButton.blueColor);
		panel = new TextLabel();
		panel.setMultiline(true);
		panel.setText(Localization.getString(203));
		startButton.setClickListener(() -> onCloseTapped());
		creatorButton.setClickListener(() -> runAction());
	}

	private void onCloseTapped() {
		DialogManager.close(this);
	}

	private void runAction() {
		DialogManager.close(this);
		GameApp.host.clearCache();
	}

	@Override
	protected void onDraw() {
		// Text wraps at 90% of the dialog width and fills a band from 5% to 65% of its height; at
		// width 1000 the wrap width is 900.
		panel.setWrapWidth(widthDim.evaluate() * 0.9f);
		panel.setMaxWidth(widthDim.evaluate() * 0.03f);
		panel.layoutAt(0, heightDim.evaluate() * 0.05f, widthDim.evaluate(), heightDim.evaluate() * 0.6f);
	}

	/**
	 * The first call only records the current time and shown=false, so it never opens the dialog.
	 * A later call opens it once that time is at least 32 hours old and sets shown=true, so it
	 * appears at most once per stored preferences. The flag is flushed before the dialog opens.
	 */
	public void checkCreatorPrompt() {
		Preferences pref = Gdx.app.getPreferences("music_creator_counter");
		// 32 hours
		long timeMillis = 1000L * 60 * 60 * 32;

		if (!pref.contains("time")) {
			pref.putLong("time", System.currentTimeMillis());
			pref.putBoolean("shown", false);
			pref.flush();
		} else {
			long lastTime = pref.getLong("time");

			boolean canShow = !pref.getBoolean("shown") && System.currentTimeMillis() - lastTime >= timeMillis;
			if (canShow) {
				pref.putBoolean("shown", true);
				pref.flush();
				DialogManager.show(this);
			}
		}
	}
}
