/*
 * Checks that unlocking a feature spends points earned from rewarded actions and that the result
 * survives reloading Progress. Preferences live in files in a fresh temp folder and are read anew
 * on each getPreferences. Every boolean method of the host answers true, so a requested action can
 * be finished at once.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.GameApp;
import app.GameHost;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import java.io.File;
import java.lang.reflect.Proxy;
import org.junit.Before;
import org.junit.Test;

public class ProgressTest {

    @Before
    public void setUp() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("progress").toFile();
        // Each getPreferences reads the file again, as a new run of the app would.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class},
                (p, m, a) -> m.getName().equals("getPreferences")
                        ? new Lwjgl3Preferences(new FileHandle(new File(dir, (String) a[0]))) : null);
        // A host whose rewarded action is ready and runs at once.
        GameApp.host = (GameHost) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{GameHost.class},
                (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.TRUE : null);
        // Each test starts from the empty preferences of its new folder.
        Progress.load();
    }

    /**
     * Requests the action and then finishes it, the path that awards any points.
     */
    private static void completeRewardedAction(int action) {
        GameApp.requestAction(action);
        GameApp.finishPending();
    }

    @Test
    public void featureCostsItsPointsAndStaysOwnedAfterReload() {
        int cost = Progress.getFeatureCost(3);
        Progress.unlockFeature(3);
        // With no points yet, this first unlockFeature leaves isLocked false.
        assertFalse(Progress.isLocked(3));

        // Action 2 awards no points, as the check below shows.
        completeRewardedAction(2);
        assertEquals(0, Progress.getPoints());
        // Each action 1 adds getBonus points: if the cost were 5 and the bonus 2, this loop would
        // leave 10.
        for (int i = 0; i < cost; i++) completeRewardedAction(1);
        assertEquals(cost * Progress.getBonus(), Progress.getPoints());

        assertTrue(Progress.canUnlock(3));
        Progress.unlockFeature(3);
        assertTrue(Progress.isLocked(3));
        // Unlocking takes exactly the cost: 10 - 5 = 5 in the example above.
        assertEquals(cost * Progress.getBonus() - cost, Progress.getPoints());

        // Reads the preferences files again, as a new run of the app would.
        Progress.load();
        assertTrue(Progress.isLocked(3));
        // A feature already taken can't be unlocked again, and feature 4 is untouched.
        assertFalse(Progress.canUnlock(3));
        assertFalse(Progress.isLocked(4));
    }
}
