package app.timeline;

import static org.junit.Assert.assertEquals;

import graphics.Colors;
import org.junit.Test;

public class TrackRendererTest {

	/**
	 * Runs without any Gdx setup; a Track and its renderer are built without files.
	 */
	@Test
	public void trackWithoutInstrumentIsListedUntinted() {
		// A new track has no instrument yet; the track list draws its icon and name in this colour.
		Track track = new Track("Track 1", 0);
		assertEquals(Colors.WHITE, track.getRenderer().getSelectedColor());
	}
}
