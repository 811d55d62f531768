package com.garmeto.mobile.extra;

/**
 * Playback state of the song or section, shared by the play buttons and the playheads.
 */
public class IsPlaying {
	/**
	 * Both are false when stopped. NoteArea draws its playhead while either one is set.
	 */
	public static boolean isPlaying, isPaused;
}
