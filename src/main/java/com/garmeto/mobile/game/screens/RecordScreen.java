/*
 * Recording overlay made of a button bar and a virtual piano. startRecording() stamps the start
 * time and empties the note list. registerNote() appends notes only while recording, and
 * stopRecording() hands a non-empty list to the recorded-data dialog. isCloseable() returns false
 * during recording, which the edit screen uses to keep the overlay open. render() stores the bar
 * and piano heights that touchDown tests, so it must run before touches are handled.
 */
package com.garmeto.mobile.game.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.buttons.RecordScreenButtons;
import com.garmeto.mobile.game.buttons.VirtualPiano;
import com.garmeto.mobile.game.data.Constants;
import com.garmeto.mobile.game.data.Note;
import com.garmeto.mobile.gui.Util;

import java.util.ArrayList;

public class RecordScreen {
    private Main main;
    private VirtualPiano virtualPiano;
    private RecordScreenButtons recordScreenButtons;
    private boolean isMetronomeActivated = true;
    /**
     * Static, so all instances share one list, and each constructor call replaces it with a new
     * empty one.
     */
    private static ArrayList<Note> recNotes;
    private int buttonsH;
    private int pianoH;
    private boolean isRecording;
    private long recStartTime;

    public RecordScreen(Main main) {
        this.main = main;
        recordScreenButtons = new RecordScreenButtons(main);
        virtualPiano = new VirtualPiano(main);
        recNotes = new ArrayList<Note>();
    }

    public long getRecStartTime() {
        return recStartTime;
    }

    public boolean isCloseable() {
        return !isRecording;
    }

    public boolean isMetronomeActivated() {
        return isMetronomeActivated;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void registerNote(Note note) {
        if (isRecording()) {
            recNotes.add(note);
        }
    }

    public void render(SpriteBatch batch) {
        buttonsH = Constants.LeisteH();
        // The piano is six bar heights tall, or 5.5 on screens wider than 1.9:1; for example,
        // buttonsH 100 gives 600, or 550 at 2400x1080 (ratio 2.22).
        pianoH = buttonsH * 60 / 10;
        if ((float) main.getWidth() / main.getHeight() > 1.9f) {
            pianoH = buttonsH * 55 / 10;
        }
        Util.fillRect(batch, main.r.colors, 0, 0, main.getWidth(), main.getHeight(), (byte) 0, 5);
        recordScreenButtons.render(batch, buttonsH);
        virtualPiano.render(batch, pianoH);
    }

    public void startRecording() {
        this.isRecording = true;
        recStartTime = System.currentTimeMillis();
        // Each new recording starts from an empty list, after the start time is taken.
        recNotes.clear();
    }

    public void stopRecording() {
        if (isRecording) {
            this.isRecording = false;
            // Stopping with no notes recorded opens nothing.
            if(recNotes.size()>0){
                main.g.dialogs.recordedDataDialog.open(recNotes);
            }
        }

    }

    public void toggleMetronome() {
        // XOR with true flips the flag.
        isMetronomeActivated = isMetronomeActivated ^ true;
    }

    public void touchDown(int touchX, int touchY, int pointer) {
        if (touchY <= buttonsH) {
            recordScreenButtons.touchDown(touchX, touchY, pointer);
        } else {
            // Touches between the bar and the top of the piano are not handled.
            if (touchY >= main.getHeight() - pianoH) {
                virtualPiano.touchDown(touchX, touchY, pointer);
            }
        }
    }

    public void touchDragged(int touchX, int touchY, int pointer) {
        virtualPiano.touchDragged(touchX, touchY, pointer);
    }

    public void touchUp(int touchX, int touchY, int pointer) {
        if (touchY <= buttonsH) {
            recordScreenButtons.touchUp(touchX, touchY, pointer);
        }
        // The piano gets every release, including ones inside the bar area.
        virtualPiano.touchUp(touchX, touchY, pointer);
    }

    public void update(long delta) {

    }
}
