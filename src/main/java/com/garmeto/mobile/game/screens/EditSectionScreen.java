/*
 * Builds a note-editing view from a button bar and a note area, with a record screen that slides
 * in over them. update() moves a step counter between 0 and 10 toward the open or closed state
 * once per call. render() draws the editor while the counter is below 10, and draws the record
 * screen shifted by a sine-eased camera offset while it is above 0, so both layers show during the
 * transition. While the open flag is set, every touch goes only to the record screen; otherwise
 * touches go to the buttons or the note area.
 */
package com.garmeto.mobile.game.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.NoteArea;
import com.garmeto.mobile.game.buttons.EditSectionButtons;
import com.garmeto.mobile.game.data.Constants;
import com.garmeto.mobile.gui.Util;

public class EditSectionScreen {
    private Main main;
    public EditSectionButtons sectionButtons;
    public NoteArea noteArea;
    public RecordScreen recordScreen;
    /**
     * Slide step, from 0 (hidden) to maxRecordScreenAnimation (fully shown); it changes by one per
     * update call, not by elapsed time.
     */
    private int recordScreenAnimation;
    private final int maxRecordScreenAnimation = 10;
    private boolean recordScreenIsOpen;
    private int buttonsH;

    public EditSectionScreen(Main main) {
        this.main = main;
        sectionButtons = new EditSectionButtons(main);
        noteArea = new NoteArea(main);
        recordScreen = new RecordScreen(main);
    }


    /**
     * The request is ignored while recordScreen.isCloseable() is false, which is while a recording
     * is running.
     */
    public void closeRecordScreen() {
        if (recordScreen.isCloseable()) {
            this.recordScreenIsOpen = false;
        }
    }

    public boolean isRecordScreenIsOpen() {
        return recordScreenIsOpen;
    }

    public void openRecordScreen() {
        this.recordScreenIsOpen = true;
    }

    public void render(SpriteBatch batch) {
        // The bar height is cached here and reused by touchDown to split the screen, so touches
        // before the first render compare against 0.
        buttonsH = Constants.LeisteH();
        if (recordScreenAnimation < maxRecordScreenAnimation) {
            noteArea.render(batch, buttonsH);
            sectionButtons.render(batch, buttonsH);
        }
        if (recordScreenAnimation > 0) {
            // Worked example: at step 5, sin(pi/4) is about 0.707, so with a height of 1000 the
            // offset is 707 - 1000 = -293; at step 10 it is 0.
            int animationY = (int) (Math.sin((Math.PI / 2) * recordScreenAnimation / (maxRecordScreenAnimation * 1.0)) * main.getHeight()) - main.getHeight();
            Util.translateCamera(0, animationY);
            recordScreen.render(batch);
            // Resets the camera offset so that later drawing is not shifted.
            Util.translateCamera(0, 0);
        }
    }

    public void touchDown(int touchX, int touchY, int pointer) {
        if (recordScreenIsOpen) {
            recordScreen.touchDown(touchX, touchY, pointer);
        } else {
            // Touch y values up to buttonsH go to the button bar strip, and everything else goes
            // to the note area.
            if (touchY <= buttonsH) {
                sectionButtons.touchDown(touchX, touchY, pointer);
            } else {
                noteArea.touchDown(touchX, touchY, pointer);
            }
        }
    }

    public void touchDragged(int touchX, int touchY, int pointer) {
        if (recordScreenIsOpen) {
            recordScreen.touchDragged(touchX, touchY, pointer);
        } else {
            noteArea.touchDragged(touchX, touchY, pointer);
        }
    }

    public void touchUp(int touchX, int touchY, int pointer) {
        if (recordScreenIsOpen) {
            recordScreen.touchUp(touchX, touchY, pointer);
        } else {
            // Both children get every release, whatever the position, so each can end its own
            // pressed state.
            sectionButtons.touchUp(touchX, touchY, pointer);
            noteArea.touchUp(touchX, touchY, pointer);
        }
    }

    public void update(long delta) {
        if (recordScreenIsOpen) {
            if (recordScreenAnimation < maxRecordScreenAnimation) {
                recordScreenAnimation++;
            }
        } else {
            if (recordScreenAnimation > 0) recordScreenAnimation--;
        }
        // Children update every frame whether or not the record screen is shown.
        noteArea.update(delta);
        recordScreen.update(delta);
    }
}
