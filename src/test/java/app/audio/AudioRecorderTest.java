/*
 * Exports short songs through AudioRecorder and checks the written files for length, format and
 * where they are loud or silent. Each test builds a launcher and new song with Tone.launcher and
 * adds tracks, clips and records to the song. It then exports, decodes the samples and measures
 * loudness over time windows with rms.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.audio2.AudioEntry;
import app.model.Session;
import app.model.SliderItem;
import app.model.Train;
import app.timeline.Clip;
import app.timeline.Track;

import com.badlogic.gdx.files.FileHandle;
import com.garmeto.mobile.android.AndroidLauncher;

import game.Game;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @Test
    public void anExportHasTheSongsLengthAndSoundOnlyWhereItsNotesAndClipsAre() throws Exception {
        AndroidLauncher launcher = Tone.launcher();
        Session song = Game.getProgress();
        SoundFontLoader fonts = new SoundFontLoader(launcher);
        fonts.reloadFonts(song.getScoreBoard());
        // Waits up to 400 × 25 ms = 10 s for the first font to have a bank before exporting.
        for (int i = 0; i < 400 && !song.getScoreBoard().getFirstTrack().hasBank(); i++) Thread.sleep(25);
        synchronized (fonts) {
            // the loading thread holds the loader until the fonts are set
        }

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
            // Whatever the file holds, the stream is converted to 44.1 kHz 16-bit signed
            // little-endian stereo, so both formats are read the same way.
            AudioInputStream in = AudioSystem.getAudioInputStream(new AudioFormat(44100, 16, 2, true, false),
                    AudioSystem.getAudioInputStream(export));
            java.nio.ShortBuffer pcm = java.nio.ByteBuffer.wrap(in.readAllBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            float[] samples = new float[pcm.remaining()];
            // Dividing by 32768 scales each sample into the range -1 to just under 1.
            for (int i = 0; i < samples.length; i++) samples[i] = pcm.get(i) / 32768f;
            // Interleaved stereo has two samples a frame, so samples / 2 / 44100 is the length in
            // seconds: two 2 s bars give 4.0.
            assertEquals(4.0, samples.length / 2 / 44100.0, 0.02);
            assertTrue(rms(samples, 0.0, 0.4) > 0.005);
            // Late in the first bar, well after the note, the output must be near silence.
            assertTrue(rms(samples, 1.5, 1.95) < 0.0005);
            // 2.05 to 3.95 s lies inside the tone, a half-scale sine whose RMS is about 0.5 / √2 ≈
            // 0.35.
            assertTrue(rms(samples, 2.05, 3.95) > 0.1);
        }
    }

    private static double rms(float[] stereo, double from, double to) {
        double sum = 0;
        // Seconds become frame indices, doubled for interleaved samples: 1.5 to 1.95 s is frames
        // 66150 to 85995, averaged over 39690 samples.
        int a = (int) (from * 44100), b = (int) (to * 44100);
        for (int i = a * 2; i < b * 2; i++) sum += stereo[i] * stereo[i];
        return Math.sqrt(sum / ((b - a) * 2));
    }

    @Test
    public void aClipWithChangedKnobsExportsForItsWholeChangedLength() throws Exception {
        AndroidLauncher launcher = Tone.launcher();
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
        // Here the bytes are read as little-endian floats, so this export is taken to hold 32-bit
        // float stereo frames, two values per frame.
        java.nio.ByteBuffer.wrap(in.readAllBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(samples);
        // The half-rate clip lasts 4 s, and the window near its end must still carry the tone.
        assertEquals(4.0, in.getFrameLength() / 44100.0, 0.02);
        assertTrue(rms(samples, 3.5, 3.95) > 0.1);
    }
}
