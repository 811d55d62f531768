/*
 * Checks that removing the arrangement's only part while the session is at stage 10 moves the
 * stage to 12 and turns isOverflowing from false to true.
 */
package app.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model.Session;
import app.model.Train;
import app.timeline.Track;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import game.Game;
import org.junit.BeforeClass;
import org.junit.Test;

public class TutorialProgressTest {

	@BeforeClass
	public static void localFiles() {
		// Sets a desktop file backend before Game.init, since no libGDX application sets one here.
		Gdx.files = new Lwjgl3Files();
	}

	/** The tutorial's last step is removing a part from the arrangement; the project then counts as done. */
	@Test
	public void removingThePartAtStageTenEndsTheTutorial() {
		Game.init();
		Session song = Game.getProgress();
		song.addItem(new Track("Melody", 0));
		Train part = new Train(0, 0, song.itemCount() - 1);
		Game.getRecords().addClip(part);
		// The stage is set directly, skipping the earlier steps.
		song.stage = 10;
		assertFalse(song.isOverflowing());

		Game.getRecords().removeTrain(part);

		assertEquals(12, song.stage);
		assertTrue(song.isOverflowing());
	}
}
