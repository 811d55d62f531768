/*
 * A meta event whose data is text. The data length is the byte count of the text in the default
 * charset, fixed when the event is built.
 */
package app.format;

import codec.VarInt;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A meta event whose data is text.
 */
public class NamedChunk extends KeySignature {

    private final String text;

    public NamedChunk(long tick, long delta, int type, String text) {
        super(tick, delta, type, new VarInt(text.getBytes().length));
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    protected int typeId() {
        // Equals the bytes writeTo writes after the delta (FF, type, length, text): five text
        // bytes give 2 + 1 + 5 = 8.
        return 2 + dataLength.getLength() + dataLength.getValue();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        out.write(dataLength.getBytes());
        out.write(text.getBytes());
    }

    @Override
    public String toString() {
        return super.toString() + ": " + text;
    }
}
