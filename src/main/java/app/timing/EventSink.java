package app.timing;

import app.tracks.TrackList;

import synth.Synth;

import stops.Stop;

/**
 * Abstract output target; subclasses decide how track, channel, control and value numbers are
 * used.
 */
public abstract class EventSink {

    public abstract Synth getSynth();

    public abstract void pitchBend(int track, int channel, int value);

    public abstract void controlChange(int track, int control, int value);

    public abstract void setSource(TrackList source, boolean collectDurations);

    public abstract void setTrackInfo(Stop trackInfo);

    public abstract void flush();
}
