/*
 * Owns one instance of each dialog and routes drawing, ticks and touches to them. The order of the
 * dialogs array sets the stacking. render and update walk it forward over visible dialogs, while
 * back presses and each touch phase walk it backward and stop at the first open dialog. Callers
 * reach a particular dialog through its public field. dialogOpen tells them whether any dialog is
 * open, so they can decide whether to handle input themselves.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.cloud.OnlineProjectDialog;
import com.garmeto.mobile.cloud.UploadProjectDialog;
import com.garmeto.mobile.gui.Dialog;

public class Dialogs {
    
    private Main m;
    
    public  NewSectionDialog newSectionDialog; 
    public  ChangeBPMDialog changeBPMDialog;
    public  TrackVolumeDialog trackVolumeDialog;
    public  ChangeInstrumentDialog changeInstrumentDialog;
    public  ChangeInstrumentDialog2 changeInstrumentDialog2;
    public  DeleteSectionDialog deleteSectionDialog;
    public  CreateProjectDialog createProjectDialog;
    public  ImportProjectDialog importProjectDialog;
    public  ProjectOptionsDialog projectOptionsDialog;
    public  DeleteProjectDialog deleteProjectDialog;
    
    public  RecordedDataDialog recordedDataDialog;
    public  TextInfoDialog textInfoDialog;
    public  BuyProDialog buyProDialog;
    public  GetAdTokensDialog getAdTokensDialog;
    
    public  UploadProjectDialog uploadProjectDialog;
    public  OnlineProjectDialog onlineProjectDialog;
    
    /**
     * Fixed stacking order used by every routing method below. Moving an entry changes both what
     * is drawn on top and which open dialog gets touches.
     */
    private Dialog[] dialogs;
    
    public Dialogs(Main m){
        this.m=m;
        
        newSectionDialog=new NewSectionDialog(m);
        changeBPMDialog=new ChangeBPMDialog(m);
        trackVolumeDialog=new TrackVolumeDialog(m);
        changeInstrumentDialog=new ChangeInstrumentDialog(m);
        changeInstrumentDialog2=new ChangeInstrumentDialog2(m);
        deleteSectionDialog=new DeleteSectionDialog(m);
        createProjectDialog=new CreateProjectDialog(m);
        importProjectDialog=new ImportProjectDialog(m);
        projectOptionsDialog=new ProjectOptionsDialog(m);
        deleteProjectDialog=new DeleteProjectDialog(m);
        
        recordedDataDialog=new RecordedDataDialog(m);
        textInfoDialog=new TextInfoDialog(m);
        buyProDialog=new BuyProDialog(m);
        getAdTokensDialog=new GetAdTokensDialog(m);
        
        uploadProjectDialog=new UploadProjectDialog(m);
        onlineProjectDialog=new OnlineProjectDialog(m);
        
        // later entries are drawn on top and receive input first
        dialogs=new Dialog[]{
            newSectionDialog, changeBPMDialog, trackVolumeDialog, changeInstrumentDialog, changeInstrumentDialog2, deleteSectionDialog, importProjectDialog, projectOptionsDialog, createProjectDialog, deleteProjectDialog, onlineProjectDialog, uploadProjectDialog, recordedDataDialog, buyProDialog, getAdTokensDialog, textInfoDialog
        };
    }
    
    /**
     * True as soon as one dialog reports isOpen, and false when none does.
     */
    public boolean dialogOpen(){
        boolean r=false;
        
        for(Dialog d:dialogs){
            if(d.isOpen()){
                r=true;
                break;
            }
        }
        
        return r;
    }
    
    /**
     * Closes only the topmost open dialog per press. With projectOptionsDialog and
     * deleteProjectDialog both open, deleteProjectDialog closes first. Returns false when nothing
     * was open, so the caller can handle the press.
     */
    public boolean onBackPressed(){
        boolean r=false;
        
        for(int i=dialogs.length-1;i>=0;i--){
            Dialog d=dialogs[i];
            if(d.isOpen()){
                d.close();
                r=true;
                break;
            }
        }
        
        return r;
    }
    
    /**
     * Uses isVisible rather than isOpen. Each visible dialog is drawn in array order, so later
     * ones paint over earlier ones.
     */
    public void render(SpriteBatch spriteBatch){
        for(Dialog dialog:dialogs){
            if(dialog.isVisible()){
                dialog.render(m, spriteBatch);
            }
        }
    }
    
    /**
     * The touch goes to the topmost open dialog wherever it lands. Open dialogs below it get
     * nothing from this call.
     */
    public void touchDown(int screenX,int screenY){
        for(int i=dialogs.length-1;i>=0;i--){
            Dialog d=dialogs[i];
            if(d.isOpen()){
                d.touchDown(screenX, screenY);
                break;
            }
        }
    }
    
    /**
     * Same rule as touchDown: only the topmost open dialog sees drags.
     */
    public void touchDragged(int screenX,int screenY){
        for(int i=dialogs.length-1;i>=0;i--){
            Dialog d=dialogs[i];
            if(d.isOpen()){
                d.touchDragged(screenX, screenY);
                break;
            }
        }
    }
    
    /**
     * Releases go to the same topmost open dialog as presses, provided the set of open dialogs has
     * not changed in between.
     */
    public void touchUp(int screenX,int screenY){
        for(int i=dialogs.length-1;i>=0;i--){
            Dialog d=dialogs[i];
            if(d.isOpen()){
                d.touchUp(screenX, screenY);
                break;
            }
        }
    }
    
    /**
     * Dialogs whose updateAlways returns true get ticks even while not visible.
     */
    public void update(long tick){
        for(Dialog dialog:dialogs){
            if(dialog.isVisible() || dialog.updateAlways()){
                dialog.update(tick);
            }
        }
    }
    
}
