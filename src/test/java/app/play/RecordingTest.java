/*
 * Drives the app through recording on a melody track and the quantize panel that follows. It
 * launches the real activity, runs changes to game state through onGame and polls with waitFor. It
 * then presses keys on the keyboard panel with timed touches while the timeline runs. It checks
 * that the panel's choices snap every note to the grid and that the placed notes form exactly one
 * history step.
 */
package app.play;

import static game.core.GameThread.onGame;
import static game.core.GameThread.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model.SliderItem;
import app.screen2.GameInputScreen;
import app.screen2.SpeedSettingsScreen;
import app.screen3.ScreenManager;
import app.screen4.MainMenu;
import app.timeline.Track;
import com.garmeto.mobile.android.AndroidLauncher;
import game.Game;
import game.ToolState;
import history.History;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import ui.paging.BasePanel;
import ui.paging.PanelRegistry;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

	/** The track's notes as start/pitch/length, selected ones marked with *, in order. */
	private static List<String> notes(Track track) {
		List<String> all = new ArrayList<>();
		for (SliderItem n : track.getClips()) {
			all.add(n.getStart() + "/" + n.getTrack() + "/" + n.getLength() + (n.isSelected() ? "*" : ""));
		}
		// Sorting makes the result independent of clip order; the order is textual, not numeric.
		Collections.sort(all);
		return all;
	}

	/** Touches a panel at a point given in its heights, from its top left, for the given time. */
	private static void touch(BasePanel panel, float x, float y, long millis) throws Exception {
		touch(panel, x, x, y, millis);
	}

	/** As above, lifting the finger at x2 with no move in between. */
	private static void touch(BasePanel panel, float x, float x2, float y, long millis) throws Exception {
		// Both coordinates are scaled by the panel's height, so an x of 1.5 is one and a half
		// heights from the left edge.
		int px = (int) (x * panel.heightDim.evaluate()), py = (int) (y * panel.heightDim.evaluate());
		int px2 = (int) (x2 * panel.heightDim.evaluate());
		// Down and up each run through onGame, with the sleep between them on the test thread, so
		// the sleep sets how long the key is held.
		onGame(() -> panel.dispatchTouchDown(px, py, 0));
		Thread.sleep(millis);
		onGame(() -> panel.dispatchTouchUp(px2, py, 0));
	}

	@Test
	public void keysPlayedWhileRecordingGoToTheQuantizePanelWhoseChoicePlacesThem() throws Exception {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		waitFor(() -> ScreenManager.getCurrent() instanceof MainMenu);
		// A melody track open in the note editor with its keyboard (tool 3).
		onGame(() -> {
			Game.getProgress().addItem(new Track("Melody", 0));
			Game.selectLevel(Game.getProgress().itemCount() - 1, true);
			ToolState.setCount(3);
		});
		waitFor(() -> ScreenManager.isCurrent(GameplayScreen.class));
		Thread.sleep(500);
		Track track = Game.getCurrentLevel();
		History<SliderItem> history = track.getClipItems();
		GameplayScreen editor = ScreenManager.getScreen(GameplayScreen.class);
		GameInputScreen keys = PanelRegistry.getInstance(GameInputScreen.class);
		SpeedSettingsScreen panel = PanelRegistry.getInstance(SpeedSettingsScreen.class);

		// The touches below happen while the timeline runs; the toggle afterwards stops it.
		onGame(() -> Game.getTimeline().start(false, false));
		touch(keys, 1.5f, 0.9f, 300);
		touch(keys, 3f, 0.9f, 400);
		// A key whose finger lifts over another key still ends its note.
		touch(keys, 4.5f, 6f, 0.9f, 300);
		onGame(() -> Game.getTimeline().toggle());
		// Stopping shows the result panel with the three recorded notes.
		assertTrue(editor.isResultShown());
		assertEquals(3, notes(track).size());

		// Grid 1/4 in the top row, note length 1/4 in the bottom row, then the button at the
		// panel's right edge back to the HUD.
		touch(panel, 5.75f, 0.26f, 0);
		touch(panel, 5.75f, 0.74f, 0);
		// The panel's width in heights, less a quarter height, puts the touch a quarter height in
		// from the right edge.
		touch(panel, panel.widthDim.evaluate() / panel.heightDim.evaluate() - 0.25f, 0.5f, 0);
		assertFalse(editor.isResultShown());
		List<String> placed = notes(track);
		assertEquals(3, placed.size());
		for (SliderItem n : track.getClips()) {
			// A 3/4 bar is 2880 ticks, so 960 is one beat and every start and length must fall on
			// a quarter note.
			assertEquals(0, n.getStart() % 960);
			assertEquals(0, n.getLength() % 960);
		}

		// The placed notes are one step: one undo takes them out, redoing every step puts back just
		// them.
		onGame(history::undo);
		assertEquals(List.of(), notes(track));
		onGame(() -> {
			while (history.canUndo()) history.undo();
			while (history.canRedo()) history.redo();
		});
		// Undoing every step and redoing them all gives back only the placed notes, so no step
		// holds the raw recorded notes.
		assertEquals(placed, notes(track));

		// Tears down the activity and waits up to 10 s for its loop thread to end.
		controller.pause().stop().destroy();
		controller.get().getLoop().join(10000);
	}
}
