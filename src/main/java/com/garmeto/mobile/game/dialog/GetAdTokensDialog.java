/*
 * Keeps a count of ad tokens, stores it in the local file tokens.data and shows it next to a token
 * icon. The +1 button asks the game to show an ad of kind AD_GET_AD_TOKEN. addAdToken raises the
 * count, saves it, and at 20 or more replaces this dialog with buyProDialog. getAdTokens fills the
 * count from the file when dataLoaded is false.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.Game;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class GetAdTokensDialog extends Dialog {
    
    private Main m;
    
    private Button ok;
    
    /**
     * In-memory count. addAdToken raises it, and getAdTokens loads it from the file.
     */
    private int adTokens;
    private boolean dataLoaded=false;
    
    public GetAdTokensDialog(Main m){
        super("Ad Tokens",50,49);
        this.m=m;
        ok=new Button();
    }
    
    /**
     * Overwrites the file with the new total on each call. Going from 19 to 20 closes this dialog
     * and opens buyProDialog.
     */
    public void addAdToken(){
        adTokens++;
        Gdx.files.local("tokens.data").writeString(""+adTokens,false);
        
        if(adTokens>=20){
            close();
            m.g.dialogs.buyProDialog.open();
        }
    }
    
    public int getAdTokens(){
        // Reads the file whenever dataLoaded is false. A missing file leaves the count unchanged,
        // and content that is not an integer makes parseInt throw NumberFormatException.
        if(!dataLoaded){
            FileHandle fh=Gdx.files.local("tokens.data");
            if(fh.exists()){
                adTokens=Integer.parseInt(fh.readString());
            }
        }
        return adTokens;
    }
    
    @Override
    public void open(){
        super.open();
        
    }
    
    @Override
    public void render(Main m, SpriteBatch spriteBatch) {
        super.render(m, spriteBatch);
        
        Color color=spriteBatch.getColor();
        float alpha=color.a;
        color.a=getAnimationAlpha();
        spriteBatch.setColor(color);
        
        // Token bar layout for w=500: token_w=100, token_h=48, token_x=x+150, and a bar 200 wide
        // starting at x+156, with a 67-pixel icon overlapping its left end.
        int token_w=w*20/100;
        int token_h=token_w*48/100;
        int token_x=x+w*50/100-((token_w*20/10)/2);
        int token_y=y+w*25/100;
        int icon_s=token_h*14/10;
        
        Util.fillRect(spriteBatch, m.r.colors, token_x+(token_h/7), token_y, token_w*20/10, token_h, (byte)0, 2);
        Util.drawImage(m.r.buttons, spriteBatch, token_x-icon_s*32/100,token_h/2+token_y-icon_s/2,icon_s,icon_s,1280,768,256,256,0,1.1f);
        // The count is right-aligned within 90% of the bar width, so it stays clear of the bar's
        // right end.
        Util.drawFont(spriteBatch, m.r.font, w*65/1000.0F, token_x,token_y+token_w*12/100,token_w*20/10*90/100, ""+getAdTokens(), Align.right,1,1,1);
        
        Util.drawFont(spriteBatch, m.r.font, h*55/1000.0F, x,y+w*50/100,w, "Get Ad Tokens:", Align.center,1,1,1);
        
        // The OK button is sized from the height and centred horizontally, and the icon is drawn
        // inside it after the "+1" label.
        int button_w=h*45/100;
        int button_h=h*16/100;
        ok.x=x+w/2-button_w/2;
        ok.y=y+h*70/100;
        ok.w=button_w;
        ok.h=button_h;
        Util.drawButton(m.r, spriteBatch, ok.x, ok.y, ok.w, ok.h, 0, 0, 1, ok.isPressed,1);
        Util.drawFont(spriteBatch, m.r.font,h*70/1000.0F, ok.x,ok.y+button_h*34/100,ok.w, "+1   ", Align.center,1,1,1);
        Util.drawImage(m.r.buttons,spriteBatch, ok.x+ok.w*47/100, ok.y, ok.h, ok.h, 1280,768,256,256, 0,0.65f);
        
        color.a=alpha;
        spriteBatch.setColor(color);
    }

    @Override
    public void touchDown(int screenX, int screenY) {
        super.touchDown(screenX, screenY);
        ok.touchDown(screenX, screenY);
    }

    @Override
    public void touchUp(int screenX, int screenY) {
        super.touchUp(screenX, screenY);
        if(ok.touchUp(screenX, screenY)){
            // No token is added here. The ad request only passes AD_GET_AD_TOKEN to the game.
            m.g.showAd(Game.AD_GET_AD_TOKEN);
        }
    }
    
}
