/*
 * Text meta event of type 4, stored and written as NamedChunk does.
 */
package app.format;

/**
 * Instrument name (FF 04).
 */
public class Pan extends NamedChunk {

    public Pan(long tick, long delta, String text) {
        super(tick, delta, 4, text);
    }
}
