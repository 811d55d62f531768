/*
 * Stores a 14-bit bend as two 7-bit data bytes; 8192 becomes low byte 0 and high byte 64.
 */
package events;

/**
 * A pitch bend: a 14-bit value, 8192 in the middle, sent low 7 bits first.
 */
public class PitchBend extends MidiEvent {

    public PitchBend(long tick, int channel, int value) {
        super(tick, PITCH_BEND, channel, value & 0x7F, (value >> 7) & 0x7F);
    }

    public int getValue() {
        return value1 | (value2 << 7);
    }
}
