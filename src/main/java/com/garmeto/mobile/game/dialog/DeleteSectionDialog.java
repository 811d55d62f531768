/*
 * Confirmation dialog for removing one section of the loaded project. open stores the section
 * index, and render shows that section's full name. A completed Delete press closes the dialog and
 * calls deleteSection on projectData. Cancel only closes, so nothing is removed until the Delete
 * button's touchUp reports a press.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class DeleteSectionDialog extends Dialog {
    
    private Main m;
    private Button cancel,delete;
    /**
     * Position in projectData.sections, set by open.
     */
    private int selectedSection;

    public DeleteSectionDialog(Main m) {
        super("Delete?",75,49);
        this.m=m;
        cancel=new Button();
        delete=new Button();
    }

    public void open(int selectedSection){
        super.open();
        this.selectedSection=selectedSection;
    }
    
    @Override
    public void render(Main m,SpriteBatch spriteBatch) {
        super.render(m,spriteBatch);
        
        Color color=spriteBatch.getColor();
        float alpha=color.a;
        color.a=getAnimationAlpha();
        spriteBatch.setColor(color);
        
        int fontS=w*45/1000;
        // A single text line at 25% of w below the top. For example, w=400 puts it at y+100 with a
        // font size of 18.
        int line1_y=y+w*25/100;
        
        // The label is drawn only while the index is below the section count, so getSection is
        // never asked for a position past the end.
        if(selectedSection<m.g.data.projectData.sections.size()){
            Util.drawFont(spriteBatch, m.r.font, fontS,x,line1_y,w,"Delete "+m.g.data.projectData.getSection(selectedSection).getFullName()+"?",Align.center);
        }
        
        int button_w=w*35/100;
        int button_h=w*11/100;
        int button_y=y+h*73/100;
        // Same button layout as the project dialogs: 35% of w wide, at 73% of the height, each
        // shifted inward by an eighth of its width.
        cancel.x=x+w/4-button_w/2+button_w/8;
        cancel.y=button_y;
        cancel.w=button_w;
        cancel.h=button_h;
        
        delete.x=x+w*3/4-button_w/2-button_w/8;
        delete.y=button_y;
        delete.w=button_w;
        delete.h=button_h;
        
        Util.drawButton(m.r, spriteBatch, cancel.x, cancel.y, cancel.w, cancel.h, 2, 0, 1, cancel.isPressed,1);
        Util.drawFont(spriteBatch, m.r.font, h*70/1000.0F,cancel.x,cancel.y+button_h*36/100,cancel.w,"Cancel",Align.center,1,1,1);
        
        Util.drawButton(m.r, spriteBatch, delete.x, delete.y, delete.w, delete.h, 1, 0, 1, delete.isPressed,1);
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
        if(cancel.touchUp(screenX, screenY)){
            close();
        }
        // Closes before calling deleteSection with the stored index.
        if(delete.touchUp(screenX, screenY)){
            close();
            m.g.data.projectData.deleteSection(selectedSection);
        }
    }
    
}
