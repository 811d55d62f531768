/*
 * Slides a captured copy of one screen vertically against another as a Tween advances. Each frame
 * draws the staying screen, renders the shared buffer and clears with the configured color. It
 * then draws the other screen and draws the buffer at a sine-eased vertical offset. Reversed swaps
 * which screen plays which role.
 */
package render.transition;

import com.badlogic.gdx.Gdx;

import app.screen3.Screen;
import app.screen3.ScreenManager;

import app.ui2.BufferRenderer;
import app.ui2.Tween;

import game.core.AppConfig;
import game.core.GameScreen;
import game.core.HudRenderer;

/*
 * uses shared buffer to animate a copy of the lower screen slipping out
 */
public class BounceTransition implements Transition{

	private final Tween wipe;
	private final boolean reversed;
	private final int duration;
	/**
	 * Static and created on first construction, so all instances share one buffer.
	 */
	private static BufferRenderer sharedRenderer;
	
	public BounceTransition() {
		this(false);
	}
	
	public BounceTransition(boolean reversed) {
		// Default timing is 225, in the Tween's units.
		this(reversed, 225);
	}
	
	public BounceTransition(boolean reversed, int duration) {
		this.reversed = reversed;
		this.duration = duration;
		wipe = new Tween(duration, reversed);
		initRenderer();
	}
	
	private static void initRenderer() {
		if (sharedRenderer == null)
			sharedRenderer = new BufferRenderer();
	}

	@Override
	public void reset() {
		wipe.initValue();
	}

	@Override
	public Transition reverse() { return new BounceTransition(!reversed, duration); }

	@Override
	public void setProgress(float progress) {
		wipe.update(progress);
	}

	@Override
	public void draw(Screen lower, Screen upper) {
		
		// retained screen (behind moving upper screen)
		if (reversed)
			ScreenManager.drawScreen(upper);
		else
			ScreenManager.drawScreen(lower);
		
		// capture lower screen
		double progress = wipe.getProgress(); 
		sharedRenderer.render();
		
		// clear screen
		AppConfig config = GameScreen.getConfig();
		HudRenderer.drawBoxColored(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), config.clearColor);
		
		// draw upper screen
		if (reversed) 
			ScreenManager.drawScreen(lower);
		else
			ScreenManager.drawScreen(upper);
		sharedRenderer.beginBuffer();
		
		// animate buffer out from under upper screen 
		int ay = (int) (Math.sin((progress) * (Math.PI / 2)) * Gdx.graphics.getHeight()) - Gdx.graphics.getHeight();
		// ay = sin(progress·π/2)·H − H: progress 0 gives −H and 1 gives 0, and 0.5 with H = 1000
		// gives about 707 − 1000 = −293.
		sharedRenderer.drawAt(0f, ay);
	}
	
	@Override
	public boolean isRunning() {
		return wipe.isRunning();
	}
}
