package jobs;

import static org.junit.Assert.assertEquals;

import app.model.Train;
import app.timeline.Track;
import history.History;
import org.junit.Test;

public class TrackJobTest {

	@Test
	public void undoRestoresNameAndColorAndRedoReappliesThem() {
		Track track = new Track("Bass", 0);
		track.setIndex(2);
		// As SongPanel does it: the job is built before the edit and completed after it.
		TrackJob job = new TrackJob(track);
		track.setName("Lead");
		track.setIndex(5);
		// execute runs after the edit, so the job holds the new name and index for redo as well as
		// the old ones for undo.
		job.execute();
		History<Train> history = new History<>();
		history.push(job);

		history.undo();
		assertEquals("Bass", track.getName());
		assertEquals(2, track.getIndex());

		history.redo();
		assertEquals("Lead", track.getName());
		assertEquals(5, track.getIndex());
	}
}
