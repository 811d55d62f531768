package app.render2;

import automation.Lane;
import automation.ChannelList;
import automation.Interval;
import game.Game;
import java.util.Collections;
import java.util.List;
import com.badlogic.gdx.math.MathUtils;
import app.midi.TrackStateTable;
import app.model.Session;
import app.model.SliderItem;
import app.model.Train;
import stops.Stop;
import stops.Timing;
import app.timeline.Track;

/**
 * Walks the sequence's slots and tracks and writes their events into an {@link EventSink}.
 */
public class TrackWriter {

    // Destination for emitted events
    private final EventSink sink;

    // Latest note end seen while writing
    private int endTick;

    // Per-channel state table, recreated for each write
    private TrackStateTable buffer;

    /**
     * buffer stays null until writeAll or writeSingleTrack runs, so the private writers must only
     * be reached through one of those two methods.
     */
    public TrackWriter(EventSink sink) {
        this.sink = sink;
    }

    /**
     * Writes a control event; for controller code 11 it also writes an
     * on/off event (65) when the buffer reports a change.
     */
    private void emitControl(int tick, int channel, int type, int value) {

        // Emit raw control message
        sink.addMappedEvent(tick, channel, type, value);

        // Only the controller at Timing.codes[11] gets the extra event. Any positive value maps to
        // 127 and anything else to 0; for example, 40 gives 127 and 0 gives 0.
        if (type == Timing.codes[11]) {

            // Convert value into on/off state
            int velocity = (value > 0) ? 127 : 0;

            // Emit the on/off event only if the buffer reports a change
            if (buffer.setTrackRange(channel, tick, velocity)) {
                // Repeating the same on/off state does not emit 0x41 again, because the buffer
                // reports no change.
                sink.addMappedEvent(tick, channel, 0x41, velocity);
            }
        }
    }

    /**
     * Writes a track's setup, notes and channel automation for every repeat of the unit.
     */
    private void writeTrack(int origin, Train unit, Track track, Session sequence) {

        // Resolved by the sink; used as the target index for all events below
        int length = sink.resolveTrackLength(unit, sequence);

        // Percentage used to scale each clip's level
        int scale = sequence.getWorld().getLevel(unit.getSegmentWidth());

        // Resolve start state (initial controller values)
        Stop state = unit.resolveSprite(track, sequence);

        // Emit the track setup event
        sink.addControl(
                origin,
                length,
                state.getBank(),
                sequence.getScoreBoard().getHeightAt(state.getKey()),
                state.getProgram(),
                track.isPrimary()
        );

        // Apply initial controller state
        writeControllers(state, length, origin, track);

        // Retrieve all defined clips in the track
        List<SliderItem> clips = track.getClips();

        // Repeat the pattern over the specified number of phases
        for (int phase = 0; phase < unit.getRepeat(); phase++) {

            // Emit all clips within each phase
            for (SliderItem clip : clips) {

                // Clip start time
                int offset = clip.getA();

                // Skip clips that start before the unit's offset
                if (offset < unit.getOffsetWidth()) {
                    // A clip starting before the offset width is skipped in every phase, not just
                    // the first.
                    continue;
                }

                // Compute absolute start time
                int start = clip.getA() + origin - unit.getOffsetWidth();

                // Transpose note using unit offset and clamp to 0..127
                int pitch = MathUtils.clamp(clip.getRow() + unit.getOffset(), 0, 127);

                // Scale the clip's level by the percentage
                int level = clip.getSpan() * scale / 100;

                // For example, A 300, origin 480 and offset width 100 give start 680. Span 80 at
                // scale 50 gives level 40, with integer division truncating. length is passed
                // where the sink expects the target index.
                sink.addNote(start, length, pitch, level, clip.getLength());

                // Update global end time for timeline sizing
                if (start + clip.getLength() > endTick) {
                    // endTick only ever grows here, so it holds the latest note end since the last
                    // reset.
                    endTick = start + clip.getLength();
                }
            }

            // Emit all channel automation for this phase
            writeChannel(track, length, origin, unit.getOffsetWidth());

            // Advance to next step/position
            origin += unit.getUnitWidth();
        }
    }

