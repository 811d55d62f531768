/*
 * Builds a song with two pending blocks, a melody track holding two notes and a pitch-bend
 * interval, and a part of that track. It exports the song with MidiTrackBuilder and imports the
 * bytes with SubtitleBuilder. Tempo and grid are changed between export and import, so the asserts
 * on 93 and 3 x 4 only pass if the import writes them back. A second import into a reinitialised
 * project checks which pending block the imported track's cursor selects.
 */
package app.midi;

import static org.junit.Assert.assertEquals;

import app.model.Session;
import app.model.SliderItem;
import app.model.Train;
import app.render.SubtitleBuilder;
import app.timeline.Track;
import automation.Interval;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import game.Game;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import midi.MidiFile;
import org.junit.BeforeClass;
import org.junit.Test;
import stops.Stop;

public class MidiRoundTripTest {

	@BeforeClass
	public static void localFiles() {
		// Sets a desktop file backend, since no libGDX application runs here to set one.
		Gdx.files = new Lwjgl3Files();
	}

	@Test
	public void exportedProjectImportsBack() throws IOException {
		Game.init();
		Session song = Game.getProgress();
		song.tempo = 93;
		song.setGridSize(3, 4);
		song.getPendingBlocks().add(new Stop("Strings", 48, 0, 0));
		song.getPendingBlocks().add(new Stop("Organ", 19, 1, 0));
		Track melody = new Track("Melody", 0);
		melody.setCursor(2);
		melody.getClips().add(new SliderItem(0, 60, 960, 100));
		melody.getClips().add(new SliderItem(1920, 64, 480, 90));
		// Lane 0 is the pitch bend.
		melody.getEffects().getChannel(0).add(new Interval(480, 480, 12000, 12000));
		song.addItem(melody);
		int tracks = song.itemCount();
		// tracks - 1 is the index of the melody just added, so the part refers to that track.
		Game.getRecords().addClip(new Train(0, 0, tracks - 1));

		byte[] bytes = MidiTrackBuilder.convertToMidi();
		song.tempo = 120;
		song.setGridSize(4, 4);
		new SubtitleBuilder().convert(new MidiFile(new ByteArrayInputStream(bytes)), "song.mid");

		assertEquals(93, Game.beatsPerMinute);
		assertEquals(Arrays.asList(3, 4), Arrays.asList(song.rows, song.cols));
		assertEquals(tracks + 1, song.itemCount());
		Track imported = song.itemAt(tracks);
		assertEquals(2, imported.getCursor());
		assertEquals(2, imported.getClips().size());
		SliderItem second = imported.getClips().get(1);
		assertEquals(Arrays.asList(1920, 64, 480, 90), Arrays.asList(second.getA(), second.getRow(), second.getLength(), second.getSpan()));
		Interval bend = imported.getEffects().getChannel(0).getIntervals().get(0);
		assertEquals(Arrays.asList(480, 12000), Arrays.asList(bend.getStartTick(), bend.getStartValue()));
		// Undoing the import's history step brings back the tempo set just before the import, 120.
		Game.getRecords().getHistory().undo();
		assertEquals(120, Game.beatsPerMinute);

		// A new project that lacks the instrument gets it with the import.
		Game.init();
		new SubtitleBuilder().convert(new MidiFile(new ByteArrayInputStream(bytes)), "song.mid");
		Track fresh = Game.getProgress().itemAt(0);
		assertEquals(new Stop(null, 19, 1, 0), Game.getProgress().getPendingBlocks().get(fresh.getCursor()));
	}
}
