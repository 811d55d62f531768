/*
 * A timeline step whose audio comes from a Train and a Track, rendered into a BASS stream by
 * MidiEventBuilder. It starts at the Train's start tick. loopLength stays 0, so it has no length
 * limit, and the whole rendered stream plays. Rendered streams are shared through StreamPool by
 * rank.
 */
package audio;

import app.model.Train;
import app.timeline.Track;

import app.audio.MidiEventBuilder;

import com.un4seen.bass.BASS;

import app.timing.Units;

public class SourceStream extends BaseStream {
    private final Track fileRef;
    private final Train sourceInfo;

    public SourceStream(Train dna, Track fileRef) {
        this.sourceInfo = dna;
        this.fileRef = fileRef;
        this.loopStart = Units.ticksToSeconds(dna.getStart());
    }

    @Override
    public int getRank() {
        // The clip list's change count is part of the rank, so after an edit the rank changes and
        // no older pooled rendering matches.
        return (this.sourceInfo.hashCode() * 31) + (this.fileRef.hashCode() ^ this.fileRef.getClipList().getChangeCount());
    }

    @Override
    public void advance(double delta) {
        // Reuses a pooled stream with the same rank whose end time is before the given time. It
        // renders a new stream only when the pool returns 0.
        int entry = StreamPool.takeEntry(this, delta);
        this.handle = entry;
        if (entry == 0) {
            this.handle = new MidiEventBuilder().buildStream(this.sourceInfo, this.fileRef, 2101504);
        }
        int stream = this.handle;
        double seconds = BASS.BASS_ChannelBytes2Seconds(stream, BASS.BASS_ChannelGetLength(stream, 0));
        // Registers the handle in the pool again, with its end time set to its start plus the
        // rendered length in seconds.
        StreamPool.addEntry(this, this.handle, this.loopStart + seconds);
    }
}
