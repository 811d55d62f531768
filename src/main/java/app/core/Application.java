/*
 * Declares what an application host provides: its listener, lifecycle listener registration,
 * tagged logging, platform type, named preferences, runnable posting and graphics access.
 */
package app.core;

import com.badlogic.gdx.Graphics;

public interface Application {
	enum ApplicationType {
		Android, Desktop, HeadlessDesktop, Applet, WebGL, iOS
	}

	ApplicationListener getApplicationListener();

	void addLifecycleListener(LifecycleListener listener);

	void log(String tag, String message);

	void error(String tag, String message, Throwable exception);

	void debug(String tag, String message);

	ApplicationType getType();

	Preferences getPreferences(String name);

	void postRunnable (Runnable runnable);

	Graphics getGraphics();
}
