package app.audio;

import app.GameApp;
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
import org.robolectric.Robolectric;

/** Test audio: a 440 Hz tone file, and a launcher with a new song whose exports the tests read. */
public final class Tone {

    /** A 44.1 kHz mono WAV of frames frames, silent before frame from, then a 440 Hz tone at half scale. */
    public static void write(File file, int from, int frames) throws Exception {
        // Two bytes per 16-bit mono frame. Frames before from stay zero, which is silence.
        byte[] pcm = new byte[frames * 2];
        for (int i = from; i < frames; i++) {
            // 16384 is half of the 32768 full scale.
            short v = (short) (16384 * Math.sin(2 * Math.PI * 440 * i / 44100));
            // Low byte first, matching the little-endian format given below.
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(44100, 16, 1, true, false), frames),
                AudioFileFormat.Type.WAVE, file);
    }

    /** A launcher with a new song, local files in its cache folder, and two seconds of tone as its tone.wav. */
    public static AndroidLauncher launcher() throws Exception {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
        // Only local() is answered, with files in the cache folder; every other Files method
        // returns null.
        Gdx.files = (Files) Proxy.newProxyInstance(Tone.class.getClassLoader(), new Class<?>[] {Files.class},
                (p, m, a) -> m.getName().equals("local") ? new FileHandle(new File(launcher.getCacheDir(), (String) a[0])) : null);
        Game.init();
        GameApp.settings = new BassPlayer(launcher);
        // 88200 frames at 44100 Hz is 2 s.
        write(new File(launcher.getFilesDir(), "tone.wav"), 0, 88200);
        return launcher;
    }
}
