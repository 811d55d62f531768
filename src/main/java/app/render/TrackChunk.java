/*
 * Pairs a built Track with the tick offset that its clip values are measured from.
 */
package app.render;

import app.timeline.Track;

public class TrackChunk {

    public int offset;
    public Track track;

    public TrackChunk(int offset, Track track) {
        this.offset = offset;
        this.track = track;
    }
}
