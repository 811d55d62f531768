/*
 * Models a four-byte meta record of type 0x58 that holds a count, a size, an offset and a padding
 * value, with the size stored as a power-of-two exponent. decode rebuilds one from a payload, or
 * returns a RawChunk when the declared length is not 4. writeTo writes the parent's output, then a
 * length byte of 4 and the four fields. compareTo orders events by tick, then by length with
 * longer first, then by count and exponent.
 */
package app.format;

import codec.VarInt;
import java.io.IOException;
import java.io.OutputStream;
import events.MidiEvent2;

public class ChunkHeader extends KeySignature {

    private int count;
    private int sizeExponent;
    private int offset;
    private int padding;

    public ChunkHeader() {
        // Defaults are count 4, size 4 (stored as exponent 2), offset 24 and padding 8.
        this(0L, 0L, 4, 4, 24, 8);
    }

    public ChunkHeader(long tick, long duration, int count, int size, int offset, int padding) {
        super(tick, duration, 0x58, new VarInt(4));
        configure(count, size, offset, padding);
    }

    // Maps a power-of-two size to its exponent; unsupported sizes map to 0.
    private int log2Index(int size) {
        switch (size) {
            case 2: return 1;
            case 4: return 2;
            case 8: return 3;
            case 16: return 4;
            case 32: return 5;
            default: return 0;
        }
    }

    public static KeySignature decode(long tick, long duration, KeySignature.Payload payload) {
        // A payload whose length value is not 4 is kept whole as a RawChunk and is not parsed.
        if (payload.varInt.getValue() != 4) {
            return new RawChunk(tick, duration, payload);
        }
        byte[] data = payload.data;
        int count = data[0];
        // The second byte holds the exponent, so 3 gives size 8, which configure turns back into
        // exponent 3 through log2Index.
        int size = (int) Math.pow(2.0D, data[1]);
        int offset = data[2];
        int padding = data[3];
        return new ChunkHeader(tick, duration, count, size, offset, padding);
    }

    @Override
    protected int typeId() {
        return 7;
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);
        // This length byte matches the VarInt(4) given to super and the length check in decode.
        output.write(4);
        output.write(count);
        output.write(sizeExponent);
        output.write(offset);
        output.write(padding);
    }

    @Override
    public int compareTo(MidiEvent2 other) {
        if (this.tick != other.getTick()) {
            return (this.tick < other.getTick()) ? -1 : 1;
        }
        if (length.getValue() != other.getLength()) {
            // The comparison is inverted here, so at equal ticks the event with the larger length
            // sorts first.
            return (length.getValue() < other.getLength()) ? 1 : -1;
        }
        if (other instanceof ChunkHeader) {
            ChunkHeader header = (ChunkHeader)other;
            if (this.count != header.count) {
                return (this.count < header.count) ? -1 : 1;
            }
            if (this.sizeExponent != header.sizeExponent) {
                return (this.sizeExponent < header.sizeExponent) ? -1 : 1;
            }
            return 0;
        }
        // At the same tick and length, a ChunkHeader sorts after any event that is not a
        // ChunkHeader.
        return 1;
    }

    public int getCount() {
        return this.count;
    }

    public int getSize() {
        // The size is rebuilt from the exponent, so a size that log2Index did not support comes
        // back as 1.
        return (int)Math.pow(2.0D, this.sizeExponent);
    }

    @Override
    public String toString() {
        return super.toString() + " " + this.count + "/" + getSize();
    }

    public void configure(int count, int size, int offset, int padding) {
        this.count = count;
        // For example, 16 is stored as 4. Sizes outside the powers of two from 2 to 32 are stored
        // as 0.
        this.sizeExponent = log2Index(size);
        this.offset = offset;
        this.padding = padding;
    }
}
