/*
 * Holds signed byte samples of an audio file and reduces them to one amplitude per screen pixel
 * for drawing. The constructor passes this object to the settings' analyzeWaveform. finishLoad
 * sets the duration and sample rate and wakes every thread blocked in awaitLoaded or getDuration.
 * setZoom derives the samples-per-pixel ratio and the window that getSmoothed uses.
 */
package app.audio2;

import app.GameApp;
import com.badlogic.gdx.files.FileHandle;
import app.timing.Units;

public class Waveform {

    private boolean loaded = false;
    private long duration;
    private long sampleRate = 44100;
    private float samplesPerPixel;
    private float windowSize;
    
    public double zoom;
    public int sampleCount; // number of samples in waveform
    public byte[] samples = new byte[0];
    
    public Waveform(FileHandle file) {
        if (file == null) {
            return;
        }

        GameApp.settings.analyzeWaveform(file, this);
    }

    public static void deleteWaveform(FileHandle file) {
        FileHandle cached = getWaveFile(file);
        if (cached.exists()) {
            cached.delete();
        }
    }

    /**
     * A window below one sample interpolates linearly: centerX 4.25 gives 0.75*s4 + 0.25*s5.
     * Otherwise it reads the window at a stride of a fiftieth of its length and returns the mean
     * of RMS and peak. For example, 1000 samples at stride 20 read 50 values.
     */
    private float smoothSample(float centerX) {
        if (windowSize < 1) {
            int floor = (int)centerX;
            float f = centerX - floor;
            return sampleAt(floor) * (1 - f) + sampleAt(floor + 1) * f;
        }
        else {
            int begin = (int)centerX;
            int end = Math.min((int)(centerX + windowSize), sampleCount - 1);
            int iterations = Math.max(1,(end - begin + 1) / 50);
            
            int counter = 0;
            double power = 0;
            float maximum = 0;
            
            for (int i = begin; i <= end; i += iterations) {
                float s = sampleAt(i);
                power += s * s;
                counter++;
                if (s > maximum) {
                    maximum = s;
                }
            }
            
            float rms = (float)Math.sqrt(power / counter);
            return (rms + maximum) * 0.5f;
        }
    }

    public static FileHandle getWaveFile(FileHandle file) {
        // The cache name is the audio path with slashes turned into dots, so projects/a_audio/x
        // becomes projects.a_audio.x.
        return new FileHandle(GameApp.host.getFile(file.path().replace("/", ".")));
    }

    private float sampleAt(int index) {
        if (index < 0) {
            return 0;
        }
        if (index >= sampleCount) {
            return 0;
        }
        // Maps bytes -128..127 onto 0..1; indexes outside the array read as 0.
        return (samples[index] + 128) / 255.0f;
    }
    
    public synchronized long awaitLoaded() {
        while (!loaded) {
            try {
                // Interrupts are ignored, so waiting goes on until finishLoad sets loaded.
                wait();
            }
            catch (InterruptedException ex) {
                // just retry
            }
        }
        return duration;
    }

    public float getSmoothed(float localX) {
        return smoothSample(localX * samplesPerPixel);
    }

    public long getPixelCount() {
        return Units.secondsToTicks(zoom);
    }

    public long getDuration() {
        return awaitLoaded();
    }

    public long getSampleRate() {
        return sampleRate;
    }

    public void setZoom(double pixelsPerSecond) {
        samplesPerPixel = (float)sampleCount / getPixelCount(); // [samples/pixels]
        windowSize = (float)(samplesPerPixel * pixelsPerSecond);
    }
    
    public synchronized void finishLoad(long duration, float sampleRate) {
        this.duration = duration;
        this.sampleRate = (long)sampleRate;
        loaded = true;
        this.notifyAll();
    }
    
}
