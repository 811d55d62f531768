/*
 * Lays out the main project view: a sections column of width SectionsW on the left, a top button
 * bar of height LeisteH, and the track area (spuren) filling the rest. A cloud screen slides over
 * all of them. Opening the cloud screen connects and reloads projects; closing disconnects, but
 * only when the cloud screen reports itself closeable. The open flag sends all touches to the
 * cloud screen, while a 0..10 counter advanced in update() drives the sine-eased slide and lets
 * both layers draw during the transition.
 */
package com.garmeto.mobile.game.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.cloud.CloudScreen;
import com.garmeto.mobile.game.Sections;
import com.garmeto.mobile.game.Spuren;
import com.garmeto.mobile.game.buttons.ButtonsTop;
import com.garmeto.mobile.game.data.Constants;
import com.garmeto.mobile.gui.Util;

public class MainScreen {
    private Main main;
    public Sections sections;
    private ButtonsTop buttons;
    public Spuren spuren;
    public CloudScreen cloudScreen;
    private int sectionsW;
    private int buttonsH;
    private int cloudScreenAnimation;
    private final int maxCloudScreenAnimation = 10;
    private boolean cloudScreenIsOpen;

    public MainScreen(Main main) {
        this.main = main;
        sections = new Sections(main);
        buttons = new ButtonsTop(main);
        spuren = new Spuren(main);
        cloudScreen = new CloudScreen(main);
    }

    /**
     * The disconnect happens only together with the close, so a refused close leaves the
     * connection alone.
     */
    public void closeCloudScreen() {
        if (cloudScreen.isCloseable()) {
            this.cloudScreenIsOpen = false;
            cloudScreen.disconnect();
        }
    }

    public boolean isCloudScreenIsOpen() {
        return cloudScreenIsOpen;
    }

    /**
     * There is no already-open check, so a repeated call runs connect() and reloadProjects()
     * again.
     */
    public void openCloudScreen() {
        this.cloudScreenIsOpen = true;
        cloudScreen.connect();
        cloudScreen.reloadProjects();
    }

    public void render(SpriteBatch batch) {
        // Layout sizes are recomputed on every render and cached for the touch handlers.
        sectionsW = Constants.SectionsW();
        buttonsH = Constants.LeisteH();
        if (cloudScreenAnimation < maxCloudScreenAnimation) {
            spuren.render(batch, buttonsH, sectionsW);
            buttons.render(batch, buttonsH, sectionsW);
            sections.render(batch, sectionsW, buttonsH, 0);
            // Button text is drawn after the sections, so the labels sit on top of both.
            buttons.renderText(batch, buttonsH, sectionsW);
        }
        if (cloudScreenAnimation > 0) {
            // Same easing as the edit screen; at step 3 of 10, sin(0.471) is about 0.454, so with
            // a height of 800 the offset is 363 - 800 = -437.
            int animationY = (int) (Math.sin((Math.PI / 2) * cloudScreenAnimation / (maxCloudScreenAnimation * 1.0)) * main.getHeight()) - main.getHeight();
            Util.translateCamera(0, animationY);
            cloudScreen.render(batch);
            Util.translateCamera(0, 0);
        }

    }

    public void touchDown(int touchX, int touchY, int pointer) {
        if (cloudScreenIsOpen) {
            cloudScreen.touchDown(touchX, touchY, pointer);
        } else {
            // The sections column is tested first and spans the full height, so the top bar only
            // takes touches to the right of it.
            if (touchX < sectionsW) {
                sections.touchDown(touchX, touchY, pointer);
            } else {
                if (touchY <= buttonsH) {
                    buttons.touchDown(touchX, touchY, pointer);
                } else {
                    spuren.touchDown(touchX, touchY, pointer);
                }
            }
        }
    }

    public void touchDragged(int touchX, int touchY, int pointer) {
        if (cloudScreenIsOpen) {
            cloudScreen.touchDragged(touchX, touchY, pointer);
        } else {
            // There is no region test here, so both the sections and the tracks receive every
            // drag.
            sections.touchDragged(touchX, touchY, pointer);
            spuren.touchDragged(touchX, touchY, pointer);
        }
    }

    public void touchUp(int touchX, int touchY, int pointer) {
        if (cloudScreenIsOpen) {
            cloudScreen.touchUp(touchX, touchY, pointer);
        } else {
            buttons.touchUp(touchX, touchY, pointer);
            sections.touchUp(touchX, touchY, pointer);
            // Tracks get the release only while the more panel on main.g is closed.
            if (!main.g.morePanel.isOpen()) {
                spuren.touchUp(touchX, touchY, pointer);
            }
        }
    }

    public void update(long delta) {
        if (cloudScreenIsOpen) {
            if (cloudScreenAnimation < maxCloudScreenAnimation) {
                cloudScreenAnimation++;
            }
        } else {
            if (cloudScreenAnimation > 0) {
                cloudScreenAnimation--;
            }
        }
        // Sections, tracks and the cloud screen update every frame, even while the cloud screen is
        // hidden.
        sections.update(delta);
        spuren.update(delta);
        cloudScreen.update(delta);
    }
}
