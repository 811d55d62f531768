package app.screen4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.dialog.BaseWidget;
import app.dialog.DialogManager;
import app.screen3.ScreenManager;
import app.screens.ResultScreen;
import app.ui.view.Widget;
import app.widget.PopupMenu;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import game.Game;
import game.Progress;
import game.core.HudRenderer;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The project browser's menus and dialogs, used as a tap would, on projects kept in a folder of this test. */
public class ProjectBrowserTest {
	/**
	 * Each test gets a fresh folder, so projects, preferences and the bin never carry over between
	 * tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private InventoryScreen grid;

	@Before
	public void setUp() throws Exception {
		Files files = new Lwjgl3Files();
		// Only local files go to the test's folder; every other Files call is passed on to the
		// real Lwjgl3Files.
		Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Files.class},
				(p, m, a) -> m.getName().equals("local") ? new FileHandle(new File(folder.getRoot(), (String) a[0])) : m.invoke(files, a));
		// Only getPreferences is served, from a file in the test's folder; every other Application
		// call answers null.
		Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.class},
				(p, m, a) -> m.getName().equals("getPreferences") ? new Lwjgl3Preferences(new FileHandle(new File(folder.getRoot(), (String) a[0]))) : null);
		// No pointer is down; every position reads 0.
		Gdx.input = (Input) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Input.class},
				(p, m, a) -> m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);
		// Layout reads these statics, so they are set before Game.init builds the screens.
		HudRenderer.insetRight = 1280;
		HudRenderer.insetTop = 720;
		Progress.load();
		Game.init();
		// The project grid is the main menu's private field "inventory", read by reflection.
		grid = field(ScreenManager.getScreen(MainMenu.class), "inventory");
	}

	/**
	 * Walks up from the owner's own class, so a field of a subclass hides one of the same name
	 * higher up. A name no class declares fails with a NullPointerException once the walk passes
	 * Object.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return (T) f.get(owner);
				}
			}
		}
	}

	/** Long-presses a cell of the grid and picks a row of its menu. */
	private void pick(int cell, int row) throws Exception {
		// A long press opens the PopupMenu screen. Its rows are the entries of the actions array,
		// in order.
		grid.onCellPressed(cell, 0, 0);
		Runnable[] actions = field(ScreenManager.getScreen(PopupMenu.class), "actions");
		actions[row].run();
	}

	/** Taps a widget of the dialog at its middle. */
	private static void tap(BaseWidget dialog, String name) throws Exception {
		Widget w = field(dialog, name);
		// Widget positions are relative to the dialog, so both offsets are added. The cast drops
		// any fraction.
		int x = (int) (dialog.xPosition.evaluate() + w.xPosition.evaluate() + w.widthDim.evaluate() / 2);
		int y = (int) (dialog.yPosition.evaluate() + w.yPosition.evaluate() + w.heightDim.evaluate() / 2);
		DialogManager.touchDown(x, y, 0);
		DialogManager.touchUp(x, y, 0);
	}

	/** Clears and types into the open dialog's field (unless text is null), then taps one of its buttons. */
	private static void answer(String text, String button) throws Exception {
		BaseWidget dialog = DialogManager.getTop();
		dialog.update(1000);
		if (text != null) {
			// The create dialog's field is named nameInput; every other dialog's is textField.
			tap(dialog, dialog instanceof ResultScreen ? "nameInput" : "textField");
			// Twenty backspaces clear only a field of at most 20 characters.
			for (int i = 0; i < 20; i++) DialogManager.typeChar('\b');
			for (char c : text.toCharArray()) DialogManager.typeChar(c);
		}
		tap(dialog, button);
		// A closed dialog leaves the screen once faded out (the new project's opening is not followed here).
		if (!DialogManager.isActive(dialog)) ScreenManager.getCurrent().getComponents().remove(dialog);
	}

	private String name(int cell) {
		return Game.getInput().getName(cell);
	}

	@Test
	public void projectIsMadeRenamedBinnedRestoredAndDeleted() throws Exception {
		// "+": an empty name is refused, a given one makes the project's file
		ResultScreen create = DialogManager.getInstance(ResultScreen.class);
		create.loadState();
		answer("", "actionButton");
		assertTrue(DialogManager.isActive(create));
		// The refused name made no project.
		assertEquals(0, Game.getInput().getCount());
		answer("Song", "actionButton");
		assertFalse(DialogManager.isActive(create));
		// The file name, unlike the shown name, stays the same through the rename, so it is used
		// for the checks on disk below.
		String file = Game.getInput().getNameAt(0);
		assertTrue(Game.getInput().getProject(file).exists());

		// Rename, then Delete: the project goes into the recycle bin
		pick(0, 0);
		// Row 0 of a project's menu is Rename; rightButton confirms the new name.
		answer("Tune", "rightButton");
		// Row 2 is Delete. secondButton confirms it and moves the project into a bin, which takes
		// slot 0.
		pick(0, 2);
		answer(null, "secondButton");
		assertTrue(Game.getInput().isRecycleAt(0));
		// read back from the files, as the next start of the app does
		Game.init();
		// Entering the bin, cell 0, lists its contents: the renamed project.
		grid.onCellDragged(0, 0, 0);
		assertEquals("Tune", name(0));

		// Restore brings it back and drops the empty bin
		pick(0, 0);
		// Restoring the last project removes the bin and leaves the view at the root.
		assertTrue(Game.getInput().isAtRoot());
		assertEquals(1, Game.getInput().getCount());
		assertFalse(Game.getInput().isFolderAt(0));
		assertEquals("Tune", name(0));

		// Deleted from the bin, it is gone with its file
		pick(0, 2);
		answer(null, "secondButton");
		grid.onCellDragged(0, 0, 0);
		// Inside the bin, Delete is row 1, and confirming it removes the file as well.
		pick(0, 1);
		answer(null, "secondButton");
		assertEquals(0, Game.getInput().getCount());
		assertFalse(Game.getInput().getProject(file).exists());
		Game.init();
		assertEquals(0, Game.getInput().getCount());
	}

	@Test
	public void boughtFoldersTakeProjectsAndAreNotDeletedWhileTheyHoldOne() throws Exception {
		// One awarded point per unit of cost is enough to buy the folder feature.
		for (int i = 0; i < Progress.getFeatureCost(10); i++) Progress.awardPoints();
		Progress.unlockFeature(10);
		Game.getSession().createProject("Song", false);
		grid.promptSort();
		answer("Drafts", "rightButton");
		// The new folder comes after the project, at index 1.
		assertTrue(Game.getInput().isFolderAt(1));

		// the project dropped on the folder; the folder's Delete then opens no dialog and keeps it
		Game.getInput().moveItem(0, 1);
		pick(0, 1);
		assertNull(DialogManager.getTop());
		// Re-reading from the files shows the folder and its project were both kept.
		Game.init();
		assertEquals(1, Game.getInput().getCount());
		assertEquals("Drafts", name(0));
		grid.onCellDragged(0, 0, 0);
		assertEquals("Song", name(0));
	}
}
