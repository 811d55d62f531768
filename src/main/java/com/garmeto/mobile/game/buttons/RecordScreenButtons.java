/*
 * Draws the record screen's top bar and forwards taps to the record screen: info text, closing,
 * starting and stopping recording, and toggling the metronome. render sets the bounds each frame,
 * hiding close when the record screen is not closeable and info while recording; the touch
 * handlers test against the bounds from the last render.
 */
package com.garmeto.mobile.game.buttons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Util;

public class RecordScreenButtons {
	
	private Main main;
	
	private Button info, close, record, stop, metronome;
	
	public RecordScreenButtons(Main main) {
		this.main = main;
		
		info = new Button();
		close = new Button();
		record = new Button();
		stop = new Button();
		metronome = new Button();
	}
	
	/**
	 * With height 100 the record button is at 490, stop at 590 and metronome at 920.
	 */
	public void render(SpriteBatch spriteBatch, int height) {
		Util.fillRect(spriteBatch, main.r.colors, 0, 0, main.getWidth(), height, (byte) 0, 2);
		
		// close
		if(main.g.editSectionScreen.recordScreen.isCloseable()) {
			close.x = main.getWidth()-height;
			close.y = 0;
			close.w = height;
			close.h = height;
			Util.drawImage(main.r.buttons, spriteBatch, close.x, close.y, close.w, close.h, 0, 1280, 256, 256, 0, close.getScale()*0.75f);
		}
		
		if(!main.g.editSectionScreen.recordScreen.isRecording()) {
			info.x = 0;
			info.y = 0;
			info.w = height;
			info.h = height;
			Util.drawImage(main.r.buttons, spriteBatch, info.x, info.y, info.w, info.h, 256, 1280, 256, 256, 0, info.getScale()*0.95f);
		}
		
		// record
		record.x = (int)(height*90/100 + height*4);
		record.y = 0;
		record.w = height;
		record.h = height;
		
		if(main.g.editSectionScreen.recordScreen.isRecording()) {
			// sin(ms/300) changes sign about every 942 ms, so the two icons alternate as a blink;
			// the fixed scale 0.715 ignores press scaling while recording.
			if(Math.sin(System.currentTimeMillis()/300d) > 0)
				Util.drawImage(main.r.buttons, spriteBatch, record.x, record.y, record.w, record.h, 768, 0, 256, 256, 0, 0.715f);
			else
				Util.drawImage(main.r.buttons, spriteBatch, record.x, record.y, record.w, record.h, 512, 1280, 256, 256, 0, 0.715f);
		} else {
			Util.drawImage(main.r.buttons, spriteBatch, record.x, record.y, record.w, record.h, 768, 0, 256, 256, 0, record.getScale()*0.65f);
		}
		
		// stop
		stop.x = (int)(height*90/100 + height*5);
		stop.y = 0;
		stop.w = height;
		stop.h = height;
		Util.drawImage(main.r.buttons, spriteBatch, stop.x, stop.y, stop.w, stop.h, 512, 0, 256, 256, 0, stop.getScale()*0.7f);
		
		// metronome
		metronome.x = (int)(height*20/100 + height*9);
		metronome.y = 0;
		metronome.w = height;
		metronome.h = height;
		// The source x is 1024 with the metronome on and 768 with it off.
		Util.drawImage(main.r.buttons, spriteBatch, metronome.x, metronome.y, metronome.w, metronome.h, (main.g.editSectionScreen.recordScreen.isMetronomeActivated()?512:256)+512, 1280, 256, 256, 0, metronome.getScale()*0.7f);
		
		// shadow
		int shadowHeight = main.getWidth()*9/1000;
		// The shadow is 0.9% of the width, thinner than the other bars' 1.2%: 9 px at width 1000.
		Util.drawImage(spriteBatch, main.r.shadow2, 0, height, main.getWidth(), shadowHeight);
	}

	public void touchDown(int screenX, int screenY, int pointer) {
		info.touchDown(screenX, screenY);
		close.touchDown(screenX, screenY);
		record.touchDown(screenX, screenY);
		stop.touchDown(screenX, screenY);
		metronome.touchDown(screenX, screenY);
	}

	public void touchUp(int screenX, int screenY, int pointer) {
		if(info.touchUp(screenX, screenY)) {
			main.g.dialogs.textInfoDialog.open("Record", "Use the Record Button to add Notes to your Section!");
		}
		
		if(close.touchUp(screenX, screenY)) {
			main.g.editSectionScreen.closeRecordScreen();
		}

		// Recording needs the pro version; other users get the buy dialog instead.
		if(record.touchUp(screenX, screenY)) {
			if(main.g.data.hasProVersion())
				main.g.editSectionScreen.recordScreen.startRecording();
			else
				main.g.dialogs.buyProDialog.open();
		}
		
		if(stop.touchUp(screenX, screenY)) {
			main.g.editSectionScreen.recordScreen.stopRecording();
		}
		
		if(metronome.touchUp(screenX, screenY)) {
			main.g.editSectionScreen.recordScreen.toggleMetronome();
		}
	}
	
}
