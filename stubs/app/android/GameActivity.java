/*
 * Stand-in for libGDX's AndroidApplication. The Android backend needs a device's GL surface and
 * Android native libraries, so this Activity hands the ApplicationListener to libGDX's LWJGL3
 * desktop backend instead, in a window on its own thread, and passes the Activity's
 * pause, resume and destroy on to it. The Escape key stands in for the device's Back key.
 */
package app.android;

import android.app.Activity;
import android.content.Context;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class GameActivity extends Activity {
	private ApplicationListener listener;
	private Thread loop;

	/**
	 * config goes unused here; AndroidApplication applies its sensor, immersive-mode and wakelock
	 * settings.
	 */
	public void initialize(ApplicationListener listener, GameActivityConfig config) {
		this.listener = listener;
		Lwjgl3ApplicationConfiguration window = new Lwjgl3ApplicationConfiguration();
		window.setTitle(String.valueOf(getTitle()));
		// Fixed window size, where Android fills the device screen.
		window.setWindowedMode(720, 1280);
		ApplicationListener withBack = new ApplicationListener() {
			public void create() { listener.create(); }
			public void resize(int width, int height) { listener.resize(width, height); }
			public void render() {
				if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) onBackPressed();
				listener.render();
			}
			public void pause() { listener.pause(); }
			public void resume() { listener.resume(); }
			public void dispose() { listener.dispose(); }
		};
		loop = new Thread(() -> new Lwjgl3Application(withBack, window), "gdx-window");
		loop.start();
	}

	public Context getContext() {
		return this;
	}

	/** As on Android, libGDX's local files live in the files dir: here the working directory. */
	@Override
	public java.io.File getFilesDir() {
		return new java.io.File("").getAbsoluteFile();
	}

	/** The thread that runs the window until it is closed. */
	public Thread getLoop() {
		return loop;
	}

	@Override
	protected void onPause() {
		super.onPause();
		post(() -> listener.pause());
	}

	@Override
	protected void onResume() {
		super.onResume();
		post(() -> listener.resume());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		post(() -> Gdx.app.exit());
	}

	private void post(Runnable runnable) {
		if (listener != null && Gdx.app != null) {
			Gdx.app.postRunnable(runnable);
		}
	}
}
