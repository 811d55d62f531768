package game.core;

import com.badlogic.gdx.Gdx;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;

/** Steps of a test on the started program: run on the game's thread, or wait for its state. */
public final class GameThread {
	/** Runs the step on the game's thread and waits for it. */
	public static void onGame(Runnable step) throws Exception {
		// Through a FutureTask, a failure in the step comes back from get as an
		// ExecutionException.
		FutureTask<Void> task = new FutureTask<>(step, null);
		Gdx.app.postRunnable(task);
		// After 10 s without a result, get throws a TimeoutException.
		task.get(10, TimeUnit.SECONDS);
	}

	/** Lets the Android main looper run until the condition holds, for at most a minute. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		// Returns without error when the minute runs out, so the caller must check the condition
		// itself.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}
}
