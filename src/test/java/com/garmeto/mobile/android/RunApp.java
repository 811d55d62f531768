package com.garmeto.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program as Android would: AndroidLauncher built under Robolectric, its game in a
 * window, running until the window is closed. Not part of the test run; the README gives the
 * command that starts it.
 *
 * It also plays the system document picker's part: a file to open is the one named by the system
 * property {@code pick} (cancelled when it is not set), and a file to create gets the suggested
 * name in the working folder.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() throws InterruptedException {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		// Polls every 20 ms until the game's loop thread ends, answering each picker request as it
		// comes.
		while (launcher.getLoop().isAlive()) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
			if (request != null) answer(launcher, request.intent);
			Thread.sleep(20);
		}
	}

	private static void answer(AndroidLauncher launcher, Intent request) {
		// A chooser carries the picker's intent in EXTRA_INTENT; a request without one is the
		// picker's intent itself.
		Intent picker = request.getParcelableExtra(Intent.EXTRA_INTENT);
		if (picker == null) picker = request;
		File file = null;
		if (Intent.ACTION_CREATE_DOCUMENT.equals(picker.getAction())) {
			// A relative suggested name resolves against the working folder.
			file = new File(picker.getStringExtra(Intent.EXTRA_TITLE)).getAbsoluteFile();
		} else if (System.getProperty("pick") != null) {
			file = new File(System.getProperty("pick")).getAbsoluteFile();
		}
		// With no file, there is no result data, and the answer is RESULT_CANCELED.
		Intent result = file == null ? null : new Intent().setData(Uri.fromFile(file));
		System.out.println("Picker " + picker.getAction() + ": " + (file == null ? "cancelled" : result.getData()));
		// The result answers the request as started, not the picker intent taken from inside it.
		shadowOf(launcher).receiveResult(request, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
	}
}
