/*
 * Declares the native FLAC encoding calls of the BASS encoder add-on. The static block loads
 * bassenc before bassenc_flac when the class is first initialized, so both libraries must be
 * present before any call.
 */
package com.un4seen.bass;

public class BASSenc_FLAC {

	static
	{
		System.loadLibrary("bassenc");
		System.loadLibrary("bassenc_flac");
	}

	public static native int BASS_Encode_FLAC_GetVersion();

	public static final int BASS_ENCODE_FLAC_RESET = 0x1000000;

	public static native int BASS_Encode_FLAC_Start(int handle, String cmdline, int flags, BASSenc.ENCODEPROCEX proc, Object user);

	public static native int BASS_Encode_FLAC_StartFile(int handle, String cmdline, int flags, String filename);

	public static native boolean BASS_Encode_FLAC_NewStream(int handle, String cmdline, int flags);
}
