/*
 * Reveals one screen through a growing circle drawn over another, using the depth buffer as a
 * stencil. Each frame writes a full-screen depth mask and draws the outgoing screen. It then
 * writes a circle whose radius is the window width times the eased Tween value, and fills and
 * draws the incoming screen only inside that circle. Last, it restores a full-screen mask.
 * Reversed swaps the two screens.
 */
package render.transition;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import game.core.AppConfig;
import game.core.GameCore;
import game.core.GameScreen;
import game.core.HudRenderer;

import app.screen3.Screen;
import app.screen3.ScreenManager;

import app.ui.view.Widget;

import app.ui2.Tween;

import graphics.Colors;

public class WipeTransition implements Transition{
	
	/**
	 * Circle centre in pixels, truncated from the given floats.
	 */
	private final int originX;
	private final int originY;
	private final Tween wipe;
	private final boolean reversed;
	
	public WipeTransition() {
		this(false);
	}
	
	public WipeTransition(float centerX, float centerY) {
		this(centerX, centerY, false);
	}
	
	public WipeTransition(float centerX, float centerY, boolean reversed) {
		this(centerX, centerY, reversed, 250);
	}
	
	public WipeTransition(float centerX, float centerY, boolean reversed, int length) {
		originX = (int) centerX;
		originY = (int) centerY;
		this.reversed = reversed;
		wipe = new Tween(length, reversed);
	}
	
	/**
	 * The frame's last click becomes the circle origin, so the wipe starts where the frame was
	 * clicked.
	 */
	public WipeTransition(Widget frame, boolean reversed) {
		this(frame.getClickX(), frame.getClickY(), reversed);
	}
	
	public WipeTransition(boolean reversed) {
		// The centre defaults to half of each inset.
		this(HudRenderer.insetRight / 2f, HudRenderer.insetTop / 2f, reversed);
	}
	
	public static WipeTransition create() {
		// Circle centre at (width, height) of the window.
		return new WipeTransition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
	}
	
	/**
	 * Clears depth to 1 and turns off color writes, so the next shape only records its depth where
	 * it passes the less test.
	 */
	private void setupDepthState() {
		Gdx.gl.glClearDepthf(1f);
		Gdx.gl.glClear(256); // depth buffer bit
		Gdx.gl.glDepthFunc(513); // less
		Gdx.gl.glEnable(2929); // depth test
		Gdx.gl.glDepthMask(true);
		Gdx.gl.glColorMask(false, false, false, false);			
	}
	
	/**
	 * With the equal test, later drawing shows only where its depth matches what the mask shape
	 * wrote.
	 */
	private void resetDepthState() {
		Gdx.gl.glColorMask(true, true, true, true);
		Gdx.gl.glEnable(2929); // depth test
		Gdx.gl.glDepthFunc(514); // equal
	}
	
	@Override
	public void reset() {
		SpriteBatch batch = GameCore.getBatch();
		// The batch is ended around the GL change so sprites already queued are flushed under the
		// old state.
		batch.end();
		Gdx.gl.glDisable(2929); // depth test
		batch.begin();
		wipe.initValue();
	}

	@Override
	public Transition reverse() {
		return new WipeTransition(originX, originY, !reversed);	
	}
	
	@Override
	public void setProgress(float progress) {
		wipe.update(progress);
	}
	
	@Override
	public void draw(Screen from, Screen to) {
				
		// depth mask over the full screen
		SpriteBatch batch = GameCore.getBatch();
		ShapeRenderer renderer = GameCore.getInstance().getRenderer();
		batch.end();
		setupDepthState();
		renderer.begin(ShapeRenderer.ShapeType.Filled);
		renderer.setColor(Colors.background);
		renderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		renderer.end();
		resetDepthState();
		batch.begin();
		
		// wiped from screen
		if (reversed)
			ScreenManager.drawScreen(to);
		else
			ScreenManager.drawScreen(from);
				
		batch.end();
		setupDepthState();
		// reveal area
		renderer.begin(ShapeRenderer.ShapeType.Filled);
		renderer.setColor(Colors.background);
		// The radius scales with window width: a width of 800 at eased 0.5 gives 400.
		renderer.circle(originX, originY, (int) (Gdx.graphics.getWidth() * ((wipe.getEased()))));
		renderer.end();
		resetDepthState();
		batch.begin();
		
		// clear to game background color
		AppConfig config = GameScreen.getConfig();
		// This fill and the next screen pass the depth test only inside the circle.
		HudRenderer.drawBoxColored(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), config.clearColor);
		
		// revealed from screen
		if (reversed)
			ScreenManager.drawScreen(from);
		else
			ScreenManager.drawScreen(to);
		
		// depth mask over the full screen again
		batch.end();
		// A full-screen mask again lets drawing after the transition pass everywhere, since the
		// depth test stays enabled.
		setupDepthState();
		renderer.begin(ShapeRenderer.ShapeType.Filled);
		renderer.setColor(Colors.background);
		renderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		renderer.end();
		resetDepthState();		
		batch.begin();
	}

	@Override
	public boolean isRunning() {
		return wipe.isRunning();
	}
}
