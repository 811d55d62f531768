/*
 * Reads one track chunk made of the magic, a 4-byte big-endian length, and that many bytes of
 * delta-timed events kept in a TreeSet. A bad magic or a negative length leaves the track empty.
 */
package midi;

import events.MidiEvent2;

import app.format.EndOfTrackEvent;

import codec.VarInt;
import codec.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeSet;

public class MidiTrack {
	private TreeSet<MidiEvent2> events;
	private int trackLength;
	private boolean finished, opened;
	private long endTick;

	public static final byte[] TRACK_MAGIC = new byte[] { 77, 84, 114, 107 };

	public MidiTrack() {
		this.events = new TreeSet<MidiEvent2>();
		this.trackLength = 0;
		this.finished = false;
		this.opened = false;
		this.endTick = 0;
	}

	public MidiTrack(InputStream in) throws IOException {
		this();
		byte[] tmp = new byte[4];
		in.read(tmp);
		if (!ByteUtils.regionEquals(tmp, TRACK_MAGIC, 0, 4)) {
			System.err.println("Track identifier did not match MTrk!");
			return;
		}
		in.read(tmp);
		this.trackLength = ByteUtils.readBigEndianInt(tmp, 0, 4);
		if (trackLength < 0) {
			System.err.println("Track length out of range!");
			return;
		}
		byte[] eventData = readChunk(in, trackLength);
		parseEvents(eventData);
	}

	private static byte[] readChunk(InputStream in, int length) throws IOException {
		// Reads in 8192-byte blocks until length bytes have arrived or the stream ends, so a short
		// stream gives a shorter array, not an error.
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(remaining, buffer.length));
			if (n < 0) {
				break;
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private void parseEvents(byte[] eventData) throws IOException {
		InputStream in = new ByteArrayInputStream(eventData);
		// Ticks add up from the deltas: deltas 0, 96 and 48 give ticks 0, 96 and 144. A skipped
		// null event still advances the tick.
		long tick = 0;
		while (in.available() > 0) {
			VarInt deltaTicks = new VarInt(in);
			tick += deltaTicks.getValue();
			MidiEvent2 event = MidiEvent2.parse(tick, deltaTicks.getValue(), in);

			if (event == null) {
				System.out.println("Event skipped!");
				continue;
			}
			// The end-of-track event is not stored: its tick goes to endTick and parsing stops
			// there, even if bytes remain.
			if (event.getClass().equals(EndOfTrackEvent.class)) {
				endTick = event.getTick();
				break;
			}
			// Order comes from MidiEvent2's comparison, and an event that compares equal to one
			// already held is not added.
			events.add(event);
		}
	}

	public TreeSet<MidiEvent2> getEvents() {
		return events;
	}
}
