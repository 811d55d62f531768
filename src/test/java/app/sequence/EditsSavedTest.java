package app.sequence;

import static org.junit.Assert.assertEquals;

import app.model.SliderItem;
import app.model.Train;
import app.timeline.ClipList;
import app.timeline.Track;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;
import game.Game;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EditsSavedTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A part placed and moved in the arrangement, a note added, moved and lengthened in the note editor: the reopened project has them so. */
	@Test
	public void arrangementAndNoteEditsAreInTheSavedProject() {
		Files files = new Lwjgl3Files();
		// Local files go to the test's folder; every other Files call goes to the real
		// Lwjgl3Files.
		Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Files.class},
				(p, m, a) -> m.getName().equals("local") ? new FileHandle(new File(folder.getRoot(), (String) a[0])) : m.invoke(files, a));
		Game.init();
		String song = Game.getSession().createProject("Song", false);
		Game.getProgress().addItem(new Track("Piano", 0));
		// The new track is the last item, and parts and notes refer to it by this index.
		int piano = Game.getProgress().itemCount() - 1;

		// As the arrangement does it: a part dropped at bar 1, row 0, then dragged a bar on and a row down.
		Train part = new Train(0, 0, piano);
		Game.getRecords().addTrain(part);
		part.setSelected(true);
		// Saved as start 3840 and segment width 1, as asserted below.
		Game.getRecords().shiftSelected(3840, 1);
		// As the note editor does it: a note made by a long press, dragged, then its end dragged.
		ClipList notes = Game.getLevelAt(piano).getClipList();
		// Start 0, pitch 60, length 480. After the shift: start 0 + 960 = 960, pitch 60 + 2 = 62.
		// After the trim: length 480 + 480 = 960.
		SliderItem note = new SliderItem(0, 60, 480, 100);
		notes.insertClip(note);
		note.setSelected(true);
		notes.shiftSelected(960, 2);
		notes.trimClip(480, true, 480);
		// Saved before reloading; loadProject reads back only what is in the file.
		Game.getSession().saveCurrent();

		Game.getSession().loadProject(song);
		Train saved = Game.getRecords().getClips().get(0);
		assertEquals(Arrays.asList(1, 3840, piano), Arrays.asList(saved.getSegmentWidth(), saved.getStart(), saved.getIndex()));
		SliderItem n = Game.getLevelAt(piano).getClipList().getClips().get(0);
		assertEquals(Arrays.asList(960, 62, 960), Arrays.asList(n.getStart(), n.getTrack(), n.getLength()));
	}
}
