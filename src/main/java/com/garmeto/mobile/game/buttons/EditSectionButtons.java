/*
 * Draws the section editor's top bar and turns taps into playback, recording, editing-mode and
 * clipboard actions. The shared data.mode picks the active tool (1 edit, 2 delete, 3 select, as
 * set by those buttons); render reads it to choose highlighted icons and whether copy/paste or the
 * section name is shown, and may reset it. As in the other bars, render sets the bounds the touch
 * handlers test against, and play and stop share the static IsPlaying flags.
 */
package com.garmeto.mobile.game.buttons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.extra.IsPlaying;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Util;

public class EditSectionButtons {

	private Main main;
	
	private Button back, play, stop, record, copy, paste, edit, delete, select, instrument;
	
	public EditSectionButtons(Main main) {
		this.main = main;
		
		back = new Button();
		play = new Button();
		stop = new Button();
		record = new Button();
		copy = new Button();
		paste = new Button();
		edit = new Button();
		delete = new Button();
		select = new Button();
		instrument = new Button();
	}
	
	/**
	 * Left group with height 100: back at 12, play at 150, stop at 250 and record at 360.
	 */
	public void render(SpriteBatch spriteBatch, int height) {
		Util.fillRect(spriteBatch, main.r.colors, 0, 0, main.getWidth(), height, (byte) 0, 2);
		// select mode (3) falls back to edit mode (1) without the pro version
		if(!main.g.data.hasProVersion() && !main.g.dialogs.buyProDialog.isOpen() && main.g.data.mode == 3) {
			// Since the select button sets mode 3 and opens the buy dialog, select mode lasts only
			// while that dialog stays open for users without pro.
			main.g.data.mode = 1;
		}
		
		// back
		back.x = height/8;
		back.y = 0;
		back.w = height;
		back.h = height;
		Util.drawImage(main.r.buttons, spriteBatch, back.x, back.y, back.w, back.h, 768, 256, 256, 256, 0, back.getScale()*0.7f);
		
		// play
		play.x = (int)(height/2 + height);
		play.y = 0;
		play.w = height;
		play.h = height;
		if(IsPlaying.isPlaying) 
			Util.drawImage(main.r.buttons, spriteBatch, play.x, play.y, play.w, play.h, 256, 0, 256, 256, 0, play.getScale()*0.7f);
		else
			Util.drawImage(main.r.buttons, spriteBatch, play.x, play.y, play.w, play.h, 0, 0, 256, 256, 0, play.getScale()*0.7f);
		
		// stop
		stop.x = (int)(height/2 + height*2);
		stop.y = 0;
		stop.w = height;
		stop.h = height;
		Util.drawImage(main.r.buttons, spriteBatch, stop.x, stop.y, stop.w, stop.h, 512, 0, 256, 256, 0, stop.getScale()*0.7f);
		
		// record
		record.x = (int)(height*60/100 + height*3);
		record.y = 0;
		record.w = height;
		record.h = height;
		Util.drawImage(main.r.buttons, spriteBatch, record.x, record.y, record.w, record.h, 768, 0, 256, 256, 0, record.getScale()*0.65f);
		
		// shift when beat section
		int offset = 0;
		// Beat sections have no instrument button, so edit, delete and select shift right by one
		// and a half heights; with height 100 and width 1000 they sit at 450, 550 and 650 beside
		// instrument at 888, or at 600, 700 and 800 in a beat section, ending at the right edge.
		if(main.g.data.getCurrentSection().isBeat()) {
			offset = height*6/4; 
		}
		
		// edit
		edit.x = main.getWidth()-height*4-height*2/4+offset;
		edit.y = 0;
		edit.w = height;
		edit.h = height;
		// Each mode icon takes a different source column while its own mode is active.
		Util.drawImage(main.r.buttons, spriteBatch, edit.x, edit.y, edit.w, edit.h, main.g.data.mode == 1?256:0, 768, 256, 256, 0, edit.getScale()*0.97f);
		
		// delete
		delete.x = main.getWidth()-height*3-height*2/4+offset;
		delete.y = 0;
		delete.w = height;
		delete.h = height;
		Util.drawImage(main.r.buttons, spriteBatch, delete.x, delete.y, delete.w, delete.h, main.g.data.mode == 2?768:512, 768, 256, 256, 0, delete.getScale()*0.97f);
		
		// select
		select.x = main.getWidth()-height*2-height*2/4+offset;
		select.y = 0;
		select.w = height;
		select.h = height;
		Util.drawImage(main.r.buttons, spriteBatch, select.x, select.y, select.w, select.h, 1024, main.g.data.mode == 3?256:0, 256, 256, 0, select.getScale()*0.97f);
		
		// instrument
		if(!main.g.data.getCurrentSection().isBeat()) {
			instrument.x = main.getWidth()-height-height/8;
			instrument.y = 0;
			instrument.w = height;
			instrument.h = height;
			Util.drawImage(main.r.buttons, spriteBatch, instrument.x, instrument.y, instrument.w, instrument.h, 512, 512, 256, 256, 0, instrument.getScale()*0.7f);
		}
		
		// copy, paste
		if(main.g.data.mode == 3 && (main.g.data.getCurrentSection().getSelectedNoteCount() > 0 || main.g.data.getCurrentSection().copyPaste.clipboardHasContent())) {
			// In select mode with a selection or clipboard content, copy also needs selected notes
			// while paste is always drawn; in every other case the section name fills the bar.
			if(main.g.data.getCurrentSection().getSelectedNoteCount() > 0) {
				copy.x = (int)(height*3/4 + height*5);
				copy.y = 0;
				copy.w = height;
				copy.h = height;
				Util.drawImage(main.r.buttons, spriteBatch, copy.x, copy.y, copy.w, copy.h, 1024, 512, 256, 256, 0, copy.getScale()*0.9f);
			}
			paste.x = (int)(height*3/4 + height*6);
			paste.y = 0;
			paste.w = height;
			paste.h = height;
			Util.drawImage(main.r.buttons, spriteBatch, paste.x, paste.y, paste.w, paste.h, 1024, 768, 256, 256, 0, paste.getScale()*0.9f);
		}
		else {
			Util.drawFont(spriteBatch, main.r.font, height*4/10, 0, (int)(height*35/100), main.getWidth(), main.g.data.getCurrentSection().getName());
		}
		
		// shadow
		int shadowHeight = main.getWidth()*12/1000;
		Util.drawImage(spriteBatch, main.r.shadow2, 0, height, main.getWidth(), shadowHeight);
	}

