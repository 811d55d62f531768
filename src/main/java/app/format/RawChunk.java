package app.format;

import codec.VarInt;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A meta event of a type not read any further; its data is kept as it came.
 */
public class RawChunk extends KeySignature {

    private final byte[] data;

    public RawChunk(long tick, long delta, KeySignature.Payload payload) {
        super(tick, delta, payload.type, new VarInt(payload.data.length));
        // The data is kept as read, so writeTo emits the same bytes.
        this.data = payload.data;
    }

    @Override
    protected int typeId() {
        // FF, type, the length's bytes and the data; 4 data bytes give 2 + 1 + 4 = 7.
        return 2 + dataLength.getLength() + data.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        out.write(dataLength.getBytes());
        out.write(data);
    }
}
