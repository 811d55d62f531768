/*
 * Tracks how far the side panel is slid in, from 0 (hidden) to maxGuiDeltaX, which updateSlider
 * sets to 45% of the screen width. open and close only set a direction in slideAutomatic. Each
 * updateSlider call then moves the panel by one eighth of the maximum until it reaches an end.
 * When the panel is fully open, a press on the area left of it can drag it with the finger, and
 * releasing that press starts closing it.
 */
package com.garmeto.mobile.game.morepanel;

import com.garmeto.mobile.Main;

public class Slider {

    private int lastX;
    private boolean isPressed = false;

    private int guiDeltaX = 0;
    /**
     * Starts very large and is replaced by the real width on the first updateSlider call.
     */
    private int maxGuiDeltaX = 100000;

    private int slideAutomatic = 0;

    public void close() {
        slideAutomatic = 2;
    }

    public void drag(int x) {
        if (isPressed) {
            // Moving the finger left increases the offset, pulling the panel further open.
            guiDeltaX += -(x - lastX);
        }
        lastX = x;
    }

    int getDeltaX() {
        return guiDeltaX;
    }

    int getMaxDeltaX() {
        return maxGuiDeltaX;
    }

    boolean onBackPressed() {
        boolean result = false;
        // Back is consumed only when the panel is fully open.
        if (maxGuiDeltaX != 0 && guiDeltaX == maxGuiDeltaX) {
            slideAutomatic = 2;
            result = true;
        }
        return result;
    }

    public void open() {
        slideAutomatic = 1;
    }

    boolean panelIsVisible() {
        return guiDeltaX > 0;
    }

    public void touchDown(Main main, int x, int y) {
        lastX = x;
        // A press counts only on the dimmed area left of a fully open panel.
        if (x < main.getWidth() - guiDeltaX && guiDeltaX == maxGuiDeltaX) {
            isPressed = true;
        }

    }

    public void touchUp(Main main, int x, int y) {
        lastX = x;

        if (x < main.getWidth() - guiDeltaX || guiDeltaX == maxGuiDeltaX) {
            if (isPressed)
                slideAutomatic = 2;
        }

        isPressed = false;
    }

    void updateSlider(Main main) {

        // E.g. width 1080 gives max 486 and step 60, so opening from 0 takes 9 calls: 8 steps
        // reach 480 and the 9th is clamped to 486.
        maxGuiDeltaX = main.getWidth() * 45 / 100;
        int slideVal = maxGuiDeltaX / 8;

        if (!isPressed && (guiDeltaX != 0 || guiDeltaX != maxGuiDeltaX)) {
            if (slideAutomatic == 1) {
                guiDeltaX += slideVal;
            } else if (slideAutomatic == 2) {
                guiDeltaX -= slideVal;
            } else {
                //Automatically slide to the Side where is more.
                if (guiDeltaX < maxGuiDeltaX * 12 / 100) {
                    guiDeltaX -= slideVal;
                } else {
                    guiDeltaX += slideVal;
                }
            }
        }

        // Clamping at either end clears the direction, so later calls use the nearest-end rule,
        // which keeps the panel at that end.
        if (guiDeltaX >= maxGuiDeltaX) {
            guiDeltaX = maxGuiDeltaX;
            slideAutomatic = 0;
        }

        if (guiDeltaX <= 0) {
            guiDeltaX = 0;
            slideAutomatic = 0;
        }
    }

}
