/*
 * Draws the main screen's top bar (background, playback, volume, cloud and more icons, a BPM label
 * and a shadow) and turns taps on it into playback changes, dialogs and screen switches. render
 * sets every button's bounds each frame, so the touch handlers hit-test the layout of the last
 * render, and renderText reads the bpm bounds that render left. Play and stop read and write the
 * static IsPlaying flags, which other button bars also change.
 */
package com.garmeto.mobile.game.buttons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.extra.IsPlaying;
import com.garmeto.mobile.game.Data;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Util;

public class ButtonsTop {
	
	private Main main;

	private Button play, stop, more, bpm, volumes, cloud;
	
	public ButtonsTop(Main main) {
		this.main = main;
		
		play = new Button();
		stop = new Button();
		more = new Button();
		bpm = new Button();
		volumes = new Button();
		cloud = new Button();
	}
	
	/**
	 * Play and stop start a quarter button right of offsetX, while volumes, cloud and more are
	 * anchored to the right screen edge without offsetX; with buttonsSize 100, offsetX 0 and width
	 * 1000, play is at 25, stop at 125, volumes at 650, cloud at 800 and more at 900.
	 */
	public void render(SpriteBatch spriteBatch, int buttonsSize, int offsetX) {
		int w = main.getWidth();
		
		// background
		Util.fillRect(spriteBatch, main.r.colors, offsetX, 0, w, buttonsSize, (byte) 0, 2);
		
		// play
		play.x = buttonsSize/4+offsetX;
		play.y = 0;
		play.w = buttonsSize;
		play.h = buttonsSize;
		if(IsPlaying.isPlaying) 
			Util.drawImage(main.r.buttons, spriteBatch, play.x, play.y, play.w, play.h, 256, 0, 256, 256, 0, play.getScale()*0.7f);
		else
			Util.drawImage(main.r.buttons, spriteBatch, play.x, play.y, play.w, play.h, 0, 0, 256, 256, 0, play.getScale()*0.7f);
		// stop
		stop.x = buttonsSize/4+offsetX+buttonsSize;
		stop.y = 0;
		stop.w = buttonsSize;
		stop.h = buttonsSize;
		Util.drawImage(main.r.buttons, spriteBatch, stop.x, stop.y, stop.w, stop.h, 512, 0, 256, 256, 0, stop.getScale()*0.7f);
		
		// volume from tracks
		volumes.x = main.getWidth()-buttonsSize*3-buttonsSize/2;
		volumes.y = 0;
		volumes.w = buttonsSize;
		volumes.h = buttonsSize;
		Util.drawImage(main.r.buttons, spriteBatch, volumes.x, volumes.y, volumes.w, volumes.h, 256, 1024, 256, 256, 0, volumes.getScale()*0.8f);
		
		// cloud
		cloud.x = main.getWidth()-buttonsSize*2;
		cloud.y = 0;
		cloud.w = buttonsSize;
		cloud.h = buttonsSize;
		Util.drawImage(main.r.buttons, spriteBatch, cloud.x, cloud.y, cloud.w, cloud.h, 1024, 1024, 256, 256, 0, cloud.getScale()*0.8f);
		
		// more
		more.x = main.getWidth()-buttonsSize;
		more.y = 0;
		more.w = buttonsSize;
		more.h = buttonsSize;
		Util.drawImage(main.r.buttons, spriteBatch, more.x, more.y, more.w, more.h, 256, 512, 256, 256, 0, more.getScale()*0.8f);
		
		// shadow
		int shadowHeight = main.getWidth()*12/1000;
		Util.drawImage(spriteBatch, main.r.shadow2, offsetX, buttonsSize, main.getWidth(), shadowHeight);
		
		// No image is drawn for bpm here; it only gets bounds, two buttons wide from
		// 3*buttonsSize, which renderText and the touch handlers use.
		bpm.x = buttonsSize*3+offsetX;
		bpm.y = 0;
		bpm.w = buttonsSize*2;
		bpm.h = buttonsSize;
	}
	
	public void renderText(SpriteBatch spriteBatch, int buttonsSize, int offsetX) {
		// The screen-wide text box starts half a screen left of bpm's middle, so its middle lands
		// on that middle; at buttonsSize 100 and scale 1 the size is 40 and y is 55-20=35.
		Util.drawFont(spriteBatch, main.r.font, buttonsSize * 4 * bpm.getScale()/10f, bpm.x+bpm.w/2-main.getWidth()/2, (int)(buttonsSize*55/100)-(int)(bpm.getScale()*buttonsSize*20f/100f), main.getWidth(), Data.bpm + " BPM", 1);
	}
	
	public void touchDown(int screenX, int screenY, int pointer) {
		play.touchDown(screenX, screenY);
		stop.touchDown(screenX, screenY);
		bpm.touchDown(screenX, screenY);
		volumes.touchDown(screenX, screenY);
		cloud.touchDown(screenX, screenY);
		more.touchDown(screenX, screenY);
	}

	/**
	 * Play cycles paused to resumed, stopped to started, and playing to paused, and never leaves
	 * isPlaying and isPaused both true.
	 */
	public void touchUp(int screenX, int screenY, int pointer) {
		if(play.touchUp(screenX, screenY)) {
			main.g.tutorial.play();
			if(IsPlaying.isPaused) {
				main.midi.resumeMidi();
				IsPlaying.isPaused = false;
				IsPlaying.isPlaying = true;
			} else
				if(!IsPlaying.isPlaying) {
					main.midi.playMidi(main.g.data, false, false);
					IsPlaying.isPlaying = true;
				} else {
					main.midi.pauseMidi();
					IsPlaying.isPaused = true;
					IsPlaying.isPlaying = false;
				}
		}
		// Clearing both flags makes the next play tap call playMidi instead of resumeMidi.
		if(stop.touchUp(screenX, screenY)) {
			main.midi.stopMidi();
			IsPlaying.isPlaying = false;
			IsPlaying.isPaused = false;
		}
		if(bpm.touchUp(screenX, screenY)) {
			main.g.dialogs.changeBPMDialog.open();
		}
		if(volumes.touchUp(screenX, screenY)) {
			main.g.dialogs.trackVolumeDialog.open();
		}
		
		if(cloud.touchUp(screenX, screenY)) {
			main.g.mainScreen.openCloudScreen();
		}
		
		if(more.touchUp(screenX, screenY)) {
			main.g.morePanel.open();
		}
	}
	
}
