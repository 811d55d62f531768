/*
 * Stand-in for the ads and consent controller, whose ad service can't be had here. It has no ad
 * to show: it is never ready or running, a requested rewarded ad ends unfinished, and no
 * interstitial is shown, so it never awards points and never records a pause by itself.
 */
package app.engine;

import app.GameApp;
import com.garmeto.mobile.android.AndroidLauncher;

public class GameEngine {
	/** The consent form; reloading it has nothing to fetch. */
	public static class Consent {
		public void reload() {
		}
	}

	public final Consent engine = new Consent();

	public GameEngine(AndroidLauncher launcher) {
	}

	/** Whether a rewarded ad is loaded: never. */
	public boolean isReady() {
		return false;
	}

	/** Whether rewarded ads can be shown now: never. */
	public boolean isRunning() {
		return false;
	}

	/** Shows a rewarded ad; with none to show the request ends without a reward. */
	public void start() {
		GameApp.cancelPending();
	}

	/** Shows an interstitial unless ads are off; there is none, so nothing is shown. */
	public void pause() {
	}

	/** Turns ads off (ad-free feature owned) or on; with no ads there is nothing to turn. */
	public void setMuted(boolean muted) {
	}
}
