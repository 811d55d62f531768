/*
 * Shows a one-line text field for naming a new project or renaming an existing one, with Cancel
 * and Create/Edit buttons. openCreate or openChange picks the mode and fills the name buffer, so
 * one of them must run before render or keyTyped, which both read that buffer. Each frame, render
 * lays out the field and stores the font size, the text baseline and the drawn width of the name.
 * touchDown uses the first two to hit-test the field, and keyTyped uses the width to stop input.
 * touchUp commits the name through the shared project data.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class CreateProjectDialog extends Dialog{
    
    private float fontS;
    /**
     * Edit buffer for the name. Each open replaces it, so text typed during an earlier opening is
     * dropped.
     */
    private StringBuilder name;
    private int yFont1;
    private Button cancel,create;
    private Main m;
    /**
     * Pixel width of the name as last drawn by render. keyTyped compares it with 55% of the dialog
     * width, so the check always uses the width from the previous frame.
     */
    private int length_w=0;
    
    /**
     * Set by the open methods. TYPE_CREATE adds a new project on confirm, and TYPE_CHANGE renames
     * the project at projectId.
     */
    private int type=0;
    private final int TYPE_CREATE=0,TYPE_CHANGE=1;
    private int projectId=0;
    
    /**
     * True while this dialog has shown the on-screen keyboard. It gates typing and the blinking
     * cursor.
     */
    private boolean keyBoardVisible=false;
    
    /**
     * The lookbehind on \G splits the string into one-character strings, so the accepted set is
     * space, digits and ASCII letters.
     */
    private String[] allowedChars=" 1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".split("(?<=\\G.)");
    /**
     * Linear scan over allowedChars. Any other character, such as punctuation or a non-ASCII
     * letter, returns false.
     */
    private boolean isAllowedCharacter(String character){
        boolean v=false;
        for(String str:allowedChars){
            if(character.equals(str)){
                v=true;
                break;
            }
        }
        return v;
    }
    
    public CreateProjectDialog(Main m) {
        super("",75,49);
        this.m=m;
        cancel=new Button();
        create=new Button();
    }

    public void keyTyped(char character) {
        if(keyBoardVisible){
            if(character==8){//backspace
                if(name.length()>0){
                    name.delete(name.length()-1,name.length());
                }
            }else if(character==10){//enter
                Gdx.input.setOnscreenKeyboardVisible(false);
                keyBoardVisible=false;
            }else if((character!=0)&&(name.length()<40)&&(length_w<w*55/100)){
                String c=""+character;
                if(isAllowedCharacter(c)){
                    name.append(c);
                }
            }
        }
    }
    
    /**
     * Fills the buffer with the current name at project_id in the shared name list.
     */
    public void openChange(int project_id){
        super.open();
        type=TYPE_CHANGE;
        this.projectId=project_id;
        setTitle("Change Name");
        name=new StringBuilder(m.g.data.getProjectNames().get(project_id));
    }
    
    public void openCreate(){
        super.open();
        type=TYPE_CREATE;
        setTitle("Create Project");
        // The default name counts existing projects: with 3 projects the field starts as
        // "Project4".
        name=new StringBuilder("Project"+(m.g.data.getProjectNames().size()+1));
    }

    @Override
    public void render(Main m, SpriteBatch spriteBatch) {
        super.render(m, spriteBatch);
        
        // The batch color's alpha is swapped for the dialog's fade alpha and restored at the end,
        // so drawing after this dialog keeps its own alpha.
        Color color=spriteBatch.getColor();
        float alpha=color.a;
        color.a=getAnimationAlpha();
        spriteBatch.setColor(color);
        
        fontS=w*45/1000.0F;
        int name_x;
                
        name_x=x+w*15/100;
        yFont1=y+w*18/100;
        Util.drawFont(spriteBatch, m.r.font, fontS, name_x, yFont1, w, "Name:", Align.left);
        GlyphLayout g_name=Util.drawFont(spriteBatch, m.r.font,fontS,x+w*36/100,yFont1,w,name.toString(),Align.left,1,1,1);
        length_w=(int)g_name.width;
        
        // Underline as wide as the drawn name, placed about 1.1 font sizes below the text line.
        Util.fillRect(spriteBatch, m.r.colors, x+w*36/100,yFont1+(int)fontS*11/10, length_w, w*7/1000, (byte)0, 9);
        // blinking cursor behind the name
        if(keyBoardVisible && Math.sin(System.currentTimeMillis()/200.0)>0){
            // The cursor sits at 36.5% of w plus the name width. The sine of time/200 ms is
            // positive for about 628 ms of each 1257 ms cycle.
            Util.fillRect(spriteBatch, m.r.colors, (int)(x+w*365/1000+g_name.width), (int)(yFont1-(int)fontS*6/100), (int)w*5/1000, (int)fontS*9/10, (byte)0, 9);
        }
        
        int button_w=w*35/100;
        int button_h=w*11/100;
        int button_y=y+h*73/100;
        // Buttons are 35% of w wide and shifted inward by an eighth of their width. With w=1000,
        // Cancel spans x+118 to x+468 and Create starts at x+532.
        cancel.x=x+w/4-button_w/2+button_w/8;
        cancel.y=button_y;
        cancel.w=button_w;
        cancel.h=button_h;
        
        create.x=x+w*3/4-button_w/2-button_w/8;
        create.y=button_y;
        create.w=button_w;
        create.h=button_h;
        
        Util.drawButton(m.r, spriteBatch, cancel.x, cancel.y, cancel.w, cancel.h, 2, 0, 1, cancel.isPressed,1);
        Util.drawFont(spriteBatch, m.r.font, h*70/1000.0F,cancel.x,cancel.y+button_h*36/100,cancel.w,"Cancel",Align.center,1,1,1);
        
        Util.drawButton(m.r, spriteBatch, create.x, create.y, create.w, create.h, 1, 0, 1, create.isPressed,1);
        Util.drawFont(spriteBatch, m.r.font, h*70/1000.0F,create.x,create.y+button_h*36/100,create.w,type==TYPE_CHANGE? "Edit":"Create",Align.center,1,1,1);
        
        color.a=alpha;
        spriteBatch.setColor(color);
    }

    @Override
    public void touchDown(int screenX, int screenY) {
        super.touchDown(screenX, screenY);
        cancel.touchDown(screenX, screenY);
        create.touchDown(screenX, screenY);
        if(keyBoardVisible){
            // While typing, the inherited close2Pressed flag is reset after the parent has handled
            // this touch.
            close2Pressed=false;
        }
        // The field spans 20% to 90% of w and runs from one font size above yFont1 to 1.25 below
        // it. A tap there shows the keyboard if it is hidden. Every other tap hides it, including
        // a tap on the field while typing.
        if(screenX>=x+w*2/10 && screenX<=x+w*9/10 && screenY>=yFont1-fontS && screenY<=yFont1+fontS*5/4 && !keyBoardVisible){
            Gdx.input.setOnscreenKeyboardVisible(true);
            keyBoardVisible=true;
        }else{
            Gdx.input.setOnscreenKeyboardVisible(false);
            keyBoardVisible=false;
        }
    }

    @Override
    public void touchUp(int screenX, int screenY) {
        super.touchUp(screenX, screenY);
        if(cancel.touchUp(screenX, screenY)){
            close();
        }
        if(create.touchUp(screenX, screenY)){
            if(type==TYPE_CREATE){
                // An empty name is ignored and the dialog stays open.
                if(name.toString().length()>0){
                    close();
                    // Creating also closes morePanel, adds the project, and then requests an ad
                    // unless hasProVersion is true.
                    m.g.morePanel.close();
                    m.g.data.createProject(name.toString());
                    if(!m.g.data.hasProVersion()){
                        m.s.showAd(true);
                    }
                }
            }else if(type==TYPE_CHANGE){
                if(name.toString().length()>0){
                    close();
                    // Renaming writes straight into the list returned by getProjectNames, at the
                    // index stored by openChange.
                    m.g.data.getProjectNames().set(projectId, name.toString());
                }
            }
        }
    }
    
}
