/*
 * Dialog for one backed-up project, showing its name with Remove and Share Code buttons. open must
 * be given the project before render runs, because render reads its name. Remove closes the dialog
 * and asks the cloud screen to delete the project by its id. Share Code passes that id to the
 * cloud screen's copyCode.
 */
package com.garmeto.mobile.cloud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class OnlineProjectDialog extends Dialog {

	private Main main;
	private OnlineProjects.OnlineProject project;
	
	private Button remove, code;
	
	public OnlineProjectDialog(Main main) {
		super("Backup", 50, 47);
		
		this.main = main;
		remove = new Button();
		code = new Button();
	}
	
	public void open(OnlineProjects.OnlineProject project) {
		this.project = project;
		super.open();
	}
	
	@Override
	public void render(Main main, SpriteBatch batch) {
		super.render(main, batch);
		
		Color c = batch.getColor();
		float a = c.a;
		// The contents fade with the dialog's animation alpha, and the batch alpha is restored at
		// the end of render.
		c.a = this.getAnimationAlpha();batch.setColor(c);
		
		Util.drawFont(batch, main.r.font, h*70/1000f, x, y + h*23/100, w, project.name, 1, 1, 1, 1);
	
		// The buttons are sized from the dialog width and centred horizontally. For example, w =
		// 1000 gives 550x170 buttons starting at x + 225.
		int bw = w*55/100, bh = w*17/100;				
		
		remove.x = x + w/2 - bw/2;
		remove.y = y + h*43/100;
		remove.w = bw;
		remove.h = bh;
		Util.drawButton(main.r, batch, remove.x, remove.y, remove.w, remove.h, 2, 0, 1, remove.isPressed, 1);
		Util.drawFont(batch, main.r.font, h*70/1000f, remove.x, remove.y + remove.h*34/100, remove.w, "Remove", 1, 1, 1, 1);
	
		code.x = x + w/2 - bw/2;
		code.y = y + h*67/100;
		code.w = bw;
		code.h = bh;
		Util.drawButton(main.r, batch, code.x, code.y, code.w, code.h, 0, 0, 1, code.isPressed, 1);
		Util.drawFont(batch, main.r.font, h*70/1000f, code.x, code.y + code.h*34/100, code.w, "Share Code", 1, 1, 1, 1);
		
		c.a = a;batch.setColor(c);
	}
	
	@Override
	public void touchDown(int x, int y) {
		super.touchDown(x, y);
		remove.touchDown(x, y);
		code.touchDown(x, y);
	}
	
	@Override
	public void touchUp(int x, int y) {
		super.touchUp(x, y);
		
		if(remove.touchUp(x, y)){
			close();
			main.g.mainScreen.cloudScreen.removeProject(project.projectId);
		}
		if(code.touchUp(x, y)){
			main.g.mainScreen.cloudScreen.copyCode(project.projectId);
		}
	}
}
