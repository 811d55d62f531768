/*
 * Holds one MTrk chunk's events in a sorted set and writes them with running status, omitting the
 * status byte whenever an event says it can reuse the previous one. Each insertion recomputes the
 * delta of the new event and of its successor, keeping deltas equal to the tick gaps between
 * neighbours. writeTo first appends an end-of-track event, then writes the header, the computed
 * length and the events.
 */
package app.midi;

import app.format.EndOfTrackEvent;

import codec.ByteUtils;

import events.MidiEvent2;
import events.NoteOn;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.TreeSet;

public class TrackChunkWriter {
    public final static byte[] TRACK_MAGIC = new byte[]{'M', 'T', 'r', 'k'};

    /**
     * Sorted by MidiEvent2's own ordering; an event that compares equal to one already present is
     * not stored.
     */
    private final TreeSet<MidiEvent2> events = new TreeSet<>();

    /**
     * Mirrors writeTo by summing full sizes and subtracting one byte for each later event that
     * skips its status byte; e.g. three 4-byte events where the last two reuse status give 10.
     */
    private int computeLength() {
        int i = 0;
        MidiEvent2 prev = null;

        for (MidiEvent2 event : events) {
            i += event.getTotalSize();

            if (prev != null && !event.requiresStatusByte(prev)) {
                i--; //status byte isn't present
            }

            prev = event; //record for comparison.
        }

        return i;
    }

    public void writeTo(OutputStream stream) throws IOException {
        // The end event must be added before computeLength runs, so that it is counted in the
        // chunk length.
        appendEndEvent();
        stream.write(TRACK_MAGIC);
        stream.write(ByteUtils.toBigEndianBytes(computeLength(), 4));

        Iterator<MidiEvent2> iter = events.iterator();

        if (iter.hasNext()) {
            MidiEvent2 prev = iter.next();
            prev.writeTo(stream, true); //always include first status byte.

            while (iter.hasNext()) {
                MidiEvent2 current = iter.next();
                current.writeTo(stream, current.requiresStatusByte(prev));
                prev = current;
            }
        }
    }

    public void appendEndEvent() {
        // The end event is placed at the last event's tick, or at tick 0 for an empty track.
        long maxPosition = (events.size() > 0) ? events.last().getTick() : 0L;
        addEvent(new EndOfTrackEvent(maxPosition, 0L));
    }

    public void addEvent(MidiEvent2 midiEvent) {
        // Neighbours are looked up before insertion, because after add both floor and ceiling
        // would return the new event itself.
        MidiEvent2 prev = events.floor(midiEvent);
        MidiEvent2 next = events.ceiling(midiEvent);

        events.add(midiEvent);

        if (prev != null) {
            // For example, events at ticks 100 and 250 get deltas 100 and 150, and inserting one
            // at 200 changes the later delta to 50.
            midiEvent.setDelta(midiEvent.getTick() - prev.getTick());
        } else {
            midiEvent.setDelta(midiEvent.getTick());
        }

        if (next != null) {
            next.setDelta(next.getTick() - midiEvent.getTick());
        }
    }

    public void addNoteEvent(int channel, int pitch, int vol, long position, long length) {
        addEvent(new NoteOn(position, channel, pitch, vol));
        // The note-off is a NoteOn with velocity 0 at position + length.
        addEvent(new NoteOn(position + length, channel, pitch, 0));
    }
}
