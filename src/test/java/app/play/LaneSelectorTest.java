package app.play;

import static org.junit.Assert.assertEquals;

import app.music2.DrumMap;
import app.screen3.ScreenManager;
import app.timeline.Track;
import app.ui2.Formatter;
import app.widget.ChoiceGrid;
import game.Game;
import game.core.HiddenWindow;
import java.lang.reflect.Method;
import org.junit.Test;

public class LaneSelectorTest {

	/** A lane routed from a Sounds knob joins the note editor's lane selector of its track. */
	@Test
	public void aRoutedLaneJoinsTheSelectorOfItsTrack() throws Throwable {
		HiddenWindow.run(LaneSelectorTest::check);
	}

	private static void check() {
		Formatter.initFormat();
		DrumMap.initDrumMap();
		Game.init();
		Game.getProgress().addItem(new Track("Lead", 0));
		Game.getProgress().addItem(new Track("Bass", 0));
		// Opening a track builds the note editor and its lane selector.
		Game.selectLevel(0, false);
		ChoiceGrid selector = ScreenManager.getScreen(GameplayScreen.class).hud.resultsPanel;
		// Three lanes before anything is routed.
		assertEquals(3, lanes(selector));

		// Route on the Cutoff knob, the fifth of the Sounds panel, as its menu does.
		Game.getCurrentLevel().getEffects().setEntry(4 + 4, 64);
		assertEquals(4, lanes(selector));
		assertEquals(8, selector.getSelectedValue());

		// Routing belongs to the track: Bass shows three lanes, and Lead shows four again.
		Game.selectLevel(1, false);
		assertEquals(3, lanes(selector));
		Game.selectLevel(0, false);
		assertEquals(4, lanes(selector));
	}

	private static int lanes(ChoiceGrid selector) {
		try {
			// getItemCount is reached by reflection. A failure becomes an AssertionError so the
			// test fails.
			Method count = ChoiceGrid.class.getDeclaredMethod("getItemCount");
			count.setAccessible(true);
			return (int) count.invoke(selector);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
