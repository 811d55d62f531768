package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameApp;
import app.audio2.AudioEntry;
import app.model.Session;
import app.model.SliderItem;
import app.model.Train;
import app.timeline.Clip;
import app.timeline.Track;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.garmeto.mobile.android.AndroidLauncher;

import game.Game;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @Test
    public void anExportHasTheSongsLengthAndSoundOnlyWhereItsNotesAndClipsAre() throws Exception {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
        Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Files.class},
                (p, m, a) -> m.getName().equals("local") ? new FileHandle(new File(launcher.getCacheDir(), (String) a[0])) : null);
        Game.init();
        GameApp.settings = new BassPlayer(launcher);
        Session song = Game.getProgress();
        SoundFontLoader fonts = new SoundFontLoader(launcher);
        fonts.reloadFonts(song.getScoreBoard());
        for (int i = 0; i < 400 && !song.getScoreBoard().getFirstTrack().hasBank(); i++) Thread.sleep(25);
        synchronized (fonts) {
            // the loading thread holds the loader until the fonts are set
        }
        writeTone(new File(launcher.getFilesDir(), "tone.wav"));

        // at 120 BPM a bar is 2 s: a piano bar with one note on its first beat, then an audio
        // bar whose clip plays a 2 s tone
        Track piano = new Track("Piano", 0);
        piano.getClipList().addClip(new SliderItem(0, 60, 960, 100));
        song.appendItem(piano);
        Track audio = new Track("Audio", 2);
        audio.getClipManager().addClip(new Clip(new AudioEntry("song", new FileHandle("tone.wav")), 0, 0, 2_000_000));
        song.appendItem(audio);
        Game.getRecords().addClip(new Train(0, 0, 0));
        Game.getRecords().addClip(new Train(0, 3840, 1));

        // WAV (1) and Ogg Vorbis (2), read back as 16-bit stereo
        for (int type : new int[] {1, 2}) {
            File export = AudioRecorder.recordToFile(type, true, launcher);
            assertEquals(type == 1 ? "wav" : "ogg", AudioSystem.getAudioFileFormat(export).getType().getExtension());
            AudioInputStream in = AudioSystem.getAudioInputStream(new AudioFormat(44100, 16, 2, true, false),
                    AudioSystem.getAudioInputStream(export));
            java.nio.ShortBuffer pcm = java.nio.ByteBuffer.wrap(in.readAllBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            float[] samples = new float[pcm.remaining()];
            for (int i = 0; i < samples.length; i++) samples[i] = pcm.get(i) / 32768f;
            assertEquals(4.0, samples.length / 2 / 44100.0, 0.02);
            assertTrue(rms(samples, 0.0, 0.4) > 0.005);
            assertTrue(rms(samples, 1.5, 1.95) < 0.0005);
            assertTrue(rms(samples, 2.05, 3.95) > 0.1);
        }
    }

    private static double rms(float[] stereo, double from, double to) {
        double sum = 0;
        int a = (int) (from * 44100), b = (int) (to * 44100);
        for (int i = a * 2; i < b * 2; i++) sum += stereo[i] * stereo[i];
        return Math.sqrt(sum / ((b - a) * 2));
    }

    /** Two seconds of a 440 Hz tone at half scale, 44.1 kHz mono. */
    private static void writeTone(File file) throws Exception {
        byte[] pcm = new byte[88200 * 2];
        for (int i = 0; i < 88200; i++) {
            short v = (short) (16384 * Math.sin(2 * Math.PI * 440 * i / 44100));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(44100, 16, 1, true, false), 88200),
                AudioFileFormat.Type.WAVE, file);
    }

    @Test
    public void aClipWithChangedKnobsExportsForItsWholeChangedLength() throws Exception {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
        Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Files.class},
                (p, m, a) -> m.getName().equals("local") ? new FileHandle(new File(launcher.getCacheDir(), (String) a[0])) : null);
        Game.init();
        GameApp.settings = new BassPlayer(launcher);
        writeTone(new File(launcher.getFilesDir(), "tone.wav"));
        // pitch +4 semitones at half rate: the 2 s tone lasts 4 s
        Clip clip = new Clip(new AudioEntry("song", new FileHandle("tone.wav")), 0, 0, 2_000_000);
        clip.getSpeed().setOffset(4);
        clip.getSpeed().setRate(0.5f);
        Track audio = new Track("Audio", 2);
        audio.getClipManager().addClip(clip);
        Game.getProgress().appendItem(audio);
        Game.getRecords().addClip(new Train(0, 0, 0));

        AudioInputStream in = AudioSystem.getAudioInputStream(AudioRecorder.recordToFile(1, true, launcher));
        float[] samples = new float[(int) in.getFrameLength() * 2];
        java.nio.ByteBuffer.wrap(in.readAllBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(samples);
        assertEquals(4.0, in.getFrameLength() / 44100.0, 0.02);
        assertTrue(rms(samples, 3.5, 3.95) > 0.1);
    }
}
