/*
 * Runs the libGDX application: it creates the resource manager, the Game and the drawing objects,
 * feeds touch and typed keys into the Game, and draws one frame per render call. Each frame first
 * advances the Game by the milliseconds since the last frame. Drawing uses the depth buffer as a
 * mask: a filled shape writes depth with colour writes off, then sprites are drawn with depth test
 * EQUAL, so they appear only where that shape was drawn. While a screen-change animation runs,
 * screen 1 is drawn in full, then screen 2 is drawn only inside a growing circle. Pause saves the
 * game and disconnects the cloud screen; resume reconnects it.
 */
package com.garmeto.mobile;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.garmeto.mobile.game.Game;
import com.garmeto.mobile.game.data.Constants;
import com.garmeto.mobile.gui.Util;

public class Main extends ApplicationAdapter implements InputProcessor{
	public Game g;
	private SpriteBatch batch;
	private ShapeRenderer shapeRenderer;
	public ResourceManager r;
	private long lastUpdateTime = 0;
	public MidiControllerInterface midi;
	public OrthographicCamera camera;
	public SaveGame s;
	
	public Main(MidiControllerInterface midi, SaveGame saveGame){
		this.midi = midi;
		this.s = saveGame;
	}
	
	/**
	 * Prepares a mask pass. Depth is cleared to 1 and only depth is written, with LESS, so the
	 * shape drawn next marks its pixels in the depth buffer without changing any colour. Because
	 * the clear happens on every call, the animation pass replaces the full-screen mask with the
	 * circle alone.
	 */
	private void glOptions(){
		Gdx.gl.glClearDepthf(1f);
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glDepthFunc(GL20.GL_LESS);
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glDepthMask(true);
		Gdx.gl.glColorMask(false, false, false, false);
	}
	
	/**
	 * Turns colour writes back on and switches to EQUAL, so sprites only land on pixels whose
	 * depth the preceding shape pass set.
	 */
	private void glOptions2(){
		Gdx.gl.glColorMask(true, true, true, true);
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glDepthFunc(GL20.GL_EQUAL);
	}
	
	/**
	 * On the first frame lastUpdateTime is 0, so it is set to now and the Game receives a delta of
	 * 0 rather than the whole epoch.
	 */
	private void update(){
		if(lastUpdateTime==0)
			lastUpdateTime = System.currentTimeMillis();
			
		g.update(System.currentTimeMillis()-lastUpdateTime);
		lastUpdateTime = System.currentTimeMillis();
	}
	
	@Override
	public void create () {
		r = new ResourceManager();
		r.loadImages();
		
		g = new Game(this);
		g.load();
		
		Constants.init();
		
		batch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		camera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.setProjectionMatrix(camera.combined);
		
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void dispose() {
		super.dispose();
		
		batch.dispose();
		shapeRenderer.dispose();
		r.dispose();
	}
	
	public int getHeight(){
		return Gdx.graphics.getHeight();
	}
	
	public int getWidth(){
		return Gdx.graphics.getWidth();
	}

	@Override
	public boolean keyDown(int arg0) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		if(g.dialogs.changeBPMDialog.isOpen()){
			g.dialogs.changeBPMDialog.keyTyped(character);
		}else if(g.dialogs.newSectionDialog.isOpen()){
			g.dialogs.newSectionDialog.keyTyped(character);
		}else if(g.dialogs.createProjectDialog.isOpen()){
			g.dialogs.createProjectDialog.keyTyped(character);
		}
		return false;
	}

	@Override
	public boolean keyUp(int arg0) {
		return false;
	}

	@Override
	public boolean mouseMoved(int arg0, int arg1) {
		return false;
	}
	
