/*
 * Places one source channel on the timeline inside a BASS mixer stream. computeTime seeks the
 * source to the point matching the current timeline position, adds it to the mixer with a delay
 * and an optional length, and returns the byte position where it ends. Subclasses set handle,
 * loopStart, loopLength, rate, baseOffset and volume before computeTime is called, and reset takes
 * the channel out of the mixer again.
 */
package audio;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSmix;

import app.route.RouteStep;

public abstract class BaseStream extends RouteStep {
    protected float rate = 1.0f;
    double loopLength = 0.0d;
    double loopStart = 0.0d;
    int handle;
    double baseOffset = 0.0d;
    float volume = 1.0f;

    @Override
    public long computeTime(int playStream, double position) {
        double startOffset;
        double loopOffset;
        // Timeline seconds relative to this step, found by subtracting the step's weight from the
        // absolute position.
        double streamPosition = position - getWeight();
        double start = this.loopStart;
        double loopStartOffset = streamPosition - start;
        // If the step has not started yet, the mixer delays it by the remaining gap and the source
        // plays from its base offset. Otherwise it is joined partway, and the elapsed time is
        // scaled by rate into source seconds. Example: loopStart 2, streamPosition 5, rate 2 gives
        // a source offset of 6 s.
        if (loopStartOffset < 0.0d) {
            startOffset = start - streamPosition;
            loopOffset = 0.0d;
        } else {
            startOffset = 0.0d;
            loopOffset = loopStartOffset * this.rate;
        }
        if (!BASS.BASS_ChannelSetPosition(this.handle, BASS.BASS_ChannelSeconds2Bytes(this.handle, loopOffset + this.baseOffset), 0)) {
            return -1L;
        }
        // Remaining play time in timeline seconds. Example: loopLength 10, rate 2, 3 s elapsed
        // gives 5 - 3 = 2 s. With loopLength 4 the result is -1, so the step has already ended and
        // -1 is returned.
        double duration = (this.loopLength / this.rate) - Math.max(loopStartOffset, 0.0d);
        double length = this.loopLength;
        if (length > 0.0d && duration < 0.0d) {
            return -1L;
        }
        // A loopLength of 0 means no length limit, so the channel is added with length 0.
        long playLength = length > 0.0d ? BASS.BASS_ChannelSeconds2Bytes(playStream, duration) : 0L;
        // mixer channel flags; tempo streams are added with a different set
        int flags = usesTempo() ? 8654848 : 8392704;
        long startOffsetBytes = BASS.BASS_ChannelSeconds2Bytes(playStream, startOffset);
        BASSmix.BASS_Mixer_StreamAddChannelEx(playStream, this.handle, flags, startOffsetBytes, playLength);
        BASS.BASS_ChannelSetAttribute(this.handle, 19, this.volume);
        // The returned end is in mixer bytes. When there is no length limit, it is the delay plus
        // the full source channel length, converted through seconds because the two channels can
        // use different byte rates.
        if (playLength != 0) {
            return startOffsetBytes + playLength;
        }
        long channelLength = BASS.BASS_ChannelGetLength(this.handle, 0);
        return startOffsetBytes + BASS.BASS_ChannelSeconds2Bytes(playStream, BASS.BASS_ChannelBytes2Seconds(this.handle, channelLength));
    }

    @Override
    public void reset() {
        BASSmix.BASS_Mixer_ChannelRemove(this.handle);
    }

    protected boolean usesTempo() {
        return false;
    }
}
