/*
 * A dialog with a header label, a MixerTrack body and a blue footer button. Opening it sets the
 * body's index to the current level's lock count. The footer opens StageScreen for the current
 * level; that screen saves a new lock count and then calls onOpen here again to refresh the body.
 */
package mixer;

import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.hints.ScaleHint;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.tags.IntTag;
import app.widget.TextButton;
import app.widget.TextLabel;
import game.Game;

@IntTag(94)
@ScaleHint(0.75)
public class SettingsScreen extends ButtonDialog {
	@IntTag(95)
	@Sized(h = 0.11)
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(h = 0.01)
	@Anchored(w = 0.95)
	private final TextLabel header = new TextLabel();
	
	@Sized(h = 0.625)
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(h = 0.14)
	@Anchored(h = 0.34375)
	private final MixerTrack body = new MixerTrack();
	
	@IntTag(280)
	@Sized(h = 0.15)
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(h = 0.035, align = Alignment.BOTTOM)
	@Anchored(w = 0.64)
	private final TextButton footer = new TextButton(TextButton.blueColor);
	
	public SettingsScreen() {
		// The close action is tied to the footer's click listener; it opens the stage picker
		// for the current level.
		footer.setClickListener(() -> onCloseTapped());
	}

	private static void onCloseTapped() {
		// The current level is passed in, and setStageInfo also shows the stage dialog.
		DialogManager.getInstance(StageScreen.class).setStageInfo(Game.getCurrentLevel());
	}
	
	@Override protected void onOpen() {
		// The lock count is read again on each call, so both reopening and the stage picker's
		// callback show the latest value.
		body.setIndex(Game.getCurrentLevel().getLockCount());
	}
}
