/*
 * Shows the eight instruments of one group chosen in the group dialog and sets the tapped one as
 * the current section's instrument. open(int) must be called with the group index; it sets the
 * title and decides whether the section's current instrument lies in this group. The press, drag
 * and release handling, and the momentum and spring-back in update, follow the same rules as the
 * group list, with a fixed list height of eight rows.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.data.Constants;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class ChangeInstrumentDialog2 extends Dialog {

	private Main m;
	
	private int scrollYpos = 0;
	private float dragSpeed = 0f;
	private float lastY = -1;
	private int selectedIndex = -1;
	
	private int newInstrument;
	
	private int instrumentsH;
	
	private int currentInstrumentSection;
	private int currentInstrumentIndex;
	
	private int deltaYDrag;
	private boolean isTouchPressed;
	
	public ChangeInstrumentDialog2(Main m) {
		super("Instruments", 75, 49);
		this.m = m;
	}
	
	public void open(int instrumentSection) {
		super.open();
		setTitle(Constants.instrumentGruppen[instrumentSection]);
		scrollYpos = 0;
		newInstrument = m.g.data.getCurrentSection().getInstrument();
		currentInstrumentSection = instrumentSection;
		System.out.println(instrumentSection);
		// The current instrument is highlighted only when it belongs to this group; the value -1
		// matches no row.
		if (instrumentSection == newInstrument/8) {
			currentInstrumentIndex = newInstrument%8;
		} else {
			currentInstrumentIndex = -1;
		}
	}
	
	@Override
	public void render(Main m, SpriteBatch b) {
		super.render(m, b);
		
		Color c = b.getColor();
		float tA = c.a;
		c.a = getAnimationAlpha();
		b.setColor(c);
		
		b.flush();
		
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(x, y+leisteH+randS+h*7/1000, w, h-leisteH-randS*2-h*68/1000);
		ScissorStack.calculateScissors(m.camera, b.getTransformMatrix(), clipBounds, scissors);
		ScissorStack.pushScissors(scissors);
		
		int bw = w*7/10;
		double bh = w*12/100d;
		int bx = x+w/2-bw/2;
		double dy = 1.2d;
		
		for (int i = 0; i < 8; i++) {
			// Instrument names are read from the flat table at section*8 + row, e.g. section 3,
			// row 1 is entry 25.
			String instrument = Constants.instruments[currentInstrumentSection*8+i];
			int by = (int)(y+leisteH+h*6/100+i*bh*dy + scrollYpos*w/(m.getWidth()*maxW/100f));
			if (by+bh > y+leisteH && by < y+h) {
				if (i == currentInstrumentIndex) {
					Util.drawButton(m.r, b, bx, by, bw, (int)bh, 0, 0, 1f, i == selectedIndex, 1f);
				} else {
					Util.drawButton(m.r, b, bx, by, bw, (int)bh, 3, 0, 1f, i == selectedIndex, 1f);
				}
				
				float s = (float)bh*40/100;
				BitmapFont f = m.r.font;
				Util.drawFont(b, f, s, bx, by+(int)bh*33/100, bw, instrument);
			}
		}
		
		// This is the list height used for update's scroll limit: eight rows at 1.2 button heights
		// each plus the top margin. With w = 600, bh is 72 and the rows take 691 px.
		instrumentsH = (int)(8*(bh*1.2f))+h*6/100;
		
		b.flush();
		ScissorStack.popScissors();
		
		c.a = tA;
		b.setColor(c);
	}
	
	@Override
	public void touchDown(int x, int y) {
		super.touchDown(x, y);

		int bw = w*7/10;
		double bh = w*12/100d;
		int bx = this.x+w/2-bw/2;
		double dy = 1.2d;

		for (int i = 0; i < 8; i++) {
			int by = (int)(this.y+leisteH+h*6/100+i*bh*dy + scrollYpos*w/(m.getWidth()*maxW/100f));
			if (x >= bx && x <= bx+bw && y >= by && y <= by+bh) {
				selectedIndex = i;
			}
		}

		isTouchPressed = true;
		lastY = y;
	}
	
	@Override
	public void touchDragged(int x, int y) {
		super.touchDragged(x, y);
		
		if (!close2Pressed && !closePressed) {
			float delta = y - lastY;
			scrollYpos += delta;
			dragSpeed += delta/2;
			deltaYDrag += Math.abs(delta);
			// A drag past 1/40 of the screen width clears the selection, so scrolling does not
			// select a row.
			if (deltaYDrag >= m.getWidth()/40) {
				selectedIndex = -1;
			}
		}
		
		lastY = y;
	}
	
	@Override
	public void touchUp(int x, int y) {
		super.touchUp(x, y);
		
		int bw = w*7/10;
		double bh = w*12/100d;
		int bx = this.x+w/2-bw/2;
		double dy = 1.2d;

		for (int i = 0; i < 8; i++) {
			int by = (int)(this.y+leisteH+h*6/100+i*bh*dy + scrollYpos*w/(m.getWidth()*maxW/100f));
			if (x >= bx && x <= bx+bw && y >= by && y <= by+bh && selectedIndex == i) {
				close();

				// This reverses the mapping used in open: section 3, row 1 gives instrument 25.
				// The result is clamped to 0..127 before it is stored on the current section.
				newInstrument = currentInstrumentSection*8+selectedIndex;
				
				if (newInstrument < 0) {
					newInstrument = 0;
				}
				if (newInstrument > 127) {
					newInstrument = 127;
				}
				
				m.g.data.getCurrentSection().setInstrument(newInstrument);
			}
		}

		isTouchPressed = false;
		selectedIndex = -1;
		deltaYDrag = 0;
	}
	
	@Override
	public void update(long time) {
		super.update(time);
		
		int offset = instrumentsH*102/100;
		if (getAnimationValue() == 1f) {
			// Spring-back and momentum run only when getAnimationValue() is exactly 1f. A positive
			// offset shrinks by a fifth plus screen height/200 per update, and an offset below max
			// is pulled back toward max. dragSpeed decays by a factor of 1.2 and is applied only
			// while the list is not touched.
			if (scrollYpos > 0 && !isTouchPressed) {
				scrollYpos -= (scrollYpos / 5 + Gdx.graphics.getHeight()/200);
				dragSpeed = 0f;
				if (scrollYpos < 0) {
					scrollYpos = 0;
				}
			}
			int max = -(offset-(h-leisteH));
			if (scrollYpos < max && !isTouchPressed) {
				int back = scrollYpos-max;
				scrollYpos -= (back / 4 - Gdx.graphics.getHeight()/200);
				if (scrollYpos > max) {
					scrollYpos = max;
				}
			}
			dragSpeed /= 1.2f;
			if (!isTouchPressed) {
				scrollYpos = (int)(scrollYpos+dragSpeed);
			}
		}
	}
	
}
