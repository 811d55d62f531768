/*
 * Rectangular touch button holding its bounds and a pressed flag. touchDown presses it when the
 * touch lies inside the bounds, edges included, and drag re-tests the bounds so sliding off
 * unpresses it. touchUp reports a click only when the button was pressed and the release passes
 * the hit test, and it clears the pressed flag in every case. getScale() eases a scale factor
 * toward 1.12 while pressed and back toward 1 afterwards.
 */
package com.garmeto.mobile.gui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;

public class Button {
    public int x, y, w, h;
    public boolean isPressed = false;
    /**
     * Switch buttons check only the vertical band on release, so a lift at any x inside y..y+h
     * still counts.
     */
    public boolean isSwitch = false;
    float scale = 1f;
    float minScale = 1f;
    float maxScale = 1.12f;


    public void drag(int touchX, int touchY) {
        isPressed = (touchX >= x && touchY >= y && touchX <= x + w && touchY <= y + h);
    }

    /**
     * Each call advances one easing step, so the speed follows how often it is called. When
     * pressed, 1.0 goes to 1.034, then 1.0612, growing until it reaches 1.12 or more; when
     * released, a third of the excess over 1 is removed per call.
     */
    public float getScale() {
        if (isPressed || scale <= minScale) {
            if (scale < maxScale) {
                scale += (maxScale - scale) / 5f + 0.01f;
            }
        } else {
            scale -= (scale - minScale) / 3f;
        }
        return scale;
    }

    public void render(Main main, SpriteBatch batch, String text) {
        Util.drawButton(main.r, batch, x, y, w, h, 0, 0, 1, isPressed, 1.0f);
        // The label size is 30% of the button height, drawn 37% of the way down; for example, h
        // 100 gives size 30 at y+37.
        Util.drawFont(batch, main.r.font, h * 30 / 100.0f, x, y + h * 37 / 100, w, text, 1, 1, 1, 1);
    }

    public void renderGray(Main main, SpriteBatch batch, String text) {
        Util.drawButton(main.r, batch, x, y, w, h, 3, 0, 1, isPressed, 1.0f);
        Util.drawFont(batch, main.r.font, h * 30 / 100.0f, x, y + h * 37 / 100, w, text, 1, 1, 1, 1);
    }

    public void renderNoText(Main main, SpriteBatch batch) {
        Util.drawButton(main.r, batch, x, y, w, h, 0, 0, 1, isPressed, 1.0f);
    }

    public void renderText(Main main, SpriteBatch batch, String text) {
        Util.drawFont(batch, main.r.font, h * 30 / 100.0f, x, y + h * 37 / 100, w, text, 1, 1, 1, 1);
    }

    public void touchDown(int touchX, int touchY) {
        if (touchX >= x && touchY >= y && touchX <= x + w && touchY <= y + h) {
            isPressed = true;
        }
    }

    public boolean touchUp(int touchX, int touchY) {
        boolean isOk = true;
        if (!isSwitch) {
            if (touchX < x) isOk = false;
            if (touchY < y) isOk = false;
            if (touchX > x + w) isOk = false;
            if (touchY > y + h) isOk = false;
            if (isOk) {
                if (isPressed) {
                    isPressed = false;
                    return true;
                }
            }
        } else {
            if (touchY >= y && touchY <= y + h) {
                if (isPressed) {
                    isPressed = false;
                    return true;
                }
            }
        }

        // Reached on a miss or when the button was not pressed; either way the press ends with no
        // click.
        isPressed = false;
        return false;
    }
}