	public void touchDown(int screenX, int screenY, int pointer) {
		back.touchDown(screenX, screenY);
		play.touchDown(screenX, screenY);
		stop.touchDown(screenX, screenY);
		record.touchDown(screenX, screenY);
		edit.touchDown(screenX, screenY);
		delete.touchDown(screenX, screenY);
		select.touchDown(screenX, screenY);
		instrument.touchDown(screenX, screenY);
		
		if(main.g.data.mode == 3 && main.g.data.getCurrentSection().getSelectedNoteCount() > 0 || main.g.data.getCurrentSection().copyPaste.clipboardHasContent()) {
			copy.touchDown(screenX, screenY);
			paste.touchDown(screenX, screenY);
		}
	}

	public void touchUp(int screenX, int screenY, int pointer) {
		if(back.touchUp(screenX, screenY)) {
			main.g.setScreen(1, screenX, screenY);
		}

		// This is the same play, pause and resume cycle as the main bar, but playMidi gets true as
		// its second argument.
		if(play.touchUp(screenX, screenY)) {
			if(IsPlaying.isPaused) {
				main.midi.resumeMidi();
				IsPlaying.isPaused = false;
				IsPlaying.isPlaying = true;
			} else
				if(!IsPlaying.isPlaying) {
					main.midi.playMidi(main.g.data, true, false);
					IsPlaying.isPlaying = true;
				} else {
					main.midi.pauseMidi();
					IsPlaying.isPaused = true;
					IsPlaying.isPlaying = false;
				}
		}
		if(stop.touchUp(screenX, screenY)) {
			main.midi.stopMidi();
			IsPlaying.isPlaying = false;
			IsPlaying.isPaused = false;
		}

		if(record.touchUp(screenX, screenY)) {
			main.g.editSectionScreen.openRecordScreen();
		}
		
		if(edit.touchUp(screenX, screenY)) {
			main.g.data.mode = 1;
		}
		
		if(delete.touchUp(screenX, screenY)) {		
			main.g.data.mode = 2;
		}
		
		// Mode 3 is set even without pro; render drops it back to 1 once the buy dialog is closed.
		if(select.touchUp(screenX, screenY)) {
			main.g.data.mode = 3;
			
			if(!main.g.data.hasProVersion())
				main.g.dialogs.buyProDialog.open();
		}
		
		// touchDown always feeds this button, and its bounds keep their last values while a beat
		// section hides it, so isBeat is checked again here.
		if(instrument.touchUp(screenX, screenY)) {
			if(!main.g.data.getCurrentSection().isBeat()) {
				if(!main.g.data.hasProVersion())
					main.s.showAd(false);
				
				main.g.dialogs.changeInstrumentDialog.open();
			}
		}
		
		// copy and paste
		if(main.g.data.mode == 3) {
			// Copy and paste bounds also persist while hidden, so these checks repeat render's
			// visibility rules before reacting to a tap.
			if(main.g.data.getCurrentSection().getSelectedNoteCount() > 0) {
				if(copy.touchUp(screenX, screenY)) {
					main.g.data.getCurrentSection().copyPaste.copy(main.g.data.getCurrentSection());
				}
			}
			
			if(main.g.data.getCurrentSection().getSelectedNoteCount() > 0 || main.g.data.getCurrentSection().copyPaste.clipboardHasContent()) {
				if(paste.touchUp(screenX, screenY)) {
					main.g.data.getCurrentSection().copyPaste.paste(main.g.data.getCurrentSection());
				}
			}
		}
	}
	
}
