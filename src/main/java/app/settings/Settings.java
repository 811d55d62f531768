package app.settings;

import app.audio2.Waveform;
import app.effects.Effect;
import app.model.Train;
import app.route.RouteCursor;
import app.route.RouteStep;
import app.timeline.Clip;
import app.timeline.Track;

import com.badlogic.gdx.files.FileHandle;

/**
 * The player the game plays, exports and analyses through (app.audio.BassPlayer): steps for the route's tracks and
 * clips, the transport, the mixer's effects and the level and spectrum read-outs per mixer channel.
 */
public abstract class Settings {

    public abstract RouteStep createClipStep(Train train, Clip clip);

    public abstract RouteStep createTrackStep(Train train, Track track);

    public abstract void analyzeWaveform(FileHandle file, Waveform target);

    /** FFT magnitudes of a mixer channel, or null while nothing plays. */
    public abstract float[] getSamples(int track);

    /** Peak level of a mixer channel, left in the low 16 bits and right in the high 16 bits. */
    public abstract int getLevel(int track);

    /** RMS level of a mixer channel, 0..1. */
    public abstract float getPeakLevel(int track);

    /** Seconds. */
    public abstract double getPosition();

    /**
     * Sound reads true as the transport playing; toggle then stops instead of starting.
     */
    public abstract boolean isRunning();

    public abstract void applyVolumes();

    public abstract void pause();

    /**
     * Sound loads a fresh cursor over the project before every start, so each run sees the current
     * arrangement.
     */
    public abstract void load(RouteCursor cursor);

    /**
     * getLevel's packed peak splits as left = level & 0xFFFF, right = level >>> 16.
     */
    public abstract void cancelWaveform();

    /** Rebuilds the schedule and effect chains where playback stands. */
    public abstract void markChanged();

    public abstract void play();

    /**
     * Seconds, like getPosition; Sound converts ticks to seconds before calling.
     */
    public abstract void seek(double position);

    /**
     * Sound ends its auditioned notes after calling this.
     */
    public abstract void stop();

    /** Applies an effect's parameters to its running effect. */
    public abstract void update(Effect effect);

    /** Schedules the steps that have become due. */
    public abstract void flush();
}
