package com.garmeto.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import app.GameApp;
import app.audio.BassPlayer;
import app.audio.Tone;
import app.audio2.AudioEntry;
import app.audio2.ProjectAudioList;
import app.dialog.BaseWidget;
import app.dialog.DialogManager;
import app.timeline.Clip;
import app.timeline.Track;
import app.ui.view.Widget;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;
import game.Game;
import game.core.HudRenderer;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AudioImportTest {

	/** Taps a widget of the dialog at its middle. */
	private static void tap(BaseWidget dialog, String name) throws Exception {
		Field f = dialog.getClass().getDeclaredField(name);
		f.setAccessible(true);
		Widget w = (Widget) f.get(dialog);
		int x = (int) (dialog.xPosition.evaluate() + w.xPosition.evaluate() + w.widthDim.evaluate() / 2);
		int y = (int) (dialog.yPosition.evaluate() + w.yPosition.evaluate() + w.heightDim.evaluate() / 2);
		DialogManager.touchDown(x, y, 0);
		DialogManager.touchUp(x, y, 0);
	}

	/** A WAV picked for the audio import becomes one of the project's audio files, named as typed, and a clip of its length. */
	@Test
	public void pickedWavBecomesAProjectAudioFileAndAClip() throws Exception {
		// Built without setup, so no lifecycle runs and the game loop is not started.
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
		// Local files are in the launcher's files dir, the working folder, as the audio analysis reads them.
		Gdx.files = new Lwjgl3Files();
		// No pointer is down; every int query reads 0 and every boolean false.
		Gdx.input = (Input) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Input.class},
				(p, m, a) -> m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);
		HudRenderer.insetRight = 1280;
		HudRenderer.insetTop = 720;
		Game.init();
		// The import runs through the launcher as host and through a BassPlayer on it.
		GameApp.host = launcher;
		GameApp.settings = new BassPlayer(launcher);
		String project = Game.getSession().createProject("Song", false);
		// A second and a half of a 440 Hz tone, 44.1 kHz mono.
		File wav = new File(launcher.getCacheDir(), "tone.wav");
		// 66150 samples at 44100 per second is 1.5 s.
		Tone.write(wav, 0, 66150);

		try {
			// The picker answers the launcher's request with the file; the name dialog is answered with "Beat".
			launcher.onSessionStart();
			// The import starts the picker as an activity for result. The test answers it in the
			// picker's place.
			ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
			assertEquals(4738, request.requestCode);
			shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wav)));
			BaseWidget dialog = DialogManager.getTop();
			// One update of 1000 is given before the dialog's positions are read.
			dialog.update(1000);
			tap(dialog, "textField");
			// Twenty backspaces clear only a field of at most 20 characters.
			for (int i = 0; i < 20; i++) DialogManager.typeChar('\b');
			for (char c : "Beat".toCharArray()) DialogManager.typeChar(c);
			tap(dialog, "rightButton");
			ProjectAudioList audio = Game.getProgress().getAudioList();
			// The import finishes off the test thread. Polls up to 200 times 25 ms, 5 s, running
			// the main looper each time.
			for (int i = 0; i < 200 && audio.getCount() == 0; i++) {
				Thread.sleep(25);
				ShadowLooper.idleMainLooper();
			}

			FileHandle[] files = ProjectAudioList.lookupProject(project).list();
			assertEquals(1, files.length);
			// The same byte length as the picked WAV shows the whole file was copied.
			assertEquals(wav.length(), files[0].length());
			AudioEntry entry = audio.getEntry(0);
			// The entry's cached name is the one typed, not the file's name.
			assertEquals("Beat", entry.readCache());

			// Placed from the project's audio files as the clip editor places it, and kept in the saved project.
			Track track = new Track("Audio", 2);
			Game.getProgress().appendItem(track);
			track.getClipManager().addEntry(entry);
			// Reloading reads the appended track back as the project's last item.
			Game.getSession().loadProject(project);
			Clip clip = Game.getProgress().itemAt(Game.getProgress().itemCount() - 1).getClipManager().getClips().get(0);
			// A duration in microseconds: 1.5 s is 1,500,000, within 1000.
			assertEquals(1_500_000, clip.getDuration(), 1000);
		} finally {
			// the project leaves the shared working folder with its audio files
			Game.getSession().deleteProjectAt(Game.getInput().getCount() - 1);
		}
	}
}
