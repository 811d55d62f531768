/*
 * Collects one MIDI channel's events and turns them into timeline tracks. handleEvent pairs
 * note-on and note-off events into SliderItem notes and queues program changes, controller-0
 * values and pitch-bend data. buildChunks then replays the notes in start order and opens a new
 * Track each time the program/controller-0 pair changes. Each track is registered as a KeyRange on
 * channel 9 or as a Stop on other channels. The first buildChunks call caches its result, so every
 * event must be handled before it.
 */
package app.render;

import events.ControlChange;
import app.format.EndOfTrackEvent;
import events.Marker;
import events.MidiEvent2;
import events.NoteOff;
import events.NoteOn;
import events.ProgramChange;
import events.PitchBend;

import app.model.SliderItem;
import app.timeline.Track;

import game.Game;

import stops.KeyRange;
import stops.Stop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ChannelTrack {
    private final int channelNumber;
    /**
     * At most one open note per key lives here; a second note-on for a key that is still open
     * waits in pendingNotes, and a third replaces that waiting note.
     */
    private final HashMap<Integer, SliderItem> activeNotes = new HashMap<>();
    private final HashMap<Integer, SliderItem> pendingNotes = new HashMap<>();
    private final List<SliderItem> notes = new ArrayList<>();
    /**
     * Despite their names, noteOnTimes and noteOnValues queue the ticks and numbers of program
     * changes, in arrival order.
     */
    private final LinkedList<Integer> noteOnTimes = new LinkedList<>();
    private final LinkedList<Integer> noteOnValues = new LinkedList<>();
    /**
     * These queue the ticks and values of controller 0 changes; they are only consumed while
     * program changes are consumed in buildChunks.
     */
    private final LinkedList<Integer> controlTimes = new LinkedList<>();
    private final LinkedList<Integer> controlValues = new LinkedList<>();
    private final PendingEvents timing = new PendingEvents();
    private List<TrackChunk> chunks = null;
    private String label;

    public ChannelTrack(int channel) {
        channelNumber = channel;
    }

    /**
     * Flushes queued bend and range events up to totalNotes, the latest note end so far, into the
     * track, then wraps the track with its offset.
     */
    private TrackChunk buildChunk(int offset, int totalNotes, Track activeTrack) {
        timing.flushTo(offset, totalNotes, activeTrack);
        activeTrack.updateHeight();
        return new TrackChunk(offset, activeTrack);
    }

    private static int compareStart(SliderItem a, SliderItem b) {
        return Integer.compare(a.getStart(), b.getStart());
    }

    /**
     * A key pressed at 0 and again at 100, then released at 200 and 300, gives two notes of length
     * 200: the first release closes the active note and promotes the pending one. A release with
     * no open note is ignored.
     */
    private void finishNote(int time, int key) {
        SliderItem note = null;
        if (activeNotes.containsKey(key)) {
            note = activeNotes.remove(key);
            if (pendingNotes.containsKey(key)) activeNotes.put(key, pendingNotes.remove(key));
        } else if (pendingNotes.containsKey(key)) note = pendingNotes.remove(key);
        if (note != null) {
            note.setLength(time - note.getStart());
            notes.add(note);
        }
    }

    public List<TrackChunk> buildChunks(int cellSize) {
        // Later calls return the cached list even if events arrived after the first call.
        if (chunks != null) return chunks;
        chunks = new ArrayList<>();
        String title = label != null ? label : ("Channel " + channelNumber);
        Collections.sort(notes, (a, b) -> compareStart(a, b));
        Track activeTrack = null;
        int currentNote = 0;
        int currentSegment = 0;
        int currentProgram = 0, currentControl = 0, programWanted = 0, controlWanted = 0;
        for (int i = 0; i < notes.size(); i++) {
            SliderItem note = notes.get(i);
            boolean force = false;
            // Every program change at or before this note's start is consumed. Its controller-0
            // partner is the last controller-0 value at or before it, or 0 if none. For example,
            // controller 0 = 1 at tick 0 and program 5 at tick 0 give the pair (1, 5). If that
            // differs from the current pair, a new track is forced.
            while (noteOnTimes.size() > 0 && noteOnTimes.getFirst() <= note.getStart()) {
                programWanted = 0;
                while (controlTimes.size() > 0 && controlTimes.getFirst() <= noteOnTimes.getFirst()) {
                    programWanted = controlValues.getFirst();
                    controlTimes.removeFirst();
                    controlValues.removeFirst();
                }
                controlWanted = noteOnValues.getFirst();
                noteOnTimes.removeFirst();
                noteOnValues.removeFirst();
                if (currentProgram != programWanted || currentControl != controlWanted) force = true;
                currentProgram = programWanted;
                currentControl = controlWanted;
            }
            // a new track starts whenever the instrument changes
            if (activeTrack == null || force) {
                int effectIndex = 0;
                // Closes the previous track, flushing the events up to the furthest note end seen
                // so far.
                if (activeTrack != null) chunks.add(buildChunk(currentNote, currentSegment, activeTrack));
                // channel 9 holds percussion
                int dragDrop = channelNumber == 9 ? 1 : 0;
                if (dragDrop == 1) {
                    // The returned registration index becomes the track's cursor; the same values
                    // go to a different registry for percussion and for melodic channels.
                    KeyRange range = new KeyRange(null, currentControl, currentProgram, 0);
                    effectIndex = Game.getProgress().getClearedBlocks().register(range);
                } else {
                    Stop stop = new Stop(null, currentControl, currentProgram, 0);
                    effectIndex = Game.getProgress().getPendingBlocks().register(stop);
                }
                // The first track keeps the plain title; a later one gets the chunk count plus
                // one, so the second track is named "Title (2)".
                activeTrack = new Track(chunks.size() == 0 ? title : title + " (" + (chunks.size() + 1) + ")", dragDrop);
                activeTrack.setCursor(effectIndex);
                // The offset is rounded down to a whole cell: with cellSize 3840, a start of 5000
                // gives 3840.
                currentNote = note.getStart() / cellSize * cellSize;
                // A pitch bend earlier than the note pulls the offset back so the bend lands at a
                // non-negative position in the lane.
                if (timing.hasBendBefore(note.getStart())) currentNote = timing.getFirstBend() / cellSize * cellSize;
            }
            // The value holds the start relative to the chunk offset, for example 5000 - 3840 =
            // 1160.
            note.setValue(note.getStart() - currentNote);
            // currentSegment tracks the latest note end and is the limit up to which pending bend
            // and range events are flushed into the chunk.
            if (note.getStart() + note.getLength() > currentSegment) currentSegment = note.getStart() + note.getLength();
            // A zero-length note, released on its own start tick, still extends currentSegment but
            // gets no clip.
            if (note.getLength() > 0) activeTrack.getClips().add(note);
        }
        if (activeTrack != null) chunks.add(buildChunk(currentNote, currentSegment, activeTrack));
        return chunks;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public boolean hasNotes() {
        return notes.size() > 0;
    }

    /**
     * The label is overwritten on every call, so the channel's title comes from the name passed
     * with its last event, and a null name falls back to "Channel n". A note-on with velocity 0
     * counts as a release. The method returns false for end-of-track events, markers and
     * controllers that PendingEvents rejects, and true for everything else, including unknown
     * event types.
     */
    public boolean handleEvent(MidiEvent2 event, int time, String name) {
        label = name;
        if (event instanceof NoteOn) {
            NoteOn note = (NoteOn) event;
            if (note.getVelocity() > 0) {
                SliderItem item = new SliderItem(time, note.getKey(), 1, note.getVelocity());
                if (!activeNotes.containsKey(note.getKey())) activeNotes.put(note.getKey(), item);
                else pendingNotes.put(note.getKey(), item);
            } else finishNote(time, note.getKey());
        } else if (event instanceof NoteOff) {
            NoteOff off = (NoteOff) event;
            finishNote(time, off.getKey());
        } else if (event instanceof ProgramChange) {
            ProgramChange program = (ProgramChange) event;
            noteOnTimes.add(time);
            noteOnValues.add(program.getProgram());
        } else if (event instanceof PitchBend) {
            timing.addBend(time, (PitchBend) event);
        } else if (event instanceof EndOfTrackEvent) {
            return false;
        } else if (event instanceof ControlChange) {
            ControlChange control = (ControlChange) event;
            if (control.getController() == 0) {
                controlTimes.add(time);
                controlValues.add(control.getValue());
            } else return timing.handleControl(time, control);
        } else if (event instanceof Marker) {
            return false;
        } else return true;
        return true;
    }
}
