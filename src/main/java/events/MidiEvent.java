/*
 * Models a MIDI channel message and reads, writes and orders it. parse builds the matching
 * subclass from a type and channel the caller has already taken from the status byte. It reads one
 * data byte for program change and channel aftertouch and two for the rest. writeTo writes the
 * status byte only when asked, and requiresStatusByte decides that by comparing with the previous
 * event. compareTo fixes the order of events that share a tick and length.
 */
package events;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A channel event: a status nibble (8 to E), a channel and one or two data bytes.
 */
public class MidiEvent extends MidiEvent2 {

    public static final int NOTE_OFF = 0x8;
    public static final int NOTE_ON = 0x9;
    public static final int CONTROLLER = 0xB;
    public static final int PROGRAM_CHANGE = 0xC;
    public static final int CHANNEL_AFTERTOUCH = 0xD;
    public static final int PITCH_BEND = 0xE;

    // Order of the types at one tick: controllers (bank select) before the program change they
    // select, then notes.
    private static final int[] ORDER = {0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 4, 0, 1, 5, 6, 0};

    protected int type;
    protected int channel;
    protected int value1;
    protected int value2;

    /**
     * Each field is masked, type and channel to their low 4 bits and data bytes to 8, so a channel
     * of 18 is stored as 2 and the status byte written later always fits in one byte.
     */
    protected MidiEvent(long tick, int type, int channel, int value1, int value2) {
        super(tick, 0);
        this.type = type & 0x0F;
        this.channel = channel & 0x0F;
        this.value1 = value1 & 0xFF;
        this.value2 = value2 & 0xFF;
    }

    public int getChannel() {
        return channel;
    }

    @Override
    protected int typeId() {
        // The event's size in bytes with its status byte: program change and channel aftertouch
        // carry one data byte, the rest two.
        return (type == PROGRAM_CHANGE || type == CHANNEL_AFTERTOUCH) ? 2 : 3;
    }

    /**
     * The status byte can be left out when the event before has the same type and channel.
     */
    @Override
    public boolean requiresStatusByte(MidiEvent2 prev) {
        if (!(prev instanceof MidiEvent)) {
            return true;
        }
        MidiEvent event = (MidiEvent) prev;
        // Equal type and channel let the writer reuse the previous status byte; any other kind of
        // previous event needs a new one.
        return type != event.type || channel != event.channel;
    }

    @Override
    public void writeTo(OutputStream out, boolean writeStatus) throws IOException {
        super.writeTo(out, writeStatus);
        if (writeStatus) {
            // The type goes in the high nibble and the channel in the low one: a note on, 9, on
            // channel 2 gives 0x92.
            out.write((type << 4) + channel);
        }
        out.write(value1);
        if (typeId() == 3) {
            out.write(value2);
        }
    }

    /**
     * At one tick and delta: by type, then by first data byte (controllers from the highest
     * number down, so a parameter number comes before its data entry), second data byte and
     * channel. Equal events compare 0.
     */
    @Override
    public int compareTo(MidiEvent2 other) {
        // Events at different ticks or lengths, or compared with another kind of event, are
        // ordered by the base class.
        if (tick != other.getTick() || length.getValue() != other.getLength() || !(other instanceof MidiEvent)) {
            return super.compareTo(other);
        }
        MidiEvent event = (MidiEvent) other;
        if (type != event.type) {
            // ORDER ranks each type nibble; the lower rank comes first.
            return (ORDER[type] < ORDER[event.type]) ? -1 : 1;
        }
        if (value1 != event.value1) {
            // True when value1 is lower and the type isn't a controller, or higher and it is:
            // cc101 comes before cc100, cc6 and cc0, while note 60 comes before note 64.
            return ((value1 < event.value1) == (type != CONTROLLER)) ? -1 : 1;
        }
        if (value2 != event.value2) {
            return (value2 < event.value2) ? -1 : 1;
        }
        if (channel != event.channel) {
            return (channel < event.channel) ? -1 : 1;
        }
        return 0;
    }

    static MidiEvent parse(long tick, int type, int channel, InputStream in) throws IOException {
        int value1 = readByte(in);
        // Program change and channel aftertouch have one data byte, so value2 stays 0 and nothing
        // more is read.
        int value2 = (type == PROGRAM_CHANGE || type == CHANNEL_AFTERTOUCH) ? 0 : readByte(in);
        switch (type) {
            case NOTE_OFF:
                return new NoteOff(tick, channel, value1, value2);
            case NOTE_ON:
                return new NoteOn(tick, channel, value1, value2);
            case CONTROLLER:
                return new ControlChange(tick, channel, value1, value2);
            case PROGRAM_CHANGE:
                return new ProgramChange(tick, channel, value1);
            case PITCH_BEND:
                // The low 7 bits come first: bytes 96 and 93 give 96 | 93 << 7 = 12000.
                return new PitchBend(tick, channel, value1 | (value2 << 7));
            default:
                // Types without a subclass here, such as channel aftertouch, stay generic events.
                return new MidiEvent(tick, type, channel, value1, value2);
        }
    }
}