    /**
     * Writes the starting value of controllers 0..11 (effect channels 4..15),
     * except where the channel is active and its first interval starts at time 0.
     */
    private void writeControllers(Stop head, int length, int tick, Track track) {

        // Controller values of the start state
        Timing state = head.getSteps();

        // Iterate over all control slots
        for (int i = 0; i < 12; i++) {

            // Effect channel for this controller
            Lane channel = track.getEffects().getChannel(i + 0x04);

            // Skip channels that already have automation at time 0
            if (channel.isArmed() && channel.getIntervals().get(0).getStartTick() == 0) {
                // The channel is only checked when active, so an inactive channel always gets its
                // start value here.
                continue;
            }

            // Emit initial controller value
            emitControl(tick, length, Timing.codes[i], state.valueAt(i));

            // Reset buffer state for this channel
            buffer.setNote(length, i + 0x04, tick, -1);
        }
    }

    /**
     * Handles mute and solo track states.
     */
    private void writeSpecialEvents(Track track) {

        // Muted is checked first, so a track that is both muted and solo gets only the muted
        // events. endTick is assigned rather than maxed, replacing what writeTrack reached.
        if (track.muted) {

            sink.addControl(0, 0x1F, 0x00, 0x00, 0x00, true);

            // Emit 3000 consecutive notes of length tileMedium
            for (int i = 0; i < 3000; i++) {
                // The notes run back to back on target 0x1F, and the last one ends at 3000 *
                // tileMedium.
                sink.addNote(i * Game.tileMedium, 0x1F, 0x24, 0x50, Game.tileMedium);
            }

            // Extend end time accordingly
            endTick = 3000 * Game.tileMedium;

        } else if (track.solo) {

            // Emit a single note far past the start
            sink.addNote(100000 * Game.tileLarge, 0, 0, 5, 10);

            // Extend end time accordingly
            endTick = 100000 * Game.tileLarge;
        }
    }

    /**
     * Writes automation for all 16 channels of a track within one phase.
     *
     * Values before the offset are carried and written at the start tick;
     * later values are written at their shifted time.
     */
    private void writeChannel(Track track, int channelIndex, int startTick, int offsetTick) {

        // Loop length used for channels without a control type
        int loopLength = track.getEffects().getLevelCount();

        // Iterate over all automation channels
        for (int ci = 0; ci < 16; ci++) {

            Lane channel = track.getEffects().getChannel(ci);
            channel.normalize();

            // Controller type of this channel
            int type = channel.getControlType();

            // A type of -1 marks the channel that uses the loop length
            boolean modulation = (type == -1);

            // Emit initialization if no pending state is present
            if (!buffer.hasPendingNote(channelIndex, ci) &&
                    (channel.getIntervals().size() == 0 ||
                            channel.getIntervals().get(0).getStartTick() - offsetTick > 0)) {

                // Emit default channel state
                emitControl(startTick, channelIndex, type, ChannelList.defaultNote(ci));

                // Reset pending state
                buffer.releaseNote(channelIndex, ci, startTick);
            }

            // Skip inactive channels entirely
            if (!channel.isArmed()) {
                // Inactive channels may still get the default above, but none of their intervals
                // are written.
                continue;
            }

            // The loop-length event is written only for an active channel of type -1, at the start
            // of each phase.
            if (modulation) {
                sink.addPitchBend(startTick, channelIndex, loopLength);
            }

            // Last value seen before the offset, -1 when none is pending
            int lastValue = -0x01;

            // Iterate over automation intervals
            for (Interval interval : channel.getIntervals()) {

                // Number of points for this interval
                int steps = interval.countPoints(modulation, loopLength);

                // Evaluate each step at its corresponding time
                for (int i = 0; i < steps; i++) {

                    // Resolve absolute time for this step
                    int time = interval.getPoint(i, steps);

                    // Evaluate value at that time
                    int value = interval.valueAt(time);

                    // Before the window start only the carry value is updated
                    if (time < offsetTick) {
                        // Only the last point before the offset survives as the carried value.
                        lastValue = value;
                        continue;
                    }

                    // Past the window start, write the carried value at the start tick first
                    if (time > offsetTick && lastValue != -0x01) {
                        // A point exactly at offsetTick lands on startTick itself, so it does not
                        // flush the carry first. Since -1 means nothing is carried, a real value
                        // of -1 is never carried.
                        emitControl(startTick, channelIndex, type, lastValue);
                        buffer.setNote(channelIndex, ci, startTick, lastValue);
                    }

                    // Translate absolute time into window-local time
                    int emitTick = startTick + time - offsetTick;

                    // Emit current value
                    emitControl(emitTick, channelIndex, type, value);
                    // For example, startTick 960, offsetTick 100 and point time 250 give emitTick
                    // 1110.
                    buffer.setNote(channelIndex, ci, emitTick, value);

                    // Reset carry value after flush
                    lastValue = -0x01;
                }
            }

            // A value still carried is written at the start tick
            if (lastValue != -0x01) {
                // This covers the case where every point lay before the offset, so nothing flushed
                // the carry.
                emitControl(startTick, channelIndex, type, lastValue);
                buffer.setNote(channelIndex, ci, startTick, lastValue);
            }
        }
    }

