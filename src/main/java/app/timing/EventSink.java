/*
 * Abstract receiver for playback. Subclasses supply the record source, start and stop notes per
 * track, configure themselves from a TrackList with a recovery flag, apply a Stop and silence all
 * output.
 */
package app.timing;

import app.tracks.TrackList;

import loader.SourceLoader;

import stops.Stop;

public abstract class EventSink {

    public abstract SourceLoader getRecords();

    public abstract void noteOn(int track, int pitch, int velocity);

    public abstract void noteOff(int track, int pitch, int velocity);

    public abstract void configure(TrackList source, boolean recovery);

    public abstract void applyStop(Stop trackInfo);

    public abstract void stopAll();
}
