/*
 * A message dialog with a title, wrapped text and a single Ok button. Each of the three open
 * variants sets the title and text and picks a mode flag and maxW. render() sizes and places the
 * text and button according to that mode, and Ok only closes the dialog.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class TextInfoDialog extends Dialog {

    public TextInfoDialog(Main app) {
        super("", 50, 49);

        this.app = app;

        ok = new Button();
    }

    private Main app;

    private String text = "";

    boolean large = false;
    boolean small = false;

    private Button ok;

    /**
     * The default mode clears both flags and restores maxW to the 50 given in the constructor,
     * undoing any earlier open2 call.
     */
    public void open(String title, String text) {
        setTitle(title);
        this.text = text;

        super.open();

        large = false;
        small = false;
        maxW = 50;
    }

    /**
     * Large mode widens maxW to 75 and switches the text and button sizing from the width to the
     * height.
     */
    public void open2(String title, String text) {
        setTitle(title);
        this.text = text;

        super.open();

        large = true;
        small = false;
        maxW = 75;
    }

    /**
     * Small mode keeps maxW 50 but uses a smaller font (5.5% instead of 7% of the width).
     */
    public void openSmall(String title, String text) {
        setTitle(title);
        this.text = text;

        super.open();

        large = false;
        small = true;
        maxW = 50;
    }

    @Override
    public void render(Main app, SpriteBatch batch) {
        super.render(app, batch);

        Color color = batch.getColor();
        float alpha = color.a;
        color.a = getAnimationAlpha();
        batch.setColor(color);

        // The font takes the batch alpha so the text fades in and out along with the dialog.
        app.r.font.setColor(1, 1, 1, batch.getColor().a);

        if(small) {
            Util.setTextSize(app.r.font, ((w * 55) / 1000.0f));
            // The text is drawn from 5.1% in, wrapped to 88% of the width and centred (halign 1),
            // starting 30% of the width below the top.
            app.r.font.draw(batch, text, x + ((w * 51) / 1000), y + ((w * 30) / 100), ((w * 88) / 100), 1, true);
        } else {
            if(large) {
                Util.setTextSize(app.r.font, ((h * 60) / 1000.0f));
                app.r.font.draw(batch, text, x + ((w * 51) / 1000), y + ((h * 20) / 100), ((w * 88) / 100), 1, true);
            } else {
                Util.setTextSize(app.r.font, ((w * 70) / 1000.0f));
                app.r.font.draw(batch, text, x + ((w * 51) / 1000), y + ((w * 30) / 100), ((w * 88) / 100), 1, true);
            }
        }

        int oW = (w * 45) / 100;
        int oH = (w * 15) / 100;
        int oY = y + ((h * 75) / 100);

        // In large mode the Ok button scales with the height (45% × 15% of h) instead of the
        // width, keeping the same 75% vertical position.
        if(large) {
            oW = (h * 45) / 100;
            oH = (h * 15) / 100;
            oY = y + ((h * 75) / 100);
        }

        ok.x = x + (w / 2) - (oW / 2);
        ok.y = oY;
        ok.w = oW;
        ok.h = oH;

        Util.drawButton(app.r, batch, ok.x, ok.y, ok.w, ok.h, 0, 0, 1.0f, ok.isPressed, 1.0f);

        Util.drawFont(batch, app.r.font, ((h * 70) / 1000.0f), ok.x, ok.y + ((oH * 34) / 100), ok.w, "Ok", 1, 1, 1, 1);

        color.a = alpha;
        batch.setColor(color);
    }

    @Override
    public void touchDown(int tX, int tY) {
        super.touchDown(tX, tY);

        ok.touchDown(tX, tY);
    }

    @Override
    public void touchUp(int tX, int tY) {
        super.touchUp(tX, tY);

        // The dialog closes only when a touch is released over Ok.
        if(ok.touchUp(tX, tY)) {
            close();
        }
    }
}
