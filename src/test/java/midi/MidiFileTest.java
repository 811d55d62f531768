/*
 * Writes a two-track MIDI file with MidiFileWriter and reads it back with MidiFile. It checks the
 * division, the track count and each event's tick, kind and values, and that events at one tick
 * come back in the order MidiEvent.compareTo sets. It also checks that a header with no tracks
 * gives zero tracks and that a truncated file throws EOFException.
 */
package midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.format.ChunkHeader;
import app.format.Volume;
import app.midi.MidiFileWriter;
import app.midi.TrackChunkWriter;
import events.ControlChange;
import events.MidiEvent2;
import events.NoteOn;
import events.ProgramChange;
import events.PitchBend;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class MidiFileTest {

	private static byte[] writeSong() {
		TrackChunkWriter tempoTrack = new TrackChunkWriter();
		ChunkHeader meter = new ChunkHeader();
		// Read back as meter 3/8; the later arguments aren't checked.
		meter.configure(3, 8, 24, 8);
		Volume tempo = new Volume();
		tempo.setLevel(93);
		tempoTrack.addEvent(meter);
		tempoTrack.addEvent(tempo);

		TrackChunkWriter notes = new TrackChunkWriter();
		// Channel 2, controller 0, value 1: a bank select, added before the program change.
		notes.addEvent(new ControlChange(0, 2, 0, 1));
		notes.addEvent(new ProgramChange(0, 2, 40));
		// Pitch bend range: parameter 101/100 = 0 selects it, 6 sets it.
		notes.addEvent(new ControlChange(0, 2, 101, 0));
		notes.addEvent(new ControlChange(0, 2, 100, 0));
		notes.addEvent(new ControlChange(0, 2, 6, 12));
		// Channel 2, key 60, velocity 100, from tick 0 for 480 ticks; its end reads back as a note
		// with velocity 0 at tick 480.
		notes.addNoteEvent(2, 60, 100, 0, 480);
		notes.addNoteEvent(2, 64, 90, 480, 480);
		// 12000 is stored as data bytes 96 and 93.
		notes.addEvent(new PitchBend(240, 2, 12000));

		// 32 is the division that getDivision reads back.
		MidiFileWriter writer = new MidiFileWriter(32);
		writer.addChunk(tempoTrack);
		writer.addChunk(notes);
		return writer.toByteArray();
	}

	private static List<String> describe(MidiTrack track) {
		List<String> result = new ArrayList<>();
		for (MidiEvent2 event : track.getEvents()) {
			String at = event.getTick() + " ";
			if (event instanceof ChunkHeader) result.add(at + "meter " + ((ChunkHeader) event).getCount() + "/" + ((ChunkHeader) event).getSize());
			else if (event instanceof Volume) result.add(at + "bpm " + ((Volume) event).getValue());
			else if (event instanceof ControlChange) result.add(at + "cc" + ((ControlChange) event).getController() + " " + ((ControlChange) event).getValue());
			else if (event instanceof ProgramChange) result.add(at + "program " + ((ProgramChange) event).getProgram());
			else if (event instanceof NoteOn) result.add(at + "note " + ((NoteOn) event).getKey() + " " + ((NoteOn) event).getVelocity());
			else if (event instanceof PitchBend) result.add(at + "bend " + ((PitchBend) event).getValue() + " ch" + ((PitchBend) event).getChannel());
		}
		return result;
	}

	@Test
	public void writtenSongReadsBackEventForEvent() throws IOException {
		MidiFile file = new MidiFile(new ByteArrayInputStream(writeSong()));

		assertEquals(32, file.getDivision());
		assertEquals(2, file.getTrackCount());
		// The tempo comes back before the meter even though it was added after it.
		assertEquals(Arrays.asList("0 bpm 93", "0 meter 3/8"), describe(file.getTracks().get(0)));
		// Bank select before the program change, parameter numbers before their data entry.
		assertEquals(Arrays.asList("0 cc101 0", "0 cc100 0", "0 cc6 12", "0 cc0 1", "0 program 40", "0 note 60 100",
				"240 bend 12000 ch2", "480 note 60 0", "480 note 64 90", "960 note 64 0"), describe(file.getTracks().get(1)));
	}

	@Test
	public void fileWithoutTracksOrCutShortIsRefused() throws IOException {
		byte[] noTracks = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 0, 0, 96};
		// AndroidLauncher refuses a file with no tracks.
		assertEquals(0, new MidiFile(new ByteArrayInputStream(noTracks)).getTrackCount());

		byte[] song = writeSong();
		// Dropping the last 3 bytes cuts into the last track chunk, so reading runs out of input.
		byte[] cut = Arrays.copyOf(song, song.length - 3);
		assertThrows(EOFException.class, () -> new MidiFile(new ByteArrayInputStream(cut)));
	}
}
