package com.un4seen.bass;

/**
 * Stand-in for Un4seen's BASSenc_OGG (native Ogg Vorbis encoder add-on of BASSenc). No Java Vorbis encoder is
 * served by the registries here, so starting one fails with BASS_ERROR_NOTAVAIL.
 */
public class BASSenc_OGG {
    public static int BASS_Encode_OGG_GetVersion() {
        return 0x02041100;
    }

    public static int BASS_Encode_OGG_StartFile(int handle, String options, int flags, String file) {
        return BASS.err(BASS.BASS_ERROR_NOTAVAIL);
    }
}
