/*
 * Connects the engine-neutral Settings interface to BASS on Android. The constructor loads the
 * format plugins and then creates one ChannelPlayer, and nearly every override passes straight
 * through to it. The factory overrides build tempo and source route steps, and hand waveform
 * analysis to WaveformAnalyzer. The analysis readers (FFT samples, level, RMS peak) all give an
 * empty result while the engine is stopped or its main stream is paused.
 */
package app.audio;

import app.settings.Settings;

import app.audio2.Waveform;
import app.effects.Effect;
import app.model.Train;
import app.route.RouteCursor;
import app.route.RouteStep;
import app.timeline.Clip;
import app.timeline.Track;
import audio.ChannelPlayer;
import audio.SourceStream;
import audio.TempoStream;
import com.garmeto.mobile.android.AndroidLauncher;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASSmix;
import game.Game;
import com.badlogic.gdx.files.FileHandle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BassPlayer extends Settings {

    private final AndroidLauncher launcher;
    private final ChannelPlayer engine;

    /**
     * One float, because the RMS reading is requested as a single mono value.
     */
    private final float[] levelBuffer = new float[1];
    /**
     * 8192 bytes, which holds 2048 floats. Little-endian byte order lets the float view decode the
     * native data.
     */
    private final ByteBuffer dataBuffer = ByteBuffer.allocateDirect(2048 * 4).order(ByteOrder.LITTLE_ENDIAN);
    /**
     * Reused on every call and returned directly, so callers get the same array, overwritten by
     * the next call.
     */
    private final float[] sampleBuffer = new float[2048];

    public BassPlayer(AndroidLauncher launcher) {
        this.launcher = launcher;

        // The plugin handles are not checked, so a plugin that fails to load goes unreported here.
        BASS.BASS_PluginLoad("libbassflac.so", 0);

        BASS.BASS_PluginLoad("libbasswv.so",0);

        BASS.BASS_PluginLoad("libbassopus.so",0);

        BASS_FX.BASS_FX_GetVersion();

        // Created after the plugins load, so the engine's streams can use their formats.
        engine = new ChannelPlayer(false);
    }

    @Override
    public RouteStep createClipStep(Train train, Clip clip) {
        return new TempoStream(launcher, train, clip);
    }

    @Override
    public RouteStep createTrackStep(Train train, Track track) {
        return new SourceStream(train, track);
    }

    @Override
    public void analyzeWaveform(FileHandle file, Waveform target) {
        new WaveformAnalyzer(launcher, file, target);
    }

    @Override
    public float[] getSamples(int track) {
        // Null is the "no data" result; callers must check for it before reading bins.
        if (!engine.isRunning() || BASS.BASS_ChannelIsActive(engine.getMainStream()) == BASS.BASS_ACTIVE_PAUSED) {
            return null;
        }

        // Track 0 uses the plain BASS calls. Every other track uses the BASSmix variants, which
        // read a source through its mixer.
        int channel = engine.getStream(track);

        // a 4096-sample FFT yields 2048 float bins
        if (track == 0)
            BASS.BASS_ChannelGetData(channel, dataBuffer, BASS.BASS_DATA_FFT4096);
        else
            BASSmix.BASS_Mixer_ChannelGetData(channel, dataBuffer, BASS.BASS_DATA_FFT4096);
        // asFloatBuffer keeps dataBuffer's little-endian order and copies 2048 floats into the
        // shared array.
        dataBuffer.asFloatBuffer().get(sampleBuffer);
        return sampleBuffer;
    }

    @Override
    public int getLevel(int track) {
        if (!engine.isRunning() || BASS.BASS_ChannelIsActive(engine.getMainStream()) == BASS.BASS_ACTIVE_PAUSED) {
            return 0;
        }

        int channel = engine.getStream(track);

        // BASS packs the left level into the low word and the right level into the high word.
        int level = track == 0 ? BASS.BASS_ChannelGetLevel(channel) : BASSmix.BASS_Mixer_ChannelGetLevel(channel);
        return level;
    }

    @Override
    public float getPeakLevel(int track) {
        if (!engine.isRunning() || BASS.BASS_ChannelIsActive(engine.getMainStream()) == BASS.BASS_ACTIVE_PAUSED) {
            return 0f;
        }

        int channel = engine.getStream(track);

        // Measures a 0.01-second window as one mono RMS value, written to levelBuffer[0].
        if (track == 0)
            BASS.BASS_ChannelGetLevelEx(channel, levelBuffer,0.01f, BASS.BASS_LEVEL_MONO | BASS.BASS_LEVEL_RMS);
        else
            BASSmix.BASS_Mixer_ChannelGetLevelEx(channel, levelBuffer,0.01f, BASS.BASS_LEVEL_MONO | BASS.BASS_LEVEL_RMS);
        return levelBuffer[0];
    }

    @Override
    public double getPosition() {
        return engine.getPositionSeconds();
    }

    @Override
    public boolean isRunning() {
        return engine.isRunning();
    }

    @Override
    public void applyVolumes() {
        engine.applyVolumes();
    }

    @Override
    public void pause() {
        engine.pause();
    }

    @Override
    public void load(RouteCursor cursor) {
        engine.load(cursor);
        // A zero main stream means BASS could not make the mixers, so the synth starts BASS again
        // instead of starting playback.
        if (engine.getMainStream() == 0) {
            launcher.getProfile().configure(Game.getProgress().getScoreBoard(), true);
        } else {
            engine.start2();
        }
    }

    @Override
    public void cancelWaveform() {
        WaveformAnalyzer.cancelAnalysis();
    }

    /**
     * Seeks to the current position only while running; when stopped, nothing happens.
     */
    @Override
    public void markChanged() {
        if (engine.isRunning()) {
            engine.seek(engine.getPositionSeconds());
        }
    }

    @Override
    public void play() {
        engine.play();
    }

    @Override
    public void seek(double position) {
        engine.seek(position);
    }

    @Override
    public void stop() {
        engine.stop();
    }

    @Override
    public void update(Effect effect) {
        engine.applyFx(effect, false);
    }

    @Override
    public void flush() {
        // Unlike the recorder's flush, both flags are false here.
        engine.flush(false,false);
    }

    public void onPrepare() {

    }

    /**
     * Same as stop(); onPrepare and onRelease do nothing.
     */
    public void halt() {
        stop();
    }

    public void onRelease() {

    }
}
