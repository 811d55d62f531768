package game.core;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import java.util.concurrent.atomic.AtomicReference;

/** Runs a check on the GL thread of a small hidden window, closes it, and rethrows what failed. */
public final class HiddenWindow {
	public static void run(Runnable check) throws Throwable {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Lwjgl3ApplicationConfiguration window = new Lwjgl3ApplicationConfiguration();
		window.setInitialVisible(false);
		window.setWindowedMode(64, 64);
		window.disableAudio(true);
		// The Lwjgl3Application constructor runs the window's loop and returns only after exit, so
		// the failure is set by the time it is read.
		new Lwjgl3Application(new ApplicationAdapter() {
			@Override
			public void create() {
				try {
					check.run();
				} catch (Throwable t) {
					failure.set(t);
				}
				// Exits even after a failure, otherwise the constructor would never return.
				Gdx.app.exit();
			}
		}, window);
		if (failure.get() != null) throw failure.get();
	}
}
