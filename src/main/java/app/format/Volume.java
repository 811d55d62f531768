/*
 * A tempo meta event that stores microseconds per quarter note and converts to and from beats per
 * minute.
 */
package app.format;

import codec.VarInt;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The tempo (FF 51): microseconds per quarter note in three bytes.
 */
public class Volume extends KeySignature {

    private int microsPerQuarter;

    public Volume() {
        // 500000 microseconds per quarter is 120 beats per minute.
        this(0L, 0L, 500000);
    }

    public Volume(long tick, long delta, int microsPerQuarter) {
        super(tick, delta, 0x51, new VarInt(3));
        this.microsPerQuarter = microsPerQuarter;
    }

    public void setLevel(float bpm) {
        // For example, 90 bpm gives 60000000 / 90 = 666667 after rounding.
        microsPerQuarter = Math.round(60000000 / bpm);
    }

    /**
     * Beats per minute, rounded to a whole number.
     */
    public int getValue() {
        // For example, 666667 microseconds gives 89.99…, which rounds to 90.
        return Math.round(60000000f / microsPerQuarter);
    }

    @Override
    protected int typeId() {
        // FF, 51, the length 3 and three data bytes make six bytes after the delta.
        return 6;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        out.write(3);
        // The value is written high byte first. OutputStream.write keeps only the low eight bits
        // of each shifted value.
        out.write(microsPerQuarter >> 16);
        out.write(microsPerQuarter >> 8);
        out.write(microsPerQuarter);
    }

    @Override
    public String toString() {
        return super.toString() + " " + getValue();
    }
}
