/*
 * Boots the Android launcher under Robolectric, waits for the main menu, then on the game thread
 * adds a track, registers sounds with the last one as the cursor, opens the hotbar screen and
 * selects slot 1. It presses that slot through reflection, runs the popup menu's fourth action and
 * applies the selection. It then checks that two sounds remain and that the cursor still points at
 * the chosen one, before tearing the activity down.
 */
package app.game2;

import static game.core.GameThread.onGame;
import static game.core.GameThread.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.screen3.ScreenManager;
import app.screen4.MainMenu;
import app.timeline.Track;
import app.widget.PopupMenu;
import com.garmeto.mobile.android.AndroidLauncher;
import game.Game;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stops.Stop;
import style.StyleList;

@RunWith(RobolectricTestRunner.class)
public class SoundsTest {

	/**
	 * getDeclaredField searches only the owner's own class, so fields inherited from a superclass
	 * are not found here.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void removingTheNewChoiceKeepsTheChosenSound() throws Exception {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		waitFor(() -> ScreenManager.getCurrent() instanceof MainMenu);
		HotbarScreen sounds = ScreenManager.getScreen(HotbarScreen.class);
		Stop chosen = new Stop("Bright Acoustic Piano", 1, 0, 0);
		// A track's Sounds list of three, its last one chosen, and the second tapped as a new choice.
		onGame(() -> {
			Game.getProgress().addItem(new Track("Melody", 0));
			Game.selectLevel(Game.getProgress().itemCount() - 1, true);
			Game.getLevelInfo().register(new Stop("Celesta", 8, 0, 0));
			Game.getCurrentLevel().setCursor(Game.getLevelInfo().register(chosen));
			sounds.open(null);
			sounds.selectSlot(1, false);
		});

		// The new choice's hold menu: Remove. The chosen sound stays chosen.
		Object list = field(sounds, "slotList");
		// onPress is looked up reflectively and made accessible, and invoking it on index 1 opens
		// that slot's hold menu.
		Method hold = list.getClass().getDeclaredMethod("onPress", int.class, int.class, int.class);
		hold.setAccessible(true);
		onGame(() -> {
			try {
				hold.invoke(list, 1, 0, 0);
				((Runnable[]) field(ScreenManager.getScreen(PopupMenu.class), "actions"))[3].run();
			} catch (Exception e) {
				// Checked reflection exceptions are wrapped as unchecked ones so that the lambda
				// body can rethrow them.
				throw new RuntimeException(e);
			}
			sounds.applySelection();
		});
		StyleList<Stop> stops = Game.getLevelInfo();
		assertEquals(2, stops.size());
		// assertSame checks that the cursor index still points at the same Stop object after the
		// removal, not merely at an equal one.
		assertSame(chosen, stops.get(Game.getCurrentLevel().getCursor()));

		controller.pause().stop().destroy();
		// Waits up to ten seconds for the game loop to end after destroy.
		controller.get().getLoop().join(10000);
	}
}
