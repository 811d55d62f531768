/*
 * Checks that WaveformAnalyzer reads a WAV file and saves one level byte per RMS window, with the
 * silent and the tone second at the expected levels.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.GameApp;
import app.GameHost;
import app.audio2.Waveform;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.lang.reflect.Proxy;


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
        Tone.write(new File(app.getFilesDir(), "tone.wav"), 44100, 88200);
        // A proxy GameHost answers getFile with a file in the cache folder and every other call
        // with null.
        GameApp.host = (GameHost) Proxy.newProxyInstance(GameHost.class.getClassLoader(), new Class<?>[] {GameHost.class},
                (proxy, method, args) -> method.getName().equals("getFile") ? new File(app.getCacheDir(), (String) args[0]) : null);

        FileHandle file = new FileHandle("tone.wav");
        Waveform waveform = new Waveform(null);
        // The analyzer runs on its own, and the test only learns it has finished when the saved
        // level file appears, polling for up to 10 s.
        new WaveformAnalyzer(app, file, waveform);
        FileHandle saved = Waveform.getWaveFile(file);
        for (int i = 0; i < 400 && !saved.exists(); i++) Thread.sleep(25);

        // 882 RMS values a second, saved once the analysis is done: -128 for silence, the tone's
        // RMS of 0.35 near -38
        byte[] levels = saved.readBytes();
        // Two seconds at 882 values a second gives 1764 levels, give or take 20.
        assertEquals(1764, levels.length, 20);
        assertEquals(2.0, waveform.zoom, 0.001);
        // The checked ranges stay about 20 values clear of the start, of the switch at value 882
        // and of the end.
        for (int i = 20; i < 860; i++) assertEquals(-128, levels[i]);
        for (int i = 900; i < 1740; i++) assertTrue("" + levels[i], levels[i] >= -41 && levels[i] <= -35);
    }
}
