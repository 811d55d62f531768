package app.format;

import codec.VarInt;

import events.Marker;
import events.MidiEvent2;
import events.Text;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A meta event: FF, its type, the length of its data and the data.
 */
public abstract class KeySignature extends MidiEvent2 {

    protected int type;
    protected VarInt dataLength;

    protected KeySignature(long tick, long delta, int type, VarInt length) {
        super(tick, delta);
        // Masked to 0..255, so a negative byte such as (byte) 0xFF is stored as 255.
        this.type = type & 0xFF;
        this.dataLength = length;
    }

    @Override
    public void writeTo(OutputStream out, boolean writeStatus) throws IOException {
        // Meta events always write their FF status, so writeStatus is ignored.
        writeTo(out);
    }

    /**
     * Writes the delta, FF and the type; subclasses write the length and the data after it.
     */
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out, true);
        out.write(0xFF);
        out.write(type);
    }

    /**
     * At one tick and delta meta events are ordered by type, and one of the same type comes after
     * those already there.
     */
    @Override
    public int compareTo(MidiEvent2 other) {
        // Only two meta events other than end of track, at the same tick and length, are ordered
        // here; everything else follows MidiEvent2's order.
        if (tick != other.getTick() || length.getValue() != other.getLength() || !(other instanceof KeySignature) || other instanceof EndOfTrackEvent) {
            return super.compareTo(other);
        }
        int otherType = ((KeySignature) other).type;
        if (type != otherType) {
            // The lower type comes first, e.g. 0x03 before 0x51.
            return (type < otherType) ? -1 : 1;
        }
        // Never 0, so two events of the same type never compare equal.
        return 1;
    }

    /**
     * Reads a meta event after its FF byte.
     */
    public static KeySignature parse(long tick, long delta, InputStream in) throws IOException {
        Payload payload = new Payload(in);
        String text = new String(payload.data);
        switch (payload.type) {
            case 0x01:
                return new Text(tick, delta, text);
            case 0x02:
                return new Comment(tick, delta, text);
            case 0x03:
                return new TitledRecord(tick, delta, text);
            case 0x04:
                return new Pan(tick, delta, text);
            case 0x06:
                return new Marker(tick, delta, text);
            case 0x2F:
                return new EndOfTrackEvent(tick, delta);
            case 0x51:
                // A tempo needs exactly three data bytes, high byte first: 07 A1 20 gives 500000;
                // any other length falls through and is kept raw.
                if (payload.data.length == 3) {
                    return new Volume(tick, delta, ((payload.data[0] & 0xFF) << 16) | ((payload.data[1] & 0xFF) << 8) | (payload.data[2] & 0xFF));
                }
                break;
            case 0x58:
                return ChunkHeader.decode(tick, delta, payload);
        }
        // Unknown types and malformed tempos keep their bytes, so they write back exactly as read.
        return new RawChunk(tick, delta, payload);
    }

    public static class Payload {
        final int type;
        final VarInt varInt;
        final byte[] data;

        Payload(InputStream in) throws IOException {
            // read() returns -1 when the stream ends before the type byte.
            type = in.read();
            varInt = new VarInt(in);
            // A length past the end of the data means the file is cut short.
            if (type < 0 || varInt.getValue() > in.available()) {
                throw new EOFException();
            }
            data = new byte[varInt.getValue()];
            in.read(data);
        }
    }
}
