/*
 * A note-off event whose key is held in value1 and velocity in value2.
 */
package events;

public class NoteOff extends MidiEvent {

    public NoteOff(long tick, int channel, int key, int velocity) {
        super(tick, NOTE_OFF, channel, key, velocity);
    }

    public int getKey() {
        return value1;
    }
}
