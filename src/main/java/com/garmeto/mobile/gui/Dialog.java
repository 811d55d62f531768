/*
 * Base modal dialog sized as percentages of the screen width. open() and close() only set a flag;
 * update() moves an animation counter toward 200 or 0 by the frame delta. render() derives a
 * dimmer alpha, a fade-in alpha and an eased size from that counter, then draws a nine-slice frame
 * from the dialog texture, the close button and the title. A press on the close button, or outside
 * the body, closes the dialog when it is released the same way, unless closeAllowed is false.
 * render sets x, y, w, h and the close bounds that the touch handlers test, so it must run first.
 */
package com.garmeto.mobile.gui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;

public class Dialog {
    /**
     * Both maxW and maxH are percentages applied to the screen width, not the height.
     */
    protected int maxW, maxH;
    protected int x, y, w, h;
    protected int leisteH;
    protected int randS = 0;
    protected String title = "";
    protected boolean closePressed;
    private boolean isOpen = false;
    protected boolean close2Pressed = false;
    public boolean closeAllowed = true;
    private int animation = 0;
    private final int maxAnimation = 200;
    protected boolean updateAlways = false;
    protected Button close;

    private final int aDivisor = 5;

    public Dialog(String title, int w, int h) {
        this.title = title;
        int scaleDown = 105;
        // The requested height is enlarged by 5% before it is stored; for example, 60 becomes 63.
        h = h * scaleDown / 100;
        this.maxW = w;
        this.maxH = h;
        close = new Button();
    }

    public void close() {
        isOpen = false;
    }

    public float getAnimationAlpha() {
        // Alpha reaches 1 halfway through: an animation value of 100 of 200 gives 1.0, and 50
        // gives 0.5.
        float a = animation * 1.0f * 2.0f / maxAnimation;
        if (a > 1) a = 1;
        return a;
    }

    public double getAnimationProgress() {
        // Overshooting curve: with t from 0 to 1 it starts at 0, peaks at 1.27 near t 0.7, and
        // ends at about 0.99.
        return Math.sin(Math.PI * (animation * 1.0) * 0.715f / maxAnimation) * 1.27f;
    }

