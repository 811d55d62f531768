package app.hud;

import static game.core.GameThread.onGame;
import static game.core.GameThread.waitFor;
import static org.junit.Assert.assertEquals;

import app.model.Train;
import app.screen3.ScreenManager;
import app.screen4.MainMenu;
import app.timeline.Track;
import render.transition.WipeTransition;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.garmeto.mobile.android.AndroidLauncher;
import game.Game;
import game.core.GameScreen;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import ui.paging.PanelRegistry;

@RunWith(RobolectricTestRunner.class)
public class BoardGridTest {

	/** A drag of the mouse over 0.3 s as the window hands it to the game, moving 20 px a frame. */
	private static void drag(float x, float y, float toX, float toY) throws Exception {
		GameScreen screen = (GameScreen) Gdx.input.getInputProcessor();
		// Touches go to the screen on the game thread through onGame.
		onGame(() -> screen.touchDown((int) x, (int) y, 0, 0));
		for (int i = 1; i <= 10; i++) {
			// Step i lands i/10 of the way, so step 10 is exactly at the target.
			int stepX = (int) (x + (toX - x) * i / 10), stepY = (int) (y + (toY - y) * i / 10);
			Thread.sleep(30);
			onGame(() -> {
				Input window = Gdx.input;
				// For this one event, the getDelta calls return 20 and all other calls go to the
				// window's input. The window's input is restored right after.
				Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
						(p, m, a) -> m.getName().startsWith("getDelta") ? 20 : m.invoke(window, a));
				screen.touchDragged(stepX, stepY, 0);
				Gdx.input = window;
			});
		}
		onGame(() -> screen.touchUp((int) toX, (int) toY, 0, 0));
	}

	/** Only a drag that begins on a track row takes that track; one that begins on the song pans it. */
	@Test
	public void panOfTheSongPlacesNoPartAndATrackDraggedOntoItPlacesOne() throws Exception {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		waitFor(() -> ScreenManager.getCurrent() instanceof MainMenu);
		onGame(() -> Game.startGame(Game.getSession().createProject("Song", false), new WipeTransition()));
		waitFor(() -> ScreenManager.isCurrent(MainScreen.class));
		onGame(() -> {
			Game.getProgress().addItem(new Track("Bass", 0));
			Game.getProgress().addItem(new Track("Lead", 0));
		});
		// Gives the two new tracks time to show before positions are read from the panels.
		Thread.sleep(1500);
		ItemBar song = PanelRegistry.getInstance(ItemBar.class);
		BoardGrid tracks = PanelRegistry.getInstance(BoardGrid.class);
		float songX = song.getDrawX() + song.widthDim.evaluate() * 0.5f, songY = song.getDrawY() + song.heightDim.evaluate() * 0.3f;
		// 1.5 row heights down is the middle of the second row, Lead at index 1.
		float rowX = tracks.widthDim.evaluate() * 0.5f, leadY = tracks.getDrawY() + tracks.getItemSize() * 1.5f;

		// A pan of the song, and one released over the track list: no part, the tracks keep their order.
		drag(songX, songY, songX + 100, songY + 60);
		// Starts on the song, so it pans even though it ends over the Lead row.
		drag(songX, songY, rowX, leadY);
		assertEquals(0, Game.getRecords().getClips().size());
		// Lead still at index 1 shows the tracks were not reordered.
		assertEquals("Lead", Game.getLevelAt(1).getName());

		// The Lead row dragged onto the song places one part of Lead.
		drag(rowX, leadY, songX, songY);
		assertEquals(1, Game.getRecords().getClips().size());
		Train part = Game.getRecords().getClips().get(0);
		// Index 1 is the Lead track the drag started on.
		assertEquals(1, part.getIndex());

		controller.pause().stop().destroy();
		// Waits up to 10 s for the game loop thread to end.
		controller.get().getLoop().join(10000);
	}
}
