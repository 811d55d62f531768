/*
 * Lets the user type a new tempo with the on-screen keyboard and writes it to the static Data.bpm
 * when Ok is released. open seeds a text buffer from the current tempo and shows the keyboard, and
 * keyTyped edits that buffer. render lays out the text row and the Ok button and stores textY and
 * fontSize. touchDown then uses those two values to decide whether a tap on the text row reopens
 * the keyboard.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.Data;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class ChangeBPMDialog extends Dialog {
	
	private boolean keyBoardVisible = false;
	private float fontSize;
	private int textY;
	private StringBuilder bpmString;
	
	private Main m;
	
	private Button ok;
	
	public ChangeBPMDialog(Main m) {
		super("Change BPM", 50, 49);
		this.m = m;
		
		ok = new Button();
	}
	
	private boolean checkNumber(String s) {
		return s.equals("0") || s.equals("1") || s.equals("2") || s.equals("3") || s.equals("4") || s.equals("5") || s.equals("6") || s.equals("7") || s.equals("8") || s.equals("9");
	}
	
	/**
	 * Edits happen only while the keyboard flag is set: backspace drops the last character,
	 * newline hides the keyboard, and any other character is kept only if it is a single digit and
	 * the buffer holds fewer than 4 characters.
	 */
	public void keyTyped(char c) {
		if (keyBoardVisible) {
			if (c == '\b') {
				if (bpmString.length() > 0) {
					bpmString.delete(bpmString.length()-1, bpmString.length());
				}
			} else if (c == '\n') {
				Gdx.input.setOnscreenKeyboardVisible(false);
				keyBoardVisible = false;
			} else {
				if (c != 0 && bpmString.length() < 4) {
					String s = c+"";
					if (checkNumber(s)) {
						bpmString.append(s);
					}
				}
			}
		}
	}
	
	@Override
	public void open() {
		super.open();
		Gdx.input.setOnscreenKeyboardVisible(true);
		keyBoardVisible = true;
		bpmString = new StringBuilder(Data.bpm+"");
	}
	
	@Override
	public void render(Main m, SpriteBatch b) {
		super.render(m, b);
		
		Color c = b.getColor();
		float tA = c.a;
		c.a = getAnimationAlpha();
		b.setColor(c);
		
		fontSize = w*70/1000f;
		int tx = this.x+w*28/100;
		textY = this.y+w*30/100;
		Util.drawFont(b, m.r.font, fontSize, tx, textY, w, "BPM:", Align.left);
		tx = this.x+w*50/100;
		int ty = textY;
		GlyphLayout gl = Util.drawFont(b, m.r.font, fontSize, tx, ty, w, bpmString.toString(), Align.left, 1f, 1f, 1f);
		
		int lw = (int)gl.width;
		int nh = w*10/1000;
		int ly = textY+(int)fontSize*11/10;
		TextureRegion t = m.r.colors;
		Util.fillRect(b, t, this.x+w*50/100, ly, lw, nh, (byte)0, 9);
		
		// Blinking caret: the sine of millis/200 is positive for about half of each period of
		// roughly 1257 ms.
		if (keyBoardVisible && Math.sin(System.currentTimeMillis()/200d) > 0) {
			int lx = (int)(this.x+w*505/1000+gl.width);
			Util.fillRect(b, m.r.colors, lx, textY-(int)fontSize*6/100, w*8/1000, (int)fontSize*9/10, (byte)0, 9);
		}
		
		int bw = w*45/100;
		int bh = w*15/100;
		int by = y+h*75/100;
		ok.x = x+w/2-bw/2;
		ok.y = by;
		ok.w = bw;
		ok.h = bh;
		Util.drawButton(m.r, b, ok.x, ok.y, ok.w, ok.h, 0, 0, 1f, ok.isPressed, 1f);
		
		Util.drawFont(b, m.r.font, h*70/1000f, ok.x, ok.y+bh*34/100, ok.w, "Ok", Align.center, 1f, 1f, 1f);
		
		c.a = tA;
		b.setColor(c);
	}
	
	@Override
	public void touchDown(int x, int y) {
		super.touchDown(x, y);
		
		ok.touchDown(x, y);
		
		if (keyBoardVisible) {
			// This runs after super.touchDown, so it overrides whatever the superclass set for
			// close2Pressed on this press.
			close2Pressed = false;
		}
		
		// The tap zone spans 20% to 90% of w horizontally and runs from one font size above textY
		// to 1.25 font sizes below it. A tap there reopens a hidden keyboard; any other tap, or a
		// tap there while the keyboard is already shown, hides it.
		if (x >= this.x+w*2/10 && x <= this.x+w*9/10 && y >= textY-fontSize && y <= textY+fontSize*5f/4f && !keyBoardVisible) {
			Gdx.input.setOnscreenKeyboardVisible(true);
			keyBoardVisible = true;
		} else {
			Gdx.input.setOnscreenKeyboardVisible(false);
			keyBoardVisible = false;
		}
	}
	
	@Override
	public void touchUp(int x, int y) {
		super.touchUp(x, y);
		
		if (ok.touchUp(x, y)) {
			close();

			int i = -1;
			// An empty buffer makes parseInt throw, leaving i at -1 so the tempo is kept; any
			// other value is clamped to 20..999, e.g. "5" becomes 20 and "1200" becomes 999.
			try { i = Integer.parseInt(bpmString.toString()); } catch (Exception e) {}
			if (i != -1) {
				if (i < 20) {
					i = 20;
				}
				Data.bpm = i > 999 ? 999 : i;
			}
		}
	}

}
