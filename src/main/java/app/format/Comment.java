/*
 * Text meta event of type 2, stored and written as NamedChunk does.
 */
package app.format;

/**
 * Copyright notice (FF 02).
 */
public class Comment extends NamedChunk {

    public Comment(long tick, long delta, String text) {
        super(tick, delta, 2, text);
    }
}