    public float getAnimationValue() {
        return animation * 1.0f / maxAnimation;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isVisible(){
        return isOpen() || animation>0;
    }

    public void open() {
        this.isOpen = true;
    }

    public void render(Main main, SpriteBatch batch) {
        Color c = batch.getColor();
        float a = c.a;
        // Only a fifth of the size follows the curve and four fifths are fixed. With a width of
        // 1000 and maxW 80, the base is 800 and w is 640 when closed, 843 at the peak, and 798
        // when fully open.
        w = (int) (((main.getWidth() * maxW / 100) * getAnimationProgress() / aDivisor) +
                ((main.getWidth() * maxW / 100) * (aDivisor - 1) / aDivisor));
        h = (int) (((main.getWidth() * maxH / 100) * getAnimationProgress() / aDivisor)
                + ((main.getWidth() * maxH / 100) * (aDivisor - 1) / aDivisor));
        // On screens wider than 1.9:1, both sides shrink to 94%.
        if ((float) main.getWidth() / main.getHeight() > 1.9f) {
            w = w * 94 / 100;
            h = h * 94 / 100;
        }
        x = main.getWidth() / 2 - w / 2;
        y = main.getHeight() / 2 - h / 2;
        leisteH = h / 7;
        //Dimmer
        c.a = 0.7f * animation / maxAnimation;
        batch.setColor(c);
        Util.fillRect(batch, main.r.colors, 0, 0, main.getWidth(), main.getHeight(), (byte) 0, 0);
        c.a = getAnimationAlpha();
        batch.setColor(c);
        int dialogOuterW = w * 105 / 100;

        int padX = (dialogOuterW - w) / 2 - (dialogOuterW * 12 / 1000);
        int padY = h * 25 / 1000;

        // c1H is the on-screen height of one third of the texture, scaled so that the texture
        // width maps to 110% of h; regionHeight/3 is integer division.
        int c1H = (h * 11 / 10) * (main.r.dialog.getRegionHeight() / 3) / main.r.dialog.getRegionWidth();

        //oben
        Util.drawImage(batch, main.r.dialog, 0 + x - padX, 0 + y - padY, h / 10, c1H, 0, 0, 10, 100 * 1f / 3f);
        Util.drawImage(batch, main.r.dialog, 0 + x - padX + h / 10, 0 + y - padY, dialogOuterW - h * 3 / 10 + 1, c1H, 10, 0, 80, 100 * 1f / 3f);
        Util.drawImage(batch, main.r.dialog, 0 + x - padX + dialogOuterW - h * 2 / 10, 0 + y - padY, h * 2 / 10, c1H, 80, 0, 100, 100 * 1f / 3f);
        //mitte
        Util.drawImage(batch, main.r.dialog, 0 + x - padX, 0 + y + c1H - padY, h / 10, h - c1H * 2 + padY * 2, 0, 100 * 1f / 3f, 10, 100 * 2f / 3f);
        Util.drawImage(batch, main.r.dialog, 0 + x - padX + h / 10, 0 + y + c1H - padY, dialogOuterW - h * 2 / 10 + 1, h - c1H * 2 + padY * 2, 10, 100 * 1f / 3f, 90, 100 * 2f / 3f);
        Util.drawImage(batch, main.r.dialog, 0 + x - padX + dialogOuterW - h / 10, 0 + y + c1H - padY, h / 10, h - c1H * 2 + padY * 2, 90, 100 * 1f / 3f, 100, 100 * 2f / 3f);
        //unten
        Util.drawImage(batch, main.r.dialog, 0 + x - padX, 0 + y + h - c1H + padY, h / 10, c1H, 0, 100 * 2f / 3f, 10, 100 * 3f / 3f);
        Util.drawImage(batch, main.r.dialog, 0 + x - padX + h / 10, 0 + y + h - c1H + padY, dialogOuterW - h * 2 / 10 + 1, c1H, 10, 100 * 2f / 3f, 90, 100 * 3f / 3f);
        Util.drawImage(batch, main.r.dialog, 0 + x - padX + dialogOuterW - h / 10, 0 + y + h - c1H + padY, h / 10, c1H, 90, 100 * 2f / 3f, 100, 100 * 3f / 3f);

        // The close button is a square 14.5% of the dialog height, set at the frame's top right;
        // for example, h 500 gives 72.
        close.w = h * 145 / 1000;
        close.h = h * 145 / 1000;
        close.x = x - padX + dialogOuterW - h / 10 - close.h * 73 / 100;
        close.y = y + h * 12 / 1000 - padY;
        int downS = 256;
        if (closeAllowed) {
            // The source x picks the normal tile at 512 or the pressed tile at 768, in the row at
            // 1024.
            Util.drawImage(main.r.buttons, batch, close.x, close.y, close.w, close.h, (close.isPressed ? downS : 0) + 2 * downS, 4 * 256, downS, downS, 0, 1);
        }
        Util.drawFont(batch, main.r.font, h * 65 / 1000f, x, y + h * 82 / 1000 - padY, w, title);
        // Restores the batch's original alpha so that later drawing is unaffected.
        c.a = a;
        batch.setColor(c);
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    public void touchDown(int touchX, int touchY) {
        close.touchDown(touchX, touchY);
        closePressed = close.isPressed;
        // A press outside the body, or in a bottom strip 6% of w high, arms close-on-release, but
        // only if closing is allowed.
        if (touchX < x || touchX > x + w || touchY < y || touchY > y + h - w * 6 / 100) {
            if (closeAllowed) {
                close2Pressed = true;
            }
        }

    }

    public void touchDragged(int touchX, int touchY) {

    }

    public void touchUp(int touchX, int touchY) {
        if (close.touchUp(touchX, touchY)) {
            if (closeAllowed) {
                close();
            }
        }
        // Closes only when the release also lands outside, because close2Pressed was set on the
        // press.
        if (touchX < x || touchX > x + w || touchY < y || touchY > y + h - w * 6 / 100) {
            if (close2Pressed) {
                if (closeAllowed) {
                    close();
                }
            }
        }
        // Both flags reset on every release.
        close2Pressed = false;
        closePressed = false;
    }

    public void update(long delta) {
        if (isOpen && animation < maxAnimation) {
            // The counter moves by delta, so fully opening takes 200 delta units; it is clamped to
            // the range 0..200.
            animation += delta;
            if (animation > maxAnimation) animation = maxAnimation;
        } else if (!isOpen && animation > 0) {
            animation -= delta;
            if (animation < 0) animation = 0;
        }
    }

    public boolean updateAlways() {
        return updateAlways;
    }
}
