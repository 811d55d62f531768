/*
 * Shows a scrollable list of instrument groups with the current instrument's group highlighted,
 * and passes the chosen group to changeInstrumentDialog2. Instruments are numbered so that
 * instrument / 8 gives the group and instrument % 8 the position within it. Dragging moves
 * scrollYpos and builds up dragSpeed. A release on the button that was pressed, without much
 * dragging, opens the second dialog. update applies momentum and springs the list back, using the
 * list height instrumentsH that render stores.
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

public class ChangeInstrumentDialog extends Dialog {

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
	
	public ChangeInstrumentDialog(Main m) {
		super("Instruments", 75, 49);
		this.m = m;
	}
	
	@Override
	public void open() {
		super.open();
		scrollYpos = 0;
		newInstrument = m.g.data.getCurrentSection().getInstrument();
		// For example, instrument 25 gives group 3 and index 1.
		currentInstrumentSection = newInstrument/8;
		currentInstrumentIndex = newInstrument%8;
	}
	
	@Override
	public void render(Main m, SpriteBatch b) {
		super.render(m, b);
		
		Color c = b.getColor();
		float tA = c.a;
		c.a = getAnimationAlpha();
		b.setColor(c);
		
		// Flushing before pushing the scissor keeps sprites already batched unclipped; the second
		// flush, before popping, draws the list while the clip is still active.
		b.flush();
		
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(x, y+leisteH+randS+h*7/1000, w, h-leisteH-randS*2-h*68/1000);
		ScissorStack.calculateScissors(m.camera, b.getTransformMatrix(), clipBounds, scissors);
		ScissorStack.pushScissors(scissors);
		
		int bw = w*7/10;
		double bh = w*12/100d;
		int bx = x+w/2-bw/2;
		double dy = 1.2d;
		
		for (int i = 0; i < Constants.instrumentGruppen.length; i++) {
			String instrument = Constants.instrumentGruppen[i];
			// Rows are spaced 1.2 button heights apart. scrollYpos holds raw touch deltas and is
			// scaled by w / (m.getWidth()*maxW/100) to position rows, and rows outside the
			// dialog's vertical span are skipped.
			int by = (int)(y+leisteH+h*6/100+i*bh*dy + scrollYpos*w/(m.getWidth()*maxW/100f));
			if (by+bh > y+leisteH && by < y+h) {
				if (i == currentInstrumentSection) {
					Util.drawButton(m.r, b, bx, by, bw, (int)bh, 0, 0, 1f, i == selectedIndex, 1f);
				} else {
					Util.drawButton(m.r, b, bx, by, bw, (int)bh, 3, 0, 1f, i == selectedIndex, 1f);
				}
				
				float s = (float)bh*40/100;
				BitmapFont f = m.r.font;
				Util.drawFont(b, f, s, bx, by+(int)bh*33/100, bw, instrument);
			}
		}
		
		instrumentsH = (int)(Constants.instrumentGruppen.length*(bh*1.2f))+h*6/100;
		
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
		
		for (int i = 0; i < Constants.instrumentGruppen.length; i++) {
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
			// Once the accumulated drag distance reaches 1/40 of the screen width (27 px at 1080),
			// the press no longer counts as a tap.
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

		for (int i = 0; i < Constants.instrumentGruppen.length; i++) {
			int by = (int)(this.y+leisteH+h*6/100+i*bh*dy + scrollYpos*w/(m.getWidth()*maxW/100f));
			// Only a release on the button still selected since touchDown counts, so sliding off
			// or scrolling cancels the choice.
			if (x >= bx && x <= bx+bw && y >= by && y <= by+bh && selectedIndex == i) {
				close();
				m.g.dialogs.changeInstrumentDialog2.open(selectedIndex);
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
		// Spring-back runs only when getAnimationValue() is exactly 1f. Above 0, the list eases
		// back by a fifth of its offset plus screen height/200 per update, e.g. 100 becomes 75 at
		// height 1000; below max it is pulled toward max in the same way. dragSpeed decays by a
		// factor of 1.2 on each update and is added only while the list is untouched.
		if (getAnimationValue() == 1f) {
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
