/*
 * Writes a project holding one audio file into an in-memory archive, then imports the archive back
 * on a background task. It checks that one more project exists with the same display name, the
 * same audio bytes and the audio file's recorded name.
 */
package app.project;

import static org.junit.Assert.assertEquals;

import app.audio2.AudioEntry;
import app.audio2.ProjectAudioList;
import app.dialog.DialogManager;
import app.project2.FolderNavigator;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;
import game.Game;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaveArchiveTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void localFiles() {
		// Local files go to a folder of this test only, so no project stays behind for other tests.
		Files files = new Lwjgl3Files();
		// Only local() is rerouted into the temporary folder; every other Files call goes to the
		// real desktop backend.
		Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Files.class},
				(p, m, a) -> m.getName().equals("local") ? new FileHandle(new File(folder.getRoot(), (String) a[0])) : m.invoke(files, a));
	}

	/** A .mc archive brings a project back as a new one, with its display names and audio files. */
	@Test
	public void anExportedProjectImportsAsANewProject() throws Exception {
		Game.init();
		String name = Game.getSession().createProject("Archived", false);
		Game.getProgress().getAudioList().createEntry("beat.wav").writeString("RIFF", false);
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		SaveArchive.writeArchive(archive, name);

		FolderNavigator projects = Game.getInput();
		int before = projects.getCount();
		SaveArchive.importAsync(new ByteArrayInputStream(archive.toByteArray()));
		// Polls every 25 ms for at most 200 rounds, about 5 s, while the loading dialog stays
		// open; the asserts then run whether or not it closed.
		for (int i = 0; i < 200 && DialogManager.isOpen(SaveArchive.LoadingScreen.class); i++) Thread.sleep(25);

		assertEquals(before + 1, projects.getCount());
		// The imported project sits at index before. getNameAt gives the key its audio folder is
		// looked up by, and getName gives the name shown.
		String copy = projects.getNameAt(before);
		assertEquals("Archived", projects.getName(before));
		FileHandle[] audio = ProjectAudioList.lookupProject(copy).list();
		assertEquals(1, audio.length);
		assertEquals("RIFF", audio[0].readString());
		assertEquals("beat.wav", Game.getSession().getNames().resolveName(AudioEntry.joinPath(copy, audio[0].name())));
	}
}
