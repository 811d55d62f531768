/*
 * Models one audio clip on a timeline as a window into an AudioEntry's waveform. The inherited
 * start is the clip's tick position on the track. startTime is the offset into the source and
 * duration is the window length, both in the microsecond units passed to Units.microsToTicks. The
 * effective speed rate converts between the two: getLength divides duration by the rate before
 * converting to ticks, and slide, moveBy and setLength multiply tick-derived microseconds by it.
 * The constructor, setDuration and slide each keep duration at 40000 or more.
 */
package app.timeline;

import app.audio2.AudioEntry;
import text.Localization;
import app.ui2.PackedLong;
import app.timing.Units;
import com.badlogic.gdx.math.MathUtils;

public class Clip extends timeline.clip.Clip {

    public float gain, fadeIn;
    public float fadeOut, pan;
    public boolean muted;
    public float fadeInRatio, fadeOutRatio;

    private SpeedSettings speed;
    private long startTime;
    private long duration;

    private final AudioEntry source;

    public Clip(AudioEntry a, int start, long time, long len) {
        source = a;
        setStart(start);
        startTime = time;
        duration = 40000;

        // Floors the requested length at 40000, so len 10000 gives 40000; unlike setDuration, no
        // upper bound from the source is applied here.
        duration = Math.max(len, duration);
        speed = new SpeedSettings();
    }

    @Override
    public Clip copy() {
        // Going through the constructor re-applies the 40000 floor; only source, position, offset,
        // duration and a copy of the speed settings reach the copy.
        Clip clip = new Clip(source, getStart(), getStartTime(), getDuration());
        clip.speed = speed.copy();
        return clip;
    }

    public long getDuration() {
        return duration;
    }

    public AudioEntry getSource() {
        return source;
    }

    public String getSourceName() {
        return source.getLabel();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getSourceMax() {
        // The sample rate in Hz, known once the waveform has loaded: the rate knob scales it.
        source.getWaveform().awaitLoaded();
        return source.getWaveform().getSampleRate();
    }

    public SpeedSettings getSpeed() {
        return speed;
    }

    public void setDuration(long len) {
        // Keeps the window inside the source: with a 5,000,000 source and startTime 1,000,000, the
        // largest duration allowed is 4,000,000.
        duration = MathUtils.clamp(len, 40000L, getSourceDuration() - getStartTime());
    }

    public void setStartTime(long t) {
        startTime = t;
    }

    @Override
    public boolean matches(Object obj) {
        if(!(obj instanceof Clip)) {
            return false;
        }
        Clip clip = (Clip) obj;
        // Same position, track and duration as equals, plus the same source offset and source
        // label.
        return equals(clip) && this.startTime == clip.startTime &&
                source.getLabel().equals(clip.source.getLabel());
    }

    @Override
    public String getKind() {
        return Localization.getString(304);
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof Clip)) {
            return false;
        }
        Clip clip = (Clip)obj;
        return getStart() == clip.getStart() && getTrack() == clip.getTrack() && getDuration() == clip.getDuration();
    }

    private long getSourceDuration() {
        return source.getWaveform().getDuration();
    }

    @Override
    public String getLabel() {
        return Localization.getString(305);
    }

    @Override
    public int getLength() {
        // Example: duration 2,000,000 at effective rate 2 gives 1,000,000 microseconds, which are
        // then converted to ticks.
        return (int)Units.microsToTicks((long)(duration / getTimeScale()));
    }

    @Override
    public int getMaxLength() {
        return 0;
    }

    @Override
    public int hashCode() {
        return (getLength() << 22) + (getStart() << 7) + getTrack();
    }

    @Override
    public long slide(int x, boolean realtime) {
        // Turns the tick shift into source microseconds, scaled by the rate; a positive x trims
        // the head by moving the clip right and eating into its duration.
        int dur = (int)(Units.ticksToMicros(x) * getTimeScale());

        if(realtime) {
            return moveBy(0, dur, realtime);
        }

        // Stops the trim at the 40000 minimum and recomputes x from the clamped amount so that
        // position and offset stay in step; duration 100000 with dur 80000 becomes dur 60000.
        if(dur > 0 && duration - dur < 40000L) {
            dur = (int)(duration - 40000L);
            x = (int)Units.microsToTicks((long)(dur / getTimeScale()));
        }

        // Stops a leftward drag at the start of the source, so startTime never goes below 0.
        if(dur < 0 && startTime + dur < 0) {
            dur = (int)-startTime;
            x = (int)Units.microsToTicks((long)(dur / getTimeScale()));
        }

        return moveBy(x, -dur, realtime);
    }

    @Override
    public long moveBy(int x, int off, boolean realtime) {
        // Applies a tick shift x and a duration change off, but moves startTime only when not
        // realtime. It returns the packed pair of the actual tick shift and the actual duration
        // change after clamping.
        int startLast = getStart();
        long last = duration;
        if(!realtime) {
            startTime -= off;
        }
        setStart(getStart() + x);
        setDuration(duration + off);

        int newLen = (int)(getDuration() - last);

        if(!realtime && off != newLen) {
            System.out.println("TEST123: " + off + "///" + newLen);
        }
        return PackedLong.pack((int)(getStart() - startLast), newLen);
    }

    @Override
    public void setLength(int len) {
        // Inverse of getLength: ticks become microseconds times the rate, then pass through
        // setDuration's clamp.
        setDuration((long)(Units.ticksToMicros(len) * getTimeScale()));
    }

    public float getTimeScale() {
        return getSpeed().getEffectiveRate();
    }


}
