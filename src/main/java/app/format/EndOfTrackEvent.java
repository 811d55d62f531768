package app.format;

import codec.VarInt;

import events.MidiEvent2;

import java.io.IOException;
import java.io.OutputStream;

public class EndOfTrackEvent extends KeySignature {

    public EndOfTrackEvent(long tick, long delta) {
        // Type 0x2F with zero data length.
        super(tick, delta, 0x2F, new VarInt(0));
    }

    /**
     * Comes after every other event at its tick; a second end of track is the same event.
     */
    @Override
    public int compareTo(MidiEvent2 other) {
        if (tick != other.getTick()) {
            return super.compareTo(other);
        }
        // At equal ticks this sorts after every other event, and two ends compare equal.
        return (other instanceof EndOfTrackEvent) ? 0 : 1;
    }

    @Override
    protected int typeId() {
        return 3;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        // The zero length byte, so the event is written as FF 2F 00.
        out.write(0);
    }
}
