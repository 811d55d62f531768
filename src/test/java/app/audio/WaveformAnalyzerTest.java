package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.GameApp;
import app.GameHost;
import app.audio2.Waveform;

import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaveformAnalyzerTest {

    @Test
    public void theWaveformFollowsTheLoudnessOfTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // one second of silence, then one second of a 440 Hz tone at half scale
        byte[] pcm = new byte[88200 * 2];
        for (int i = 44100; i < 88200; i++) {
            short v = (short) (16384 * Math.sin(2 * Math.PI * 440 * i / 44100));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(44100, 16, 1, true, false), 88200),
                AudioFileFormat.Type.WAVE, new File(app.getFilesDir(), "tone.wav"));
        GameApp.host = (GameHost) Proxy.newProxyInstance(GameHost.class.getClassLoader(), new Class<?>[] {GameHost.class},
                (proxy, method, args) -> method.getName().equals("getFile") ? new File(app.getCacheDir(), (String) args[0]) : null);

        FileHandle file = new FileHandle("tone.wav");
        Waveform waveform = new Waveform(null);
        new WaveformAnalyzer(app, file, waveform);
        FileHandle saved = Waveform.getWaveFile(file);
        for (int i = 0; i < 400 && !saved.exists(); i++) Thread.sleep(25);

        // 882 RMS values a second, saved once the analysis is done: -128 for silence, the tone's
        // RMS of 0.35 near -38
        byte[] levels = saved.readBytes();
        assertEquals(1764, levels.length, 20);
        assertEquals(2.0, waveform.zoom, 0.001);
        for (int i = 20; i < 860; i++) assertEquals(-128, levels[i]);
        for (int i = 900; i < 1740; i++) assertTrue("" + levels[i], levels[i] >= -41 && levels[i] <= -35);
    }
}
