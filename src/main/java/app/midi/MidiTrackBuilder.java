/*
 * Converts the current song into MIDI bytes by acting as the EventSink that a TrackWriter drives.
 * The writer calls back with sequence setup, notes and controller events, and each one is appended
 * to whichever TrackChunkWriter shouldWrite last selected. Chunks are keyed by track cursor plus a
 * primary flag, so events for the same key accumulate in one chunk. convertToMidi runs the whole
 * pass on a fresh builder and shows a notice when tracks were skipped.
 */
package app.midi;

import app.dialog.DialogManager;
import app.model.Session;
import app.model.Train;
import app.render2.ChunkUtil;
import app.render2.EventSink;
import app.render2.TrackWriter;
import app.timeline.Track;

import events.ControlChange;
import events.ProgramChange;
import events.PitchBend;

import com.badlogic.gdx.math.MathUtils;

import text.Localization;

import java.util.HashMap;

public class MidiTrackBuilder implements EventSink {

    /**
     * Set when shouldWrite rejects a non-primary track whose segment width exceeds 14.
     */
    private boolean unsupported = false;

    /**
     * Uses a resolution of 960 ticks per quarter note, the same figure the timing conversions use.
     */
    private final MidiFileWriter midiFile = new MidiFileWriter(960);
    private final HashMap<Integer, TrackChunkWriter> trackByChannel = new HashMap<>();

    /**
     * The initial chunk is never registered with midiFile, so only chunks chosen by shouldWrite
     * end up in the output.
     */
    private TrackChunkWriter currentTrack = new TrackChunkWriter();

    public static byte[] convertToMidi() {
        MidiTrackBuilder builder = new MidiTrackBuilder();
        byte[] bytes = builder.buildBytes();

        // The flag is only filled in during buildBytes, so it must be read after that call
        // returns.
        if (builder.unsupported) {
            DialogManager.showNotice(Localization.getString(20), Localization.getString(278));
        }

        return bytes;
    }

    @Override
    public void addNote(int tickCount, int channel, int pitchCode, int velocity, int length) {
        currentTrack.addNoteEvent(channel, pitchCode, velocity, tickCount, length);
    }

    @Override
    public void beginSequence(Session session) {
        midiFile.addTrack(session);
    }

    @Override
    public void addControl(int tickCount, int channel, int bank, int pitchBend, int program, boolean isDrum) {
        long pos = tickCount;
        // Controllers 0 and 32 are bank select MSB and LSB; here the pitchBend argument is sent as
        // the LSB, followed by the program change at the same tick.
        currentTrack.addEvent(new ControlChange(pos, channel, 0, bank));
        currentTrack.addEvent(new ControlChange(pos, channel, 32, pitchBend));
        currentTrack.addEvent(new ProgramChange(pos, channel, program));
    }

    @Override
    public void setTempo(int bpm) {
        ChunkUtil.reset(this, bpm);
    }

    @Override
    public void addPitchBend(int tickCount, int channel, int value) {
        // Controllers 101 and 100 select RPN 0,0 (pitch-bend sensitivity), and data entry 6 then
        // sets its value; all three share one tick.
        currentTrack.addEvent(new ControlChange(tickCount, channel, 101, 0));
        currentTrack.addEvent(new ControlChange(tickCount, channel, 100, 0));
        currentTrack.addEvent(new ControlChange(tickCount, channel, 6, value));
    }

    @Override
    public void addMappedEvent(int tickCount, int channel, int code, int value) {
        // A code of -1 selects a pitch-wheel event instead of a controller number.
        if(code == -1){
            currentTrack.addEvent(new PitchBend(tickCount, channel, value));
        } else {
            currentTrack.addEvent(new ControlChange(tickCount, channel, code, value));
        }
    }

    @Override
    public boolean shouldWrite(Train train, Track track) {
        // Only kinds 0 and 1 produce output; other kinds return false without setting the
        // unsupported flag.
        if (track.getKind() == 0 || track.getKind() == 1) {
            if (train.getSegmentWidth() > 14 && !track.isPrimary()) {
                unsupported = true;
                return false;
            }

            // Bit 16 keeps primary tracks apart from others with the same cursor; e.g. cursor 3
            // gives key 3, or 65539 when primary.
            int channelIndex = track.getCursor() + (track.isPrimary() ? (1 << 16) : 0);

            // Reusing the chunk merges every train of one track into a single MIDI track, while a
            // new key creates a chunk and registers it with the file.
            if (trackByChannel.containsKey(channelIndex)) {
                currentTrack = trackByChannel.get(channelIndex);
            } else {
                currentTrack = new TrackChunkWriter();
                midiFile.addChunk(currentTrack);
                trackByChannel.put(channelIndex, currentTrack);
            }

            return true;
        }

        return false;
    }

    @Override
    public int resolveTrackLength(Train train, Session session) {

        // Primary items get 9, and other widths of 9 or more shift up by one. For example, width 8
        // stays 8, width 9 becomes 10, width 14 becomes 15, larger widths clamp to 15, and
        // negative widths give 0.
        if (session.itemAt(train.getIndex()).isPrimary()) {
            return 9;
        } else {
            if (train.getSegmentWidth() < 0) {
                return 0;
            } else {
                int width = train.getSegmentWidth();
                if (width >= 9){
                    width++; // skip 9, which primary tracks use
                }
                return MathUtils.clamp(width, 0, 15);
            }
        }
    }

    public byte[] buildBytes() {
        // The writer drives this builder's callbacks first; only after that are the accumulated
        // chunks serialised.
        TrackWriter writer = new TrackWriter(this);
        writer.writeAll();
        return midiFile.toByteArray();
    }
}
