/*
 * Confirmation dialog for deleting one project. open records the project index, and render names
 * that project above two warning lines. A completed Delete press closes the dialog and passes the
 * index to deleteProject on the shared data. Cancel only closes.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class DeleteProjectDialog extends Dialog {
    
    private Main m;
    private Button cancel,delete;
    /**
     * Index into getProjectNames, set by open. render checks it against the list size before
     * reading a name.
     */
    private int selectedProject;

    public DeleteProjectDialog(Main m) {
        super("Delete?",75,49);
        this.m=m;
        cancel=new Button();
        delete=new Button();
    }

    public void open(int selectedProject){
        super.open();
        this.selectedProject=selectedProject;
    }
    
    @Override
    public void render(Main m,SpriteBatch spriteBatch) {
        super.render(m,spriteBatch);
        
        Color color=spriteBatch.getColor();
        float alpha=color.a;
        color.a=getAnimationAlpha();
        spriteBatch.setColor(color);
        
        // The font size is truncated to whole pixels here: w=500 gives 22. The text lines sit at
        // 18%, 30% and 37% of w below the top.
        int fontS=w*45/1000;
        int line_y1=y+w*18/100;
        int line_y2=y+w*30/100;
        int line_y3=y+w*37/100;
        
        // The name line is skipped when the index is past the end of the list, so only the two
        // warnings are drawn.
        if(selectedProject<m.g.data.getProjectNames().size()){
            Util.drawFont(spriteBatch, m.r.font, fontS, x, line_y1, w, "Delete "+m.g.data.getProjectNames().get(selectedProject)+"?", Align.center);
        }
        Util.drawFont(spriteBatch,m.r.font,fontS,x,line_y2,w,"ATTENTION: This is the last warning",Align.center);
        Util.drawFont(spriteBatch,m.r.font,fontS,x,line_y3,w,"You can't undo this!",Align.center);
        
        int button_w=w*35/100;
        int button_h=w*11/100;
        int button_y=y+h*73/100;
        // Two buttons, each 35% of w wide, at 73% of the height, each shifted inward by an eighth
        // of its width.
        cancel.x=x+w/4-button_w/2+button_w/8;
        cancel.y=button_y;
        cancel.w=button_w;
        cancel.h=button_h;
        
        delete.x=x+w*3/4-button_w/2-button_w/8;
        delete.y=button_y;
        delete.w=button_w;
        delete.h=button_h;
        
        Util.drawButton(m.r, spriteBatch, cancel.x, cancel.y, cancel.w, cancel.h, 0, 0, 1, cancel.isPressed,1);
        Util.drawFont(spriteBatch, m.r.font, h*70/1000.0F,cancel.x,cancel.y+button_h*36/100,cancel.w,"Cancel",Align.center,1,1,1);
        
        Util.drawButton(m.r, spriteBatch, delete.x, delete.y, delete.w, delete.h, 2, 0, 1, delete.isPressed,1);
        Util.drawFont(spriteBatch, m.r.font, h*70/1000.0F,delete.x,delete.y+button_h*36/100,delete.w,"Delete",Align.center,1,1,1);
        
        color.a=alpha;
        spriteBatch.setColor(color);
    }

    @Override
    public void touchDown(int screenX, int screenY) {
        super.touchDown(screenX, screenY);
        cancel.touchDown(screenX, screenY);
        delete.touchDown(screenX, screenY);
    }

    @Override
    public void touchUp(int screenX, int screenY) {
        super.touchUp(screenX, screenY);
        // Both buttons are tested on every release, and only the Delete path changes data.
        if(cancel.touchUp(screenX, screenY)){
            close();
        }
        if(delete.touchUp(screenX, screenY)){
            // The dialog closes first, then the project at the index stored by open is deleted.
            close();
            m.g.data.deleteProject(selectedProject);
        }
    }
    
}