    /**
     * Returns the current sequence, or an empty one when none is available.
     */
    private Session loadSequence() {

        Session sequence = null;

        // Attach to the active session when available
        if (Game.getSession() != null) {
            // The session can be present while getProgress returns null. In that case the fallback
            // below applies.
            sequence = Game.getProgress();
        }

        // Fallback to default sequence when none exists
        if (sequence == null) {
            // Each call creates a new Session, so two calls may return different objects.
            sequence = new Session(null);
        }

        return sequence;
    }

    /**
     * Orders tracks by their starting tick.
     */
    private static int compareTracks(Train a, Train b) {
        return Integer.compare(a.getStart(), b.getStart());
    }

    /**
     * Orders events based on their temporal offset.
     */
    private static int compareEventsByTick(SliderItem a, SliderItem b) {
        return Integer.compare(a.getA(), b.getA());
    }

    /**
     * Orders notes sequentially in time for controlled emission.
     */
    private static int compareNotesByTick(SliderItem a, SliderItem b) {
        return Integer.compare(a.getA(), b.getA());
    }

    /**
     * Iterates all defined slots and emits their content into the sink.
     */
    public void writeAll() {

        // Resolve source sequence
        Session sequence = loadSequence();

        // Retrieve the active collection of slots
        List<Train> slots = Game.getRecords().listItems(false);

        // Order slots to ensure deterministic traversal
        Collections.sort(slots, TrackWriter::compareTracks);

        // Reset global state
        this.endTick = 0;

        // Initialize the state table
        this.buffer = new TrackStateTable(0x1F);

        // Pre-sort track content for consistent processing
        for (int i = 0; i < sequence.itemCount(); i++) {
            // Clips are sorted in place, so the new order stays in the model.
            Collections.sort(sequence.itemAt(i).getClips(), TrackWriter::compareEventsByTick);
        }

        // Initialize sink with sequence context
        sink.beginSequence(sequence);

        // Emit each slot (if accepted by the sink)
        for (Train slot : slots) {

            // Resolve corresponding track data
            Track track = sequence.itemAt(slot.getIndex());

            // Check eligibility using sink-specific rules
            if (!sink.shouldWrite(slot, track)) {
                continue;
            }

            // Expand track content into events
            writeTrack(slot.getStart(), slot, track, sequence);
        }

        // Round the end up to a whole multiple of tileLarge
        int tempo = (int) Math.ceil(endTick / (double) Game.tileLarge);
        // For example, endTick 1000 with tileLarge 480 gives ceil(2.08) = 3, so 1440. An endTick
        // of 0 gives 0.
        sink.setTempo(tempo * Game.tileLarge);
    }

    /**
     * Emits a single slot and its associated track into the sink.
     */
    public void writeSingleTrack(Train unit, Track track) {

        // Reset state for a clean emission context
        this.endTick = 0;

        // Initialize buffer
        this.buffer = new TrackStateTable(0x1F);

        // Pre-sort track content
        Collections.sort(track.getClips(), TrackWriter::compareNotesByTick);

        // Initialize sink with existing sequence context
        sink.beginSequence(loadSequence());

        // Emit single track at origin
        writeTrack(0, unit, track, loadSequence());

        // Apply special behaviors (mute/solo)
        writeSpecialEvents(track);

        // Round the end up to a whole multiple of tileLarge
        int tempo = (int) Math.ceil(endTick / (double) Game.tileLarge);
        // writeSpecialEvents runs just before this, so a muted or solo track's assigned end
        // replaces the note end here.
        sink.setTempo(tempo * Game.tileLarge);
    }
}
