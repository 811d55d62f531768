package com.un4seen.bass;

import java.io.IOException;

/**
 * Stand-in for Un4seen's BASSenc_OGG (native Ogg Vorbis encoder add-on of BASSenc): Ogg Vorbis files through the
 * command-line encoder oggenc (Debian's vorbis-tools), fed the channel's data as 16-bit PCM on its standard input.
 * The options are not read.
 */
public class BASSenc_OGG {
    public static int BASS_Encode_OGG_GetVersion() {
        return 0x02041100;
    }

    /**
     * Like the options, the flags argument is ignored here.
     */
    public static int BASS_Encode_OGG_StartFile(int handle, String options, int flags, String file) {
        return BASSenc.start(handle, c -> new BASSenc.Enc() {
            final Process oggenc = new ProcessBuilder("oggenc", "-Q", "-r", "-R", "" + c.freq, "-C", "" + c.chans, "-B", "16",
                    "-o", file, "-").redirectError(ProcessBuilder.Redirect.INHERIT).start();

            @Override
            void write(float[] buf, int frames, int chans) {
                try {
                    oggenc.getOutputStream().write(pcm16(buf, frames * chans));
                } catch (IOException ignored) {
                }
            }

            @Override
            void finish() throws IOException {
                oggenc.getOutputStream().close();
                oggenc.onExit().join();
            }
        });
    }
}
