/*
 * Assembles a Standard MIDI File in memory: an MThd header followed by every collected track
 * chunk, in insertion order. Chunks arrive through addTrack or through addChunk. addTrack builds a
 * chunk holding a ChunkHeader configured from the session's rows and cols and a Volume set from
 * its tempo. toByteArray serialises everything, and writeToFile writes those same bytes to disk.
 */
package app.midi;

import app.format.ChunkHeader;
import app.format.Volume;
import app.model.Session;

import codec.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MidiFileWriter {

    public final static byte[] HEADER_MAGIC = new byte[]{'M', 'T', 'h', 'd'};

    private final ArrayList<TrackChunkWriter> chunks = new ArrayList<>();

    private final int resolution;

    public MidiFileWriter(int resolution) {
        this.resolution = resolution;
    }

    public void addTrack(Session project) {
        TrackChunkWriter trackChunk = new TrackChunkWriter();

        ChunkHeader header = new ChunkHeader();
        header.configure(project.rows, project.cols, 24, 8);
        Volume volume = new Volume();
        volume.setLevel(project.tempo);

        trackChunk.addEvent(header);
        trackChunk.addEvent(volume);
        addChunk(trackChunk);
    }

    public void addChunk(TrackChunkWriter chunk) {
        chunks.add(chunk);
    }

    public byte[] toByteArray() {
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            stream.write(HEADER_MAGIC);
            // The header body length is 6, covering the three two-byte fields that follow.
            stream.write(ByteUtils.toBigEndianBytes(6, 4));

            // Format 1, in which the tracks play simultaneously; the track count written next must
            // match the chunks written below.
            stream.write(ByteUtils.toBigEndianBytes(1, 2));
            stream.write(ByteUtils.toBigEndianBytes(chunks.size(), 2));
            // Division: ticks per quarter note.
            stream.write(ByteUtils.toBigEndianBytes(resolution, 2));

            for (TrackChunkWriter chunk : chunks) {
                chunk.writeTo(stream);
            }

            return stream.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            return new byte[]{};
        }
    }

    public void writeToFile(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(toByteArray());
        }
    }
}
