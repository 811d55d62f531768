/*
 * A named chunk created with type code 6, carrying text at a tick.
 */
package events;

import app.format.NamedChunk;

public class Marker extends NamedChunk {

    public Marker(long tick, long delta, String text) {
        super(tick, delta, 6, text);
    }
}
