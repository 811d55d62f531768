/*
 * Shown after a recording, this dialog reports how many notes were captured and offers Discard or
 * Add. open() keeps the note list, render() shows its size, and touchUp() either empties the list
 * or adds it to the current section. Both choices close this dialog and the record screen.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.data.Note;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

import java.util.ArrayList;

public class RecordedDataDialog extends Dialog {

    public RecordedDataDialog(Main app) {
        super("Recorded Notes", 75, 49);

        this.app = app;

        cancel = new Button();
        create = new Button();
    }

    private Main app;

    private Button cancel, create;

    private ArrayList<Note> recNotes;
    
    /**
     * The list is stored by reference rather than copied, so clearing it on Discard empties the
     * caller's list as well.
     */
    public void open(ArrayList<Note> recNotes) {
        this.recNotes = recNotes;
        
        super.open();
    }

    @Override
    public void render(Main app, SpriteBatch batch) {
        super.render(app, batch);

        Color color = batch.getColor();
        float alpha = color.a;
        color.a = getAnimationAlpha();
        batch.setColor(color);

        // Exactly one note gets singular wording; any other count, including 0, uses the plural
        // form with Util.format applied to the count.
        if(recNotes.size() == 1) {
            Util.drawFont(batch, app.r.font, ((h * 60) / 1000.0f), x, y + ((h * 25) / 100), w, "You recorded 1 Note!");
        } else {
            Util.drawFont(batch, app.r.font, ((h * 60) / 1000.0f), x, y + ((h * 25) / 100), w, "You recorded " + Util.format(recNotes.size()) + " Notes!");
        }

        Util.drawFont(batch, app.r.font, ((h * 60) / 1000.0f), x, y + ((h * 40) / 100), w, "If you press \"Add\" these notes");

        Util.drawFont(batch, app.r.font, ((h * 60) / 1000.0f), x, y + ((h * 48) / 100), w, "will be added to your section!");

        int dW = (w * 35) / 100;
        int dH = (w * 11) / 100;
        int dY = y + ((h * 73) / 100);

        // The same two-button layout as the section dialog: with w = 1000, dW = 350 and dW/8 = 43,
        // giving Discard at x+118 and Add at x+532.
        cancel.x = x + (w / 4) - (dW / 2) + (dW / 8);
        cancel.y = dY;
        cancel.w = dW;
        cancel.h = dH;

        create.x = x + ((w * 3) / 4) - (dW / 2) - (dW / 8);
        create.y = dY;
        create.w = dW;
        create.h = dH;

        Util.drawButton(app.r, batch, cancel.x, cancel.y, cancel.w, cancel.h, 2, 0, 1.0f, cancel.isPressed, 1.0f);

        Util.drawFont(batch, app.r.font, ((h * 70) / 1000.0f), cancel.x, cancel.y + ((dH * 36) / 100), cancel.w, "Discard", 1, 1, 1, 1);

        Util.drawButton(app.r, batch, create.x, create.y, create.w, create.h, 1, 0, 1.0f, create.isPressed, 1.0f);

        Util.drawFont(batch, app.r.font, ((h * 70) / 1000.0f), create.x, create.y + ((dH * 36) / 100), create.w, "Add", 1, 1, 1, 1);

        color.a = alpha;
        batch.setColor(color);
    }

    @Override
    public void touchDown(int tX, int tY) {
        super.touchDown(tX, tY);

        cancel.touchDown(tX, tY);
        create.touchDown(tX, tY);
    }

    @Override
    public void touchUp(int tX, int tY) {
        super.touchUp(tX, tY);

        if(cancel.touchUp(tX, tY)) {
            close();

            // Discard clears the recorded notes before leaving the record screen, so they cannot
            // be reused afterwards.
            recNotes.clear();
            app.g.editSectionScreen.closeRecordScreen();

        }
        if(create.touchUp(tX, tY)) {
            close();

            //Add Notes to section
            app.g.editSectionScreen.closeRecordScreen();

            // Add passes the recorded list, uncleared, to the current section's copyPaste helper,
            // with that same section as the target.
            app.g.data.getCurrentSection().copyPaste.addNotesToSection(app, recNotes, app.g.data.getCurrentSection());
        }
    }
}
