/*
 * Draws the cloud screen's top bar of height h: a help button at the left edge, a close button at
 * the right edge and a centred title. Releases on these buttons either close the cloud screen or
 * open a help dialog. The button bounds are set during render, so a touch hits the buttons where
 * they were last drawn.
 */
package com.garmeto.mobile.cloud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Util;

public class Buttons {
	
	private Button close, question;
	private Main main;
	
	public Buttons(Main main) {
		this.main = main;
		this.close = new Button();
		this.question = new Button();
	}
	
	public void render(SpriteBatch batch, int h) {
		Util.fillRect(batch, main.r.colors, 0, 0, main.getWidth(), h, (byte) 0, 2);		

		// The close button is repositioned and drawn only when the record screen reports that it
		// can be closed.
		if(main.g.editSectionScreen.recordScreen.isCloseable()) {
			close.x = main.getWidth() - h;
			close.y = 0;
			close.w = h;
			close.h = h;
			
			Util.drawImage(main.r.buttons, batch, close.x, close.y, close.w, close.h, 0 * 256, 5 * 256, 256, 256, 0, close.getScale() * 0.75f);
		}
		
		question.x = 0;
		question.y = 0;
		question.w = h;
		question.h = h;
		
		Util.drawImage(main.r.buttons, batch, question.x, question.y, question.w, question.h, 5 * 256, 1 * 256, 256, 256, 0, question.getScale() * 0.8f);

		Util.drawFont(batch, main.r.font, h * 4 / 10, 0, h * 35 / 100, main.getWidth(), "Cloud Backup");
		
		// The shadow strip under the bar is 0.9% of the screen width tall, e.g. 9 px on a 1000 px
		// wide screen.
		int s = main.getWidth() * 9 / 1000;
		Util.drawImage(batch, main.r.shadow2, 0, h, main.getWidth(), s);
	}

	
	public void touchDown(int x, int y, int pointer) {
		close.touchDown(x, y);
		question.touchDown(x, y);
	}
	
	public void touchUp(int x, int y, int pointer) {
		if(close.touchUp(x, y))
			main.g.mainScreen.closeCloudScreen();

		if(question.touchUp(x, y))
			main.g.dialogs.textInfoDialog.open2("Cloud Backup", "You can use Cloud Backup to upload your projects to transfer them to a new device or share them with friends! \n A backup will get deleted after 100-300 days. \n (Downloads / Updates will reset the timer!)");
	}
}
