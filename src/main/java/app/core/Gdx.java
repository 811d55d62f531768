package app.core;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;

/**
 * Global access to the currently active application services.
 */
public class Gdx {

	/**
	 * These fields are null until assigned, and nothing here assigns them.
	 */
	public static Application app;

	/** the currently active {@link Audio} implementation **/
	public static Audio audio;

	/** the currently active {@link Graphics} implementation **/
	public static Graphics graphics;

	/** the currently active {@link Files} implementation **/
	public static Files files;

	/** the currently active {@link Input} implementation **/
	public static Input input;

	/** the currently active {@link Net} implementation **/
	public static Net net;

	/**
	 * gl20 and gl30 are both declared as GL20.
	 */
	public static GL20 gl20;

	public static GL20 gl30;

	public static GL20 gl;
}
