package com.un4seen.bass;

import net.sourceforge.javaflacencoder.FLACEncoder;
import net.sourceforge.javaflacencoder.FLACFileOutputStream;
import net.sourceforge.javaflacencoder.StreamConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stand-in for the native side of BASSenc_FLAC (Un4seen's libbassenc_flac, which BASSenc_FLAC.java loads): a
 * Robolectric shadow of its native methods (see src/test/resources/robolectric.properties). FLAC files are written
 * with java-flac-encoder, 16-bit.
 */
@Implements(BASSenc_FLAC.class)
public class ShadowBASSenc_FLAC {
    @Implementation
    protected static int BASS_Encode_FLAC_GetVersion() {
        return 0x02041100;
    }

    @Implementation
    protected static int BASS_Encode_FLAC_Start(int handle, String cmdline, int flags, BASSenc.ENCODEPROCEX proc, Object user) {
        // Always fails with BASS_ERROR_NOTAVAIL in this stub, whereas the real add-on starts an
        // encoder that feeds a callback.
        return BASS.err(BASS.BASS_ERROR_NOTAVAIL);
    }

    @Implementation
    protected static boolean BASS_Encode_FLAC_NewStream(int handle, String cmdline, int flags) {
        return BASS.fail(BASS.BASS_ERROR_NOTAVAIL);
    }

    @Implementation
    protected static int BASS_Encode_FLAC_StartFile(int handle, String cmdline, int flags, String file) {
        // Ignores cmdline and flags and always writes 16-bit samples, whereas the real add-on
        // takes its encoder options from cmdline.
        return BASSenc.start(handle, c -> new BASSenc.Enc() {
            final FLACEncoder flac = new FLACEncoder();
            final FLACFileOutputStream out = new FLACFileOutputStream(file);

            {
                flac.setStreamConfiguration(new StreamConfiguration(c.chans, StreamConfiguration.MIN_BLOCK_SIZE,
                        StreamConfiguration.DEFAULT_MAX_BLOCK_SIZE, c.freq, 16));
                flac.setOutputStream(out);
                flac.openFLACStream();
            }

            @Override
            void write(float[] buf, int frames, int chans) {
                int[] samples = new int[frames * chans];
                for (int i = 0; i < samples.length; i++) samples[i] = Math.max(-32768, Math.min(32767, Math.round(buf[i] * 32767)));
                flac.addSamples(samples, frames);
                try {
                    flac.encodeSamples(flac.fullBlockSamplesAvailableToEncode(), false);
                } catch (IOException ignored) {
                }
            }

            @Override
            void finish() throws IOException {
                flac.encodeSamples(flac.samplesAvailableToEncode(), true);
                out.close();
            }
        });
    }
}
