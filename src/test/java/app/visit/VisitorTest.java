/*
 * Checks that a panel subscribed to two Visitor events gets PLAYBACK_CHANGED and then
 * SETTINGS_CHANGED when ToolState.setCount and then Sound.setEnabled run.
 */
package app.visit;

import static org.junit.Assert.assertEquals;

import audio.Sound;
import game.ToolState;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import ui.paging.BasePanel;

public class VisitorTest {

	@Test
	public void toolAndSoundChangesReachTheNoteEditorBar() {
		List<Visitor> seen = new ArrayList<>();
		// Subscribes as the note editor's bar (GameHud) does.
		new BasePanel() {
			{
				accept(Visitor.SETTINGS_CHANGED);
				accept(Visitor.PLAYBACK_CHANGED);
			}

			@Override
			public void onVisit(Visitor event) {
				// Records each event in arrival order, which the final assert compares.
				seen.add(event);
			}
		};
		ToolState.setCount(0);
		Sound.setEnabled(false);
		assertEquals(List.of(Visitor.PLAYBACK_CHANGED, Visitor.SETTINGS_CHANGED), seen);
	}
}