	/**
	 * Returns true only when nothing consumed the press: no open dialog, no record screen, no
	 * cloud screen, and the more panel declined it. While resources are still loading or the Game
	 * is not ready, it returns false.
	 */
	public boolean onBackPressed(){
		boolean doNothing = false;
		// This if has no braces, so it guards the whole block below.
		if(!ResourceManager.isLoading&&g!=null&&g.dialogs!=null)
		if(!g.dialogs.onBackPressed()){
			if(g.getScreen()==2){
				if(g.editSectionScreen.isRecordScreenIsOpen()){
					g.editSectionScreen.closeRecordScreen();
				}else{
					g.setScreen(1, getWidth()/2, getHeight()/2);
				}
			}else if(g.mainScreen.isCloudScreenIsOpen()){
				g.mainScreen.closeCloudScreen();
			}else{
				if(!g.morePanel.onBackPressed())
					doNothing = true;
			}
		}
		return doNothing;
	}
	
	@Override
	public void pause() {
		g.save();
		
		g.mainScreen.cloudScreen.disconnect();
	}

	@Override
	public void render () {
		update();
		
		Gdx.gl.glClearColor(Util.f(145), Util.f(145), Util.f(145), 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
        batch.setProjectionMatrix(camera.combined);
        
        /** Anfang einer GL-Zeichenaktion mit dem ShapeRenderer*/
		glOptions();
		
		/**Zeichenaktion mit dem ShapeRenderer. (Das Innere der Rechtecke ist Transparent)*/
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(0, 0, 0, 1);
		shapeRenderer.rect(0, 0, getWidth(), getHeight());

		shapeRenderer.end();
		/** Ende der GL-Zeichenaktion mit dem ShapeRenderer*/
		
		/** Anfang einer GL-Zeichenaktion mit dem SpriteBatch*/
		batch.begin();
		glOptions2();
		
		// During an animation screen 1 is drawn in full, as the background for the circle reveal.
		g.render(batch, g.animationIsActive()?1:g.getScreen());
		
		batch.end();
		/** Ende der GL-Zeichenaktion mit dem SpriteBatch*/
		
        if(g.animationIsActive()){
        	/** Anfang einer GL-Zeichenaktion mit dem ShapeRenderer*/
    		glOptions(); 
    		
    		/**Zeichenaktion mit dem ShapeRenderer. (Das Innere der Rechtecke ist Transparent)*/
    		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
    		shapeRenderer.setColor(0, 0, 0, 1);
    		// The ShapeRenderer never gets the camera matrix, so it keeps a y-up projection; the y
    		// value is flipped to match the y-down touch coordinates. The radius is a fraction of
    		// the screen width.
    		shapeRenderer.circle(g.animationX, getHeight()-g.animationY, (int)(getWidth()*g.getAnimationRadius()));
    		shapeRenderer.end();
    		/** Ende der GL-Zeichenaktion mit dem ShapeRenderer*/
    		
    		/** Anfang einer GL-Zeichenaktion mit dem SpriteBatch*/
    		batch.begin();
    		glOptions2();
        	
        	// The previous mask is cleared, so this fill and screen 2 only cover the inside of the
        	// circle.
        	Util.fillRect(batch, r.colors, 0, 0, getWidth(), getHeight(), (byte)0, 4);
    		g.render(batch,2);
    		batch.end();
    		/** Ende der GL-Zeichenaktion mit dem SpriteBatch*/
        }
	}

	@Override
	public void resize(int arg0, int arg1) {
		// Only the camera is reset; render copies camera.combined into the batch every frame, so
		// the batch picks up the new size on the next frame.
		camera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	@Override
	public void resume() {
		g.mainScreen.cloudScreen.connect();
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchCancelled(int x, int y, int pointer, int index) {
		// A cancelled touch is handled as a release, so the Game never keeps a pointer pressed.
		return touchUp(x, y, pointer, index);
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int index) {
		// Pointers 20 and above are ignored, here and in touchDragged and touchUp.
		if(pointer<20)
			g.touchDown(x, y, pointer);
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if(pointer<20)
			g.touchDragged(x, y, pointer);
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int index) {
		if(pointer<20)
			g.touchUp(x, y, pointer);
		return false;
	}
}
