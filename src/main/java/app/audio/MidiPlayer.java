/*
 * Plays live MIDI notes through one BASSMIDI stream, with sound fonts handled by SoundFontLoader.
 * configure (re)starts BASS when recovering, reloads the fonts, makes a new stream and applies the
 * current stop; loadFromUri rebuilds the stream the same way after adding a font. checkTimeout
 * calls configure in recovery mode after long idleness, measured from the last stopAndMark.
 */
package app.audio;

import app.timing.EventSink;
import loader.SourceLoader;

import app.dialog.DialogManager;
import app.tracks.TrackList;
import game.Game;
import text.Localization;
import stops.Stop;

import android.app.Activity;
import android.net.Uri;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import java.io.IOException;

public class MidiPlayer extends EventSink {

    private final SoundFontLoader soundFontLoader;
    private final SourceLoader sourceLoader;
    /**
     * Set once BASS is started, or was already started; cleared by releaseResources.
     */
    private boolean soundFontLoaded = false;
    /**
     * Replaced by configure and loadFromUri; every event goes to the current handle.
     */
    private int streamHandle;
    /**
     * Only stopAndMark updates this; checkTimeout reads it.
     */
    private long lastActivityTime = System.currentTimeMillis();

    public MidiPlayer(Activity activity) {
        soundFontLoader = new SoundFontLoader(activity);
        sourceLoader = new SourceLoader(activity);
    }

    private void sendEvent(int channel, int command, int value) {
        BASSMIDI.BASS_MIDI_StreamEvent(streamHandle, channel, command, value);
    }

    private void sendShortEvent(int channel, int command, int param1, int param2) {
        // param1 goes in the low byte and param2 in the high byte: pitch 60 with velocity 100
        // gives 60 | (100 << 8) = 25660.
        short data = (short) ((byte) param1 | ((byte) param2 << 8));
        BASSMIDI.BASS_MIDI_StreamEvent(streamHandle, channel, command, data);
    }

    @Override
    public void applyStop(Stop stop) {
        // Most values go to both channel 0 and channel 9; the bank value goes to channel 0 only.
        sendEvent(0, 10, stop.getBank());
        sendEvent(0, 70, Game.getProgress().getScoreBoard().getHeightAt(stop.getKey()));
        sendEvent(9, 70, Game.getProgress().getScoreBoard().getHeightAt(stop.getKey()));
        sendEvent(0, 2, stop.getProgram());
        sendEvent(9, 2, stop.getProgram());

        int channel = Game.getCurrentLevel().isPrimary()? 9: 0;
        BassHelper.applyMidiSettings(streamHandle, channel, stop);
    }

    @Override
    public SourceLoader getRecords() {
        return sourceLoader;
    }

    @Override
    public void configure(TrackList tracks, boolean recovery) {
        // Recovery frees everything before starting BASS. BASS_ERROR_ALREADY counts as success.
        // Any other error shows a warning and returns with no new stream, leaving streamHandle
        // unchanged.
        if (recovery) {
                if (soundFontLoaded)
            releaseResources();
            if (BassHelper.initBass())
                soundFontLoaded = true;
            else if (BASS.BASS_ErrorGetCode() != BASS.BASS_ERROR_ALREADY) {
                DialogManager.showWarning(Localization.formatInt(68, BASS.BASS_ErrorGetCode()));
                return;
            }
            else
                soundFontLoaded = true;
        } else if (soundFontLoaded) {
            // Without recovery, only the old stream is freed; BASS itself stays running.
            BASS.BASS_ChannelFree(streamHandle);
        }
        // The stop is applied once the new stream exists, so its events reach that stream.
        soundFontLoader.reloadFonts(tracks);
        streamHandle = BassHelper.createMidiStream();
        applyStop(Game.currentPiece());
    }

    @Override
    public void noteOn(int track, int pitch, int velocity) {
        // restart is false, so a stream that is already playing carries on, and a stopped one
        // starts again.
        BASS.BASS_ChannelPlay(streamHandle, false);
        sendShortEvent(track, 1, pitch, velocity);
    }

    @Override
    public void noteOff(int track, int pitch, int velocity) {
        // Release is sent as a zero-velocity note, so the given velocity is not used.
        sendShortEvent(track, 1, pitch, 0);
    }

    @Override
    public void stopAll() {
            BASSMIDI.BASS_MIDI_StreamEvent(streamHandle, 0, 16, 0);
            BASS.BASS_ChannelStop(streamHandle);
    }

    public SoundFontLoader getSoundFontLoader() {
        return soundFontLoader;
    }

    public boolean loadFromUri(Uri data) throws IOException {
        // An IOException from addFont propagates before the old stream is freed. Otherwise
        // addFont's result is returned after the rebuild.
        boolean result = getSoundFontLoader().addFont(data);

        BASS.BASS_ChannelFree(streamHandle);

        streamHandle = BassHelper.createMidiStream();
        applyStop(Game.currentPiece());

        return result;
    }

    /**
     * BASS_Free comes first; BASS_PluginFree(0) then unloads every plugin.
     */
    public void releaseResources() {
        BASS.BASS_Free();
        BASS.BASS_PluginFree(0);
        soundFontLoader.releaseFonts();
        soundFontLoaded = false;
        sourceLoader.release();
    }

    public void stopAndMark() {
        stopAll();
        lastActivityTime = System.currentTimeMillis();
    }

    public void checkTimeout() {
        // reinitialise after four idle minutes
        if (System.currentTimeMillis() - lastActivityTime > 240000
                && Game.getSession() != null) {
            configure(Game.getProgress().getScoreBoard(), true);
        }
    }
}
