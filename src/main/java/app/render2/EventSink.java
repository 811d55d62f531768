package app.render2;

import app.model.Session;
import app.model.Train;
import app.timeline.Track;

/**
 * Receives the events written by {@link TrackWriter}.
 */
public interface EventSink {

    /**
     * Called with the sequence before any events are written.
     */
    void beginSequence(Session sequence);

    /**
     * Emits a control event.
     *
     * @param origin  absolute time
     * @param track   target index
     * @param type    event/controller type
     * @param value   numeric value
     */
    void addMappedEvent(int origin, int track, int type, int value);

    /**
     * Emits a note event.
     *
     * @param origin absolute time
     * @param track  target index
     * @param pitch  note index
     * @param column level
     * @param span   duration
     */
    void addNote(int origin, int track, int pitch, int column, int span);

    /**
     * Emits an event carrying the loop length of a track's effects.
     *
     * @param origin absolute time
     * @param track  target index
     * @param span   loop length
     */
    void addPitchBend(int origin, int track, int span);

    /**
     * Emits a track setup event.
     */
    void addControl(int origin, int span, int pitch, int score, int accent, boolean oscillate);

    /**
     * Determines whether a given track should be processed.
     */
    boolean shouldWrite(Train unit, Track track);

    /**
     * Resolves the value used as target index for a unit's events.
     */
    int resolveTrackLength(Train unit, Session sequence);

    /**
     * Receives the end time, rounded up to a multiple of the large tile size.
     */
    void setTempo(int tempo);
}
