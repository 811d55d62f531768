/*
 * Declares the callbacks an application receives: create, resize, render, pause, resume and
 * dispose.
 */
package app.core;

public interface ApplicationListener {
	void create();

	void resize (int width, int height);

	void render ();

	void pause ();

	void resume ();

	void dispose ();
}
