package events;

import app.format.EndOfTrackEvent;
import app.format.KeySignature;

import codec.VarInt;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One event of a track: its absolute tick and its delta from the event before, kept as the
 * variable-length number written in front of it.
 */
public abstract class MidiEvent2 implements Comparable<MidiEvent2> {

    protected long tick;
    protected VarInt length;

    // Status byte of the last channel event, reused when an event comes without one.
    private static int runningStatus = -1;

    protected MidiEvent2(long tick, long delta) {
        this.tick = tick;
        // The delta is narrowed to int.
        this.length = new VarInt((int) delta);
    }

    public long getTick() {
        return tick;
    }

    public void setTick(long tick) {
        this.tick = tick;
    }

    public long getLength() {
        return length.getValue();
    }

    public void setDelta(long delta) {
        length.setValue((int) delta);
    }

    /**
     * Bytes after the delta, status byte included.
     */
    protected abstract int typeId();

    public int getTotalSize() {
        // E.g. a note-on with a one-byte delta totals 3 + 1 = 4 bytes.
        return typeId() + length.getLength();
    }

    public boolean requiresStatusByte(MidiEvent2 prev) {
        return true;
    }

    public void writeTo(OutputStream out, boolean writeStatus) throws IOException {
        out.write(length.getBytes());
    }

    /**
     * Orders by tick, then the larger delta first, so the first event at a tick stays ahead of
     * those added after it; the end of track comes last at its tick.
     */
    @Override
    public int compareTo(MidiEvent2 other) {
        if (tick != other.getTick()) {
            return (tick < other.getTick()) ? -1 : 1;
        }
        if (other instanceof EndOfTrackEvent) {
            return -1;
        }
        if (length.getValue() != other.getLength()) {
            // Larger delta first: the earliest event added at a tick keeps its place ahead of
            // those added later.
            return (length.getValue() < other.getLength()) ? 1 : -1;
        }
        // Ties never compare 0, so sorted collections keep both events rather than dropping one.
        return 1;
    }

    @Override
    public String toString() {
        return tick + " (" + length.getValue() + "): " + getClass().getSimpleName();
    }

    static int readByte(InputStream in) throws IOException {
        int value = in.read();
        if (value < 0) {
            throw new EOFException();
        }
        return value;
    }

    /**
     * Reads one event after its delta. Running status, channel events 8x to Ex, meta events FF
     * and SysEx F0/F7 are read; returns null for an event that is skipped (SysEx, or a byte that
     * is no status). Throws EOFException when the data ends inside the event.
     */
    public static MidiEvent2 parse(long tick, long delta, InputStream in) throws IOException {
        // The mark lets a data byte read where a status byte was expected be pushed back; the
        // stream must support mark.
        in.mark(1);
        int status = readByte(in);
        if (status < 0x80) {
            // A data byte with no running status is dropped: null is returned and the byte is
            // consumed.
            if (runningStatus < 0) {
                return null;
            }
            // The byte goes back so it becomes the first data byte under the running status.
            in.reset();
            status = runningStatus;
        }
        MidiEvent2 event;
        if (status < 0xF0) {
            // runningStatus is static, so it carries over between streams and tracks until a meta
            // or SysEx event clears it.
            runningStatus = status;
            event = MidiEvent.parse(tick, status >> 4, status & 0x0F, in);
        } else {
            // After a meta or SysEx event, a following data byte is not read as an event of the
            // old status.
            runningStatus = -1;
            if (status == 0xFF) {
                event = KeySignature.parse(tick, delta, in);
            } else {
                if (status == 0xF0 || status == 0xF7) {
                    // The SysEx length is a variable-length number; a short skip means the data
                    // ended inside the event.
                    int size = new VarInt(in).getValue();
                    if (in.skip(size) < size) {
                        throw new EOFException();
                    }
                }
                // Other F-range statuses return null after only their status byte is read.
                return null;
            }
        }
        // MidiEvent.parse builds with delta 0, so the delta read before the event is set here.
        event.setDelta(delta);
        return event;
    }
}
