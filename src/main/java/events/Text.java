/*
 * A named chunk created with type code 1, carrying text at a tick.
 */
package events;

import app.format.NamedChunk;

public class Text extends NamedChunk {

    public Text(long tick, long delta, String text) {
        super(tick, delta, 1, text);
    }
}
