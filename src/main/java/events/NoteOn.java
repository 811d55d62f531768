/*
 * A note-on event; key and velocity are stored as value1 and value2 of MidiEvent.
 */
package events;

public class NoteOn extends MidiEvent {

    public NoteOn(long tick, int channel, int key, int velocity) {
        super(tick, NOTE_ON, channel, key, velocity);
    }

    public int getKey() {
        return value1;
    }

    public int getVelocity() {
        return value2;
    }
}
