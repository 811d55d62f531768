/*
 * Shows a modal that lists the features unlocked by the pro version and offers one button priced
 * at 20 ad tokens. Each render recomputes the button's bounds, and touchDown and touchUp test
 * against those bounds, so touches act on the layout of the latest frame. Releasing the button
 * calls proVersionPurchased on the game data when at least 20 tokens are available. Otherwise it
 * swaps this dialog for the ad-token dialog.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class BuyProDialog extends Dialog {
	
	private Main m;
	
	private Button ok;
	
	public BuyProDialog(Main m) {
		super("Pro Version", 75, 49);
		this.m = m;
		ok = new Button();
	}
	
	@Override
	public void open() {
		super.open();
	}
	
	public void proPurchased() {
		close();
		m.g.dialogs.textInfoDialog.open("Success", "Pro-Version purchased! You have now unlocked all features!");
	}
	
	@Override
	public void render(Main m, SpriteBatch b) {
		super.render(m, b);
		
		// The batch colour's alpha is replaced by the open/close animation alpha for all drawing
		// below and restored at the end, so later drawing keeps its own alpha.
		Color c = b.getColor();
		float tA = c.a;
		c.a = getAnimationAlpha();
		b.setColor(c);
		
		BitmapFont f = m.r.font;
		float s = 70*h/1000f;
		GlyphLayout gl = Util.drawFont(b, f, s, x, y + w*13/100, w, "Get the Pro-Version to unlock:", Align.center, 1f, 1f, 1f);
		
		TextureRegion t = m.r.colors;
		// Underline centred under the heading and as wide as the measured heading text; its
		// thickness is 7/1000 of w, e.g. 7 px for w = 1000.
		Util.fillRect(b, t, x+w*50/100-(int)gl.width/2, y+w*13/100+h*74/1000, (int)gl.width, w*7/1000, (byte)0, 9);
		
		f = m.r.font;
		s = 68*h/1000f;
		Util.drawFont(b, f, s, x+w*10/100, y+w*210/1000, w, "- Copy and Paste", Align.left, 1f, 1f, 1f);
		Util.drawFont(b, f, s, x+w*10/100, y+w*265/1000, w, "- Virtual Piano to record Notes", Align.left, 1f, 1f, 1f);
		Util.drawFont(b, f, s, x+w*10/100, y+w*320/1000, w, "- Upload Projects", Align.left, 1f, 1f, 1f);
		Util.drawFont(b, f, s, x+w*10/100, y+w*375/1000, w, "- Change Track-Volumes", Align.left, 1f, 1f, 1f);
		Util.drawFont(b, f, s, x+w*10/100, y+w*430/1000, w, "- Remove Ads", Align.left, 1f, 1f, 1f);
		
		int bw = h*55/100;
		int bh = h*16/100;
		int by = y+h*74/100;
		ok.x = x+w/2-bw/2;
		ok.y = by;
		ok.w = bw;
		ok.h = bh;
		Util.drawButton(m.r, b, ok.x, ok.y, ok.w, ok.h, 0, 0, 1f, ok.isPressed, 1f);
		
		f = m.r.font;
		s = 70*h/1000f;
		// The trailing spaces widen the centred string so the price digits sit left of the icon
		// drawn from 47% of the button width.
		Util.drawFont(b, f, s, ok.x, ok.y+bh*34/100, ok.w, "20"+"    ", Align.center, 1f, 1f, 1f);
		t = m.r.buttons;
		Util.drawImage(t, b, ok.x+ok.w*47/100, ok.y, ok.h, ok.h, 1280, 768, 256, 256, 0f, 0.65f);
		
		c.a = tA;
		b.setColor(c);
	}
	
	@Override
	public void touchDown(int x, int y) {
		super.touchDown(x, y);

		ok.touchDown(x, y);
	}
	
	@Override
	public void touchUp(int x, int y) {
		super.touchUp(x, y);

		// The purchase branch leaves this dialog open; only the else branch closes it, after
		// opening the ad-token dialog.
		if (ok.touchUp(x, y)) {
			if (m.g.dialogs.getAdTokensDialog.getAdTokens() >= 20) {
				m.g.data.proVersionPurchased();
			} else {
				m.g.dialogs.getAdTokensDialog.open();
				close();
			}
		}
	}

}
