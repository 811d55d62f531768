/*
 * Gathers a track's MIDI events as BASSMIDI event structs and makes a playable stream from them.
 * buildStream starts a fresh list, lets a TrackWriter call the EventSink methods to fill it, sorts
 * the events by tick, and creates the stream from the array. The callbacks add to that list, so
 * they only work while buildStream is running.
 */
package app.audio;

import app.render2.ChunkUtil;
import app.render2.EventSink;
import app.render2.TrackWriter;

import app.model.Session;
import app.model.Train;
import app.timeline.Track;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import java.util.ArrayList;
import java.util.Collections;

import com.badlogic.gdx.math.MathUtils;

public class MidiEventBuilder implements EventSink {

    /**
     * Replaced at the start of each buildStream.
     */
    private ArrayList<BASSMIDI.BASS_MIDI_EVENT> events;

    private void addEvent(int tick,int channel,int event,int param) {
        BASSMIDI.BASS_MIDI_EVENT event0 = new BASSMIDI.BASS_MIDI_EVENT();
        event0.tick = tick;
        event0.chan = channel;
        event0.event = event;
        event0.param = param;
        events.add(event0);
    }

    /**
     * Compares ticks only. Collections.sort is stable, so events on the same tick keep the order
     * they were added in, for example the four controls in addControl.
     */
    private static int compareEvents(BASSMIDI.BASS_MIDI_EVENT lhs, BASSMIDI.BASS_MIDI_EVENT rhs) {
        return lhs.tick != rhs.tick ? Integer.compare(lhs.tick, rhs.tick) : 0;
    }

    @Override
    public void addNote(int startTick, int channel, int key, int velocity, int length) {
        // note on, then a zero-velocity note event to release it
        addEvent(startTick, channel, 1, BASS.Utils.MAKEWORD(key, velocity));
        // Release tick: a start of 960 and a length of 480 gives 1440.
        addEvent(startTick + length, channel, 1, BASS.Utils.MAKEWORD(key, 0));
    }

    @Override
    public void beginSequence(Session session) {
        // Turns a rate per minute into microseconds per beat: a tempo of 120 gives 60000000 / 120
        // = 500000.
        addEvent(0, 0, 62, 60000000 / session.tempo);
    }

    @Override
    public void addControl(int startTick, int channel, int pan, int reverb, int chorus, boolean sustain) {
        // All four controls share one tick, and the stable sort keeps them in this order.
        addEvent(startTick, channel, 6, sustain ? 1 : 0);
        addEvent(startTick, channel, 10, pan);
        addEvent(startTick, channel, 70, reverb);
        addEvent(startTick, channel, 2, chorus);
    }

    @Override
    public void setTempo(int pulse) {
        addEvent(pulse, 0, 0, 0);
    }

    @Override
    public void addPitchBend(int tick, int channel, int program) {
        addEvent(tick, channel, 5, program);
    }

    @Override
    public void addMappedEvent(int tick, int channel, int event, int value) {
        // A negative mapping drops the event.
        int mapped = ValueMapper.mapValue(event);
        if (mapped >= 0)
            addEvent(tick, channel, mapped, value);
    }

    @Override
    public boolean shouldWrite(Train train, Track track) {
        return ChunkUtil.isSkippable(this, train, track);
    }

    @Override
    public int resolveTrackLength(Train train, Session piece) {
        // Example: a width of 200 gives 127, and -5 gives 0.
        return MathUtils.clamp(train.getSegmentWidth(), 0, 127);
    }

    public int buildStream(Train train, Track track, int flags) {
        events = new ArrayList<>();
        new TrackWriter(this).writeSingleTrack(train, track);
        Collections.sort(events,(lhs, rhs) -> compareEvents(lhs,rhs));
        // 960 pulses per quarter note.
        int handle = BASSMIDI.BASS_MIDI_StreamCreateEvents(events.toArray(new BASSMIDI.BASS_MIDI_EVENT[0]), 960, flags, 0);
        // Caps the stream at 100 voices.
        BASS.BASS_ChannelSetAttribute(handle, BASSMIDI.BASS_ATTRIB_MIDI_VOICES, 100);
        return handle;
    }
}
