/*
 * Records, for a fixed number of tracks with 16 channels each, the last note set on every channel
 * and the time it was set, plus a start and end range per track. A note of -1 means the channel is
 * empty. releaseNote clears a channel only when its time is not earlier than the time stored by
 * setNote. Track and channel indices are not checked, so values outside 0 to count-1 and 0 to 15
 * throw.
 */
package app.midi;

import automation.ChannelList;

import java.util.Arrays;

public class TrackStateTable {
    private final TrackState[] tracks;

    public boolean hasPendingNote(int track, int channel) {
        // True when the channel is empty or holds the channel's default note from ChannelList.
        int note = this.tracks[track].notes[channel];
        return note == -1 || note == ChannelList.defaultNote(channel);
    }

    public void releaseNote(int track, int channel, int time) {
        TrackState trackState = this.tracks[track];
        // A release older than the latest setNote is ignored; e.g. a note set at 100 survives a
        // release at 90.
        if (time >= trackState.times[channel]) {
            trackState.notes[channel] = -1;
        }
    }

    public boolean setTrackRange(int track, int start, int end) {
        TrackState trackState = this.tracks[track];
        int previousStart = trackState.start;
        int previousEnd = trackState.end;
        trackState.start = start;
        trackState.end = end;
        // Reports a change when the start moved earlier or the end changed at all; a later start
        // alone returns false.
        return start < previousStart || previousEnd != end;
    }

    public void setNote(int track, int channel, int time, int note) {
        TrackState trackState = this.tracks[track];
        trackState.times[channel] = time;
        trackState.notes[channel] = note;
    }
    private static class TrackState {

        int end;
        final int[] times = new int[16];
        final int[] notes = new int[16];
        int start;

        private TrackState() {
            // Every channel starts empty, and its time starts at 0.
            Arrays.fill(this.notes, -1);
        }
    }

    public TrackStateTable(int count) {
        this.tracks = new TrackState[count];
        for (int index = 0; index < this.tracks.length; index++) {
            this.tracks[index] = new TrackState();
        }
    }
}
