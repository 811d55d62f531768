package app.format;

import codec.VarInt;

import java.io.IOException;
import java.io.OutputStream;

public class EndOfTrackEvent extends KeySignature {

    public EndOfTrackEvent(long tick, long delta) {
        super(tick, delta, 0x2F, new VarInt(0));
    }

    @Override
    protected int typeId() {
        return 3;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        out.write(0);
    }
}
