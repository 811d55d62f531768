/*
 * Reads a MIDI file header and then as many tracks as it declares, one after another from the same
 * buffered stream.
 */
package midi;

import codec.ByteUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MidiFile {

	private int format, trackCount, division;
	private ArrayList<MidiTrack> tracks;

	public static final byte[] HEADER_MAGIC = new byte[] { 77, 84, 104, 100 };

	public MidiFile(InputStream in) throws IOException {
		in = new BufferedInputStream(in);
		// Holds the magic, four bytes not read here, and then the big-endian 16-bit format, track
		// count and division at offsets 8, 10 and 12.
		byte[] tmp = new byte[14];
		in.read(tmp);
		parseHeader(tmp);
		tracks = new ArrayList<>();
		for (int i = 0; i < trackCount; i++) {
			tracks.add(new MidiTrack(in));
		}
	}

	private void parseHeader(byte[] header) {
		if (!ByteUtils.regionEquals(header, HEADER_MAGIC, 0, 4)) {
			// On a bad magic the track count is 0, so no tracks are read, and division falls back
			// to 480.
			System.out.println("File identifier not MThd. Exiting");
			format = 0;
			trackCount = 0;
			division = 480;
			return;
		}
		format = ByteUtils.readBigEndianInt(header, 8, 2);
		trackCount = ByteUtils.readBigEndianInt(header, 10, 2);
		division = ByteUtils.readBigEndianInt(header, 12, 2);
	}

	public int getDivision() {
		return division;
	}

	public int getTrackCount() {
		return trackCount;
	}

	public ArrayList<MidiTrack> getTracks() {
		return tracks;
	}
}
