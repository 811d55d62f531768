/*
 * Shows a confirmation dialog for uploading the current project, with the project name, a Change
 * button placed just right of that name, and Cancel and Upload buttons below. render recomputes
 * every button's bounds from the dialog's x, y, w and h on each frame, so touch handling uses the
 * rectangles from the last drawn frame. touchDown forwards the press to all three buttons. touchUp
 * closes the dialog; Upload then starts the cloud upload, and Change leaves the cloud screen and
 * opens the more panel.
 */
package com.garmeto.mobile.cloud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class UploadProjectDialog extends Dialog {
	
	private Button cancel;
	private Button create;
	private Button change;
	
	private Main main;
	
	public UploadProjectDialog( Main main ) {
		super( "Upload Project", 75, 49);
		this.main = main;
		
		cancel = new Button();
		create = new Button();
		change = new Button();
	}
	
	@Override
	public void open() {
		super.open();
	}
	
	@Override
	public void render( Main game, SpriteBatch sb ) {
		super.render( game, sb );
		
		
		// The batch alpha is swapped for the dialog's fade alpha so all content fades with the
		// dialog; the old alpha is kept in colA and restored at the end.
		Color c = sb.getColor();
		float colA = c.a;
		c.a = getAnimationAlpha();
		sb.setColor( c );
		
		
		
		Util.drawFont( sb, game.r.font, h * 65 / 1000f, x, y + w * 13 / 100, w, "Upload your current Project?", Align.center, 1f, 1f, 1f );
		
		// The name is drawn 10% of w left of centre, and its measured width feeds the Change
		// button's position.
		int strW = (int)Util.drawFont( sb, game.r.font, h * 65 / 1000f, x - w * 10 / 100, y + w * 21 / 100, w, "\"" + game.g.data.getProjectName() + "\"", Align.center, 1f, 1f, 1f ) .width;
		
		Util.drawFont( sb, game.r.font, h * 50 / 1000f, x, y + w * 35 / 100, w, "Once you uploaded a project you will be", Align.center, 1f, 1f, 1f );
		Util.drawFont( sb, game.r.font, h * 50 / 1000f, x, y + w * 39 / 100, w, "able to update it as often as you want!", Align.center, 1f, 1f, 1f );
		
		// Button sizes come from w alone, so they keep their aspect ratio. With w = 1000: cancelW
		// = 350 and cancelH = 110. Cancel sits at x + 250 - 175 + 43 = x + 118, and Upload at x +
		// 750 - 175 - 43 = x + 532, so each is pulled an eighth of its width toward the centre.
		int cancelW = w * 35 / 100;
		int cancelH = w * 11 / 100;
		int cancelY = y + h * 73 / 100;
		cancel.x = x + w/4 - cancelW / 2 + cancelW / 8;
		cancel.y = cancelY;
		cancel.w = cancelW;
		cancel.h = cancelH;
		
		create.x = x + w*3/4 - cancelW / 2 - cancelW / 8;
		create.y = cancelY;
		create.w = cancelW;
		create.h = cancelH;
		
		
		Util.drawButton( game.r, sb, cancel.x, cancel.y, cancel.w, cancel.h, 2, 0, 1f, cancel.isPressed, 1f );
		Util.drawFont( sb, game.r.font, h * 70 / 1000f, cancel.x, cancel.y + (cancelH*36/100), cancel.w, "Cancel", Align.center, 1f, 1f, 1f );
		
		Util.drawButton( game.r, sb, create.x, create.y, create.w, create.h, 1, 0, 1f, create.isPressed, 1f );
		Util.drawFont( sb, game.r.font, h * 70 / 1000f, create.x, create.y + (cancelH*36/100), create.w, "Upload", Align.center, 1f, 1f, 1f );
		
		
		int changeW = w * 20 / 100;
		int changeH = w * 75 / 1000;
		int changeY = y + h * 28 / 100;
		// The shifted name is centred on x + 0.4w, so its right end is at x + 0.4w + strW/2, and
		// Change starts 5% of w past it.
		change.x = x + w * 45 / 100 + strW / 2;
		change.y = changeY;
		change.w = changeW;
		change.h = changeH;
		
		
		Util.drawButton( game.r, sb, change.x, change.y, change.w, change.h, 0, 0, 1f, change.isPressed, 1f );
		Util.drawFont( sb, game.r.font, h * 50 / 1000f, change.x, change.y + (changeH*30/100), change.w, "Change", Align.center, 1f, 1f, 1f );
		
		
		
		c.a = colA;
		sb.setColor( c );
	}
	
	
	@Override
	public void touchDown( int x, int y ) {
		super.touchDown( x, y );
		
		
		// Every button receives the press, so each can show its own pressed state.
		cancel.touchDown( x, y );
		create.touchDown( x, y );
		change.touchDown( x, y );
	}
	@Override
	public void touchUp( int x, int y ) {
		super.touchUp( x, y );
		
		// The three results are checked independently, and a button reporting a completed press
		// closes the dialog first.
		if ( cancel.touchUp( x, y ) ) {
			close();
		}
		if ( create.touchUp( x, y ) ) {
			close();
			main.g.mainScreen.cloudScreen.uploadProject();
		}
		if ( change.touchUp( x, y ) ) {
			close();
			// Change leaves the upload flow entirely and hands the user to the more panel.
			main.g.mainScreen.closeCloudScreen();
			main.g.morePanel.open();
		}
	}
	
	
}
