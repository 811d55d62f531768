package com.un4seen.bass;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for Un4seen's BASSenc_MP3 (native LAME encoder add-on of BASSenc): MP3 files through jump3r, a Java LAME.
 * Of the LAME options only "-b kbps" is read.
 */
public class BASSenc_MP3 {
    public static int BASS_Encode_MP3_GetVersion() {
        return 0x02041100;
    }

    /**
     * The flags argument is not read, so BASS_ENCODE_* options given there have no effect. LAME
     * always receives 16-bit PCM.
     */
    public static int BASS_Encode_MP3_StartFile(int handle, String options, int flags, String file) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("-b\\s*(\\d+)").matcher(options == null ? "" : options);
        int kbps = m.find() ? Integer.parseInt(m.group(1)) : 128;
        return BASSenc.start(handle, c -> new BASSenc.Enc() {
            final LameEncoder lame = new LameEncoder(new AudioFormat(c.freq, 16, c.chans, true, false), kbps,
                    LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
            final FileOutputStream out = new FileOutputStream(file);
            final byte[] mp3 = new byte[lame.getMP3BufferSize()];

            @Override
            void write(float[] buf, int frames, int chans) {
                byte[] pcm = pcm16(buf, frames * chans);
                try {
                    for (int at = 0; at < pcm.length; at += lame.getPCMBufferSize()) {
                        out.write(mp3, 0, lame.encodeBuffer(pcm, at, Math.min(lame.getPCMBufferSize(), pcm.length - at), mp3));
                    }
                } catch (IOException ignored) {
                }
            }

            @Override
            void finish() throws IOException {
                out.write(mp3, 0, lame.encodeFinish(mp3));
                lame.close();
                out.close();
            }
        });
    }
}
