/*
 * Builds a waveform overview of an audio file on a background thread that the constructor starts.
 * It decodes the file with BASS and reports the duration and sample rate to the Waveform. It then
 * either loads cached level bytes from the wave file or measures RMS levels chunk by chunk and
 * saves them there. cancelAnalysis bumps a shared counter, and each running analysis stops and
 * skips saving once that counter differs from the value it captured.
 */
package app.audio;

import app.timing.Units;

import android.content.Context;

import app.audio2.Waveform;

import com.un4seen.bass.BASS;

import java.io.File;

public class WaveformAnalyzer {

    private final com.badlogic.gdx.files.FileHandle track;
    private final Waveform waveform;
    private final int startGeneration = generation;
    private int streamHandle;
    private double durationSeconds;
    // Incremented to stop analyses that are still running
    private static int generation;

    public WaveformAnalyzer(Context context, com.badlogic.gdx.files.FileHandle track, Waveform waveform) {
        this.track = track;
        this.waveform = waveform;
        new Thread(() -> startAnalysis(context)).start();
    }

    private void analyzeStream(Context context) {
        streamHandle = BASS.BASS_StreamCreateFile(new File(context.getFilesDir(), track.path()).getPath(), 0, 0,
                BASS.BASS_STREAM_DECODE);
        BASS.FloatValue rate = new BASS.FloatValue();
        if (!BASS.BASS_ChannelGetAttribute(streamHandle, BASS.BASS_ATTRIB_FREQ, rate)) {
            rate.value = 44100;
        }
        long length = BASS.BASS_ChannelGetLength(streamHandle, BASS.BASS_POS_BYTE);
        durationSeconds = BASS.BASS_ChannelBytes2Seconds(streamHandle, length);
        waveform.finishLoad(Units.secondsToMicros(durationSeconds), rate.value);
        com.badlogic.gdx.files.FileHandle waveFile = Waveform.getWaveFile(track);
        if (waveFile.exists()) {
            waveform.samples = waveFile.readBytes();
            waveform.sampleCount = waveform.samples.length;
            waveform.zoom = durationSeconds;
        } else {
            readWaveform(length);
        }
        BASS.BASS_StreamFree(streamHandle);
    }

    private void readWaveform(long length) {
        // About 882 levels per second, clamped to 1024..1048576: 60 s gives 52920, while 1 s gives
        // 882 and is raised to 1024.
        int desiredSamples = (int) (441 * durationSeconds * 2);
        desiredSamples = com.badlogic.gdx.math.MathUtils.clamp(desiredSamples, 1024, 1048576);
        long bytesPerSample = length / desiredSamples;
        long minBytes = BASS.BASS_ChannelSeconds2Bytes(streamHandle, 0.001);
        // Each level covers at least 1 ms of audio, so very short files are not split into smaller
        // chunks.
        if (bytesPerSample < minBytes) bytesPerSample = minBytes;
        float seconds = (float) BASS.BASS_ChannelBytes2Seconds(streamHandle, bytesPerSample);
        // Ten percent headroom over the target, e.g. 58212 for 52920, because rounding the chunk
        // size down can yield more levels than planned; the loop also stops once the buffer is
        // full.
        int bufferSize = desiredSamples + desiredSamples / 10;
        waveform.samples = new byte[bufferSize];
        waveform.sampleCount = 0;
        float[] values = new float[1];
        do {
            BASS.BASS_ChannelGetLevelEx(streamHandle, values, seconds, BASS.BASS_LEVEL_MONO | BASS.BASS_LEVEL_RMS);
            // Maps an RMS level in 0..1 to a signed byte: 0 gives -128 and 1 gives 127.
            waveform.samples[waveform.sampleCount] = (byte) (values[0] * 255 - 128);
            waveform.sampleCount++;
            long pos = BASS.BASS_ChannelGetPosition(streamHandle, BASS.BASS_POS_BYTE);
            waveform.zoom = BASS.BASS_ChannelBytes2Seconds(streamHandle, pos);
        } while (BASS.BASS_ChannelIsActive(streamHandle) != 0 && waveform.sampleCount < bufferSize &&
                 startGeneration == generation);
        waveform.zoom = durationSeconds;
        // A cancelled scan keeps its partial samples in memory but writes no cache file, so a
        // later run scans the file again.
        if (startGeneration == generation) {
            com.badlogic.gdx.files.FileHandle waveFile = Waveform.getWaveFile(track);
            waveFile.writeBytes(waveform.samples, 0, waveform.sampleCount, false);
        }
    }

    private void startAnalysis(Context context) {
        analyzeStream(context);
    }

    public static void cancelAnalysis() {
        generation++;
    }
}
