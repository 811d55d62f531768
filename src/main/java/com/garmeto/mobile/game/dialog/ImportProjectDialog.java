/*
 * Offers two ways to bring in a downloaded project: merge its sections into the current project,
 * or create a new project from it. open(title) stores the title, and only the second choice uses
 * it. Each choice closes the dialog before calling the matching method on the shared data.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class ImportProjectDialog extends Dialog {
    
    private Main m;
    private Button import1,import2;
    /**
     * Project title given to open, later passed to importToNewProject.
     */
    private String title;

    public ImportProjectDialog(Main m){
        super("Download Project",70, 49);
        this.m=m;
        import1=new Button();
        import2=new Button();
    }
    
    public void open(String title){
        // The title is stored before super.open, so it is already set once the dialog counts as
        // open.
        this.title=title;
        super.open();
    }
    
    @Override
    public void render(Main m,SpriteBatch spriteBatch){
        super.render(m,spriteBatch);
        
        Color color=spriteBatch.getColor();
        float alpha=color.a;
        color.a=getAnimationAlpha();
        spriteBatch.setColor(color);
        
        // Buttons are sized from the height: h=400 gives 380×120 buttons at y+84 and y+232,
        // leaving a 28-pixel gap.
        int button_w=h*95/100;
        int button_h=h*30/100;
        
        import1.x=x+w/2-button_w/2;
        import1.w=button_w;
        import1.h=button_h;
        import2.x=x+w/2-button_w/2;
        import2.w=button_w;
        import2.h=button_h;
        import1.y=y+h*21/100;
        import2.y=y+h*58/100;
        
        // Buttons are rendered with empty labels, and two text lines are drawn over each at 30%
        // and 60% of its height.
        import1.render(m, spriteBatch, "");
        Util.drawFont(spriteBatch, m.r.font, h*65/1000.0F, import1.x, import1.y+(int)(button_h*30/100), import1.w, "Only import sections and", Align.center, 1, 1, 1);
        Util.drawFont(spriteBatch, m.r.font, h*65/1000.0F, import1.x, import1.y+(int)(button_h*60/100), import1.w, "add them to THIS project", Align.center, 1, 1, 1);
        
        import2.render(m, spriteBatch, "");
        Util.drawFont(spriteBatch, m.r.font, h*65/1000.0F, import2.x, import2.y+(int)(button_h*30/100), import2.w, "Create NEW project", Align.center, 1, 1, 1);
        Util.drawFont(spriteBatch, m.r.font, h*65/1000.0F, import2.x, import2.y+(int)(button_h*60/100), import2.w, "and import data", Align.center, 1, 1, 1);
        
        color.a=alpha;
        spriteBatch.setColor(color);
    }

    @Override
    public void touchDown(int screenX, int screenY) {
        super.touchDown(screenX, screenY);
        import1.touchDown(screenX, screenY);
        import2.touchDown(screenX, screenY);
    }

    @Override
    public void touchUp(int screenX, int screenY) {
        super.touchUp(screenX, screenY);
        // Merging passes no argument, while the new-project path below hands over the stored
        // title.
        if(import1.touchUp(screenX, screenY)){
            close();
            m.g.data.importSections();
        }
        if(import2.touchUp(screenX, screenY)){
            close();
            m.g.data.importToNewProject(title);
        }
    }
    
}
