/*
 * A timeline step that plays an audio file from the app's files directory for a Clip. Its
 * position, length, rate and volume come from the Clip and the Train. When the clip's speed
 * settings are dirty, the decoded stream is wrapped in a BASS_FX tempo stream whose attributes
 * follow those settings through a listener.
 */
package audio;

import android.content.Context;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import app.model.Train;
import app.timeline.Clip;
import app.timeline.SpeedSettings;

import game.Game;

import java.io.File;

import app.timing.Units;

public class TempoStream extends BaseStream {
    private final Context context;
    private final Clip source;
    private boolean usesTempo;

    public TempoStream(Context context, Train dna, Clip streamRef) {
        this.context = context;
        this.source = streamRef;
        long offset = dna.getStart() + streamRef.getStart();
        // The offset into the file and the clip duration are in microseconds. The start on the
        // timeline is in ticks and is the Train start plus the clip start.
        this.baseOffset = Units.microsToSeconds(streamRef.getStartTime());
        this.loopStart = Units.ticksToSeconds(offset);
        this.loopLength = Units.microsToSeconds(streamRef.getDuration());
        this.rate = streamRef.getTimeScale();
        // The level is divided by 100. Example: a level of 80 gives a volume of 0.8.
        this.volume = Game.getProgress().getWorld().getLevel(dna.getSegmentWidth()) / 100.0f;
    }

    private int createStream() {
        return BASS.BASS_StreamCreateFile(new File(this.context.getFilesDir(), this.source.getSource().getFile().path()).getPath(), 0L, 0L, 2097408);
    }

    /**
     * If setting attribute 65554 leaves a nonzero error code, the speed listener is removed and
     * none of the other three attributes is set. Otherwise the percent, the offset and the scaled
     * source maximum are written to attributes 65536, 65537 and 65538.
     */
    private void applyAttributes() {
        SpeedSettings settings = this.source.getSpeed();
        BASS.BASS_ChannelSetAttribute(this.handle, 65554, 0.0f);
        if (BASS.BASS_ErrorGetCode() != 0) {
            this.source.getSpeed().setListener(null);
            return;
        }
        BASS.BASS_ChannelSetAttribute(this.handle, 65536, settings.getPercent());
        BASS.BASS_ChannelSetAttribute(this.handle, 65537, settings.getOffset());
        BASS.BASS_ChannelSetAttribute(this.handle, 65538, settings.scaleTime(this.source.getSourceMax()));
    }

    @Override
    public int getRank() {
        // The rank depends only on the file path, so any clip of the same file can reuse a pooled
        // stream.
        return this.source.getSource().getFile().path().hashCode();
    }

    @Override
    public void advance(double delta) {
        int entry = StreamPool.takeEntry(this, delta);
        this.handle = entry;
        if (entry == 0) {
            this.handle = createStream();
        }
        // The pool records the decoded file handle before any tempo wrapping, with an end time of
        // the start plus the clip length.
        StreamPool.addEntry(this, this.handle, this.loopStart + this.loopLength);
        final SpeedSettings settings = this.source.getSpeed();
        if (settings.isDirty()) {
            // The flag makes BaseStream use the tempo flag set when it adds the channel to the
            // mixer. No code in this class sets it back to false.
            this.usesTempo = true;
            this.handle = BASS_FX.BASS_FX_TempoCreate(this.handle, 2097408);
            if (settings.isModified()) {
                applyAttributes();
            }
            // The listener applies the attributes again whenever the speed settings report a
            // change.
            settings.setListener(() -> applyAttributes());
        }
    }

    @Override
    protected boolean usesTempo() {
        return this.usesTempo;
    }
}
