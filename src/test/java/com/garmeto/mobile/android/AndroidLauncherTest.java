/*
 * Starts the launcher activity under Robolectric and waits for the project browser. It checks that
 * the add button is shown exactly when no project exists, and that Back at the root neither leaves
 * the browser nor finishes the activity. The activity is then destroyed and its loop thread joined
 * for up to 10 s.
 */
package com.garmeto.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.screen3.ScreenManager;
import app.screen4.MainMenu;
import app.ui.view.Widget;
import game.Game;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	@Test
	public void startsAtTheProjectBrowserAndBackAtItsRootKeepsIt() throws Exception {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		AndroidLauncher launcher = controller.get();
		long end = System.currentTimeMillis() + 60000;
		// Idles the main looper every 50 ms so work posted to it can run as startup proceeds;
		// after 60 s the loop gives up and the assert below fails instead of hanging.
		while (!(ScreenManager.getCurrent() instanceof MainMenu) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(ScreenManager.getCurrent() instanceof MainMenu);
		// The browser's root shows its "+" button for a new project exactly while it is empty.
		Field add = MainMenu.class.getDeclaredField("actionBar");
		add.setAccessible(true);
		Thread.sleep(500);
		assertEquals(Game.getInput().getCount() == 0, ((Widget) add.get(ScreenManager.getCurrent())).isActive());

		// At the browser's root Back is not taken by any screen, and the activity stays.
		launcher.onBackPressed();
		assertTrue(ScreenManager.isCurrent(MainMenu.class));
		assertFalse(launcher.isFinishing());

		controller.pause().stop().destroy();
		launcher.getLoop().join(10000);
	}
}
