/*
 * Lays out and draws the scrolling body of the side panel: an export-as-MIDI button, one row per
 * project plus a "+" row, then support and extras buttons. render stores the position and button
 * sizes it used, and the touch handlers recompute each row's rectangle from them. touchDown marks
 * the row under the finger in selectedProject. touchUp fires buttons, acts on a row only if the
 * release lands on that same row, and then clears the selection. render also sets contentHeight,
 * which the panel uses to limit scrolling.
 */
package com.garmeto.mobile.game.morepanel;

import android.util.Base64;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Util;

public class Content {

    private Main main;

    private Button exportP;
    private Button importP;
    private Button exportMidi;
    private Button scrapClicker2;
    private Button rateApp;
    private Button licenses;
    private Button adOptions;

    private int selectedProject = -1;

    private int x;
    private int y;
    private int w;
    private int h;

    private int contentHeight = 0;

    private int smallButtonWidth;
    private int buttonHeight;
    private int buttonWidth;


    public Content(Main main) {
        this.main = main;

        exportP = new Button();
        importP = new Button();
        exportMidi = new Button();
        scrapClicker2 = new Button();
        rateApp = new Button();
        licenses = new Button();
        adOptions = new Button();

    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void render(SpriteBatch batch, int x, int y, int w, int h) {

        // Everything is shifted up by ty (23% of the width). The "This Project:" heading adds ty
        // back so it stays at its place, and the final contentHeight subtracts ty again.
        int ty = w * 23 / 100;
        y -= ty;

        // Stored so touchDown and touchUp can rebuild the same row rectangles between frames.
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;

        // All sizes scale with the panel width, so the layout keeps its proportions on any screen.
        buttonHeight = w * 18 / 100;
        smallButtonWidth = w * 42 / 100;
        buttonWidth = w * 88 / 100;

        //projects options
        exportMidi.x = w / 2 + x - buttonWidth / 2;
        exportMidi.y = y + w * 41 / 100;
        exportMidi.w = buttonWidth;
        exportMidi.h = buttonHeight;
        exportMidi.renderNoText(main, batch);

        //Here project rendering

        int nextHeight = w * 21;
        int bx = exportMidi.x;

        for (int i = 0; i < main.g.data.getProjectNames().size(); i++) {
            int gby = y + w * 85 / 100 + nextHeight * i / 100;
            // The current project uses button style 0 with an icon in the square at its right end,
            // and the other projects use style 3.
            if (i == main.g.data.getCurrentProject()) {
                //Draw current selected project
                Util.drawButton(main.r, batch, bx, gby, buttonWidth, buttonHeight, 0, 0, 1f, selectedProject == i, 1f);
                Util.drawImage(main.r.buttons, batch, bx + buttonWidth - buttonHeight, gby, buttonHeight, buttonHeight, 0, 768, 256, 256, 0f, 0.7f);
            } else {
                //Render other buttons
                Util.drawButton(main.r, batch, bx, gby, buttonWidth, buttonHeight, 3, 0, 1f, selectedProject == i, 1f);
            }
        }
        // The "+" row follows the last project, and its index equals the project count, which is
        // how touchUp recognises it.
        int gby = y + w * 85 / 100 + nextHeight * main.g.data.getProjectNames().size() / 100;
        //Render + button
        Util.drawButton(main.r, batch, bx, gby, buttonWidth, buttonHeight, 3, 0, 1f, selectedProject == main.g.data.getProjectNames().size(), 1f);


        // Bottom of the project list plus a 3% margin, e.g. w = 400 with 3 projects gives 340 +
        // 336 + 12 = 688.
        contentHeight = w * 85 / 100 + nextHeight * (main.g.data.getProjectNames().size() + 1) / 100 + w * 3 / 100;

        //Scrap Clicker 2
        scrapClicker2.x = w / 2 + x - buttonWidth / 2;
        // The buttons below are placed relative to contentHeight, so they move down as projects
        // are added.
        scrapClicker2.y = y + contentHeight + w * 20 / 100;
        scrapClicker2.w = buttonWidth;
        scrapClicker2.h = buttonHeight;
        scrapClicker2.renderNoText(main, batch);

        //rate the game
        rateApp.x = w / 2 + x - buttonWidth / 2;
        rateApp.y = y + contentHeight + w * 42 / 100;
        rateApp.w = buttonWidth;
        rateApp.h = buttonHeight;
        rateApp.renderNoText(main, batch);

        //Licences
        licenses.x = w / 2 + x - buttonWidth / 2;
        licenses.y = y + contentHeight + w * 80 / 100;
        licenses.w = buttonWidth;
        licenses.h = buttonHeight;
        licenses.renderGray(main, batch, "Open Source Licenses");

        //Ad options
        adOptions.x = w / 2 + x - buttonWidth / 2;
        adOptions.y = y + contentHeight + w * 102 / 100;
        adOptions.w = buttonWidth;
        adOptions.h = buttonHeight;
        adOptions.renderGray(main, batch, "Ad Options");

        // Names are drawn in a second pass, after every button, so no button background covers
        // them.
        for (int i = 0; i < main.g.data.getProjectNames().size(); i++) {
            int textY = y + w * 85 / 100 + nextHeight * i / 100;
            if (i == main.g.data.getCurrentProject()) {
                Util.drawFont(batch, main.r.font, buttonHeight * 30 / 100f, bx, textY + buttonHeight * 37 / 100, buttonWidth, main.g.data.getProjectNames().get(i), 1, 1f, 1f, 1f);
            } else {
                Util.drawFont(batch, main.r.font, buttonHeight * 30 / 100f, bx, textY + buttonHeight * 37 / 100, buttonWidth, main.g.data.getProjectNames().get(i), 1, 1f, 1f, 1f);
            }
        }

        Util.drawFont(batch, main.r.font, buttonHeight * 30 / 100f, bx, gby + buttonHeight * 37 / 100, buttonWidth, "+", 1, 1f, 1f, 1f);


        exportMidi.renderText(main, batch, "Export as Midi");

        // The rate button's label is decoded from a Base64 constant on every render.
        String wl = new String(Base64.decode("TW9kZGVkIHdpdGggTG92ZQ==", Base64.DEFAULT));
        rateApp.renderText(main, batch, wl);
        scrapClicker2.renderText(main, batch, "Scrap Clicker 2");

        //Texts

        Util.drawFont(batch, main.r.font, w * 65 / 1000, x, y + w * 6 / 100 + ty, w, "This Project:");

        Util.drawFont(batch, main.r.font, w * 65 / 1000, x, y + w * 75 / 100, w, "All Projects:");

        Util.drawFont(batch, main.r.font, w * 65 / 1000, x, y + contentHeight + w * 10 / 100, w, "Support me:");
        Util.drawFont(batch, main.r.font, w * 65 / 1000, x, y + contentHeight + w * 70 / 100, w, "Extras:");

        // Adds the height of the support and extras section (127% of w) and removes the ty shift,
        // e.g. w = 400 gives 688 + 508 - 92 = 1104.
        contentHeight += w * 127 / 100 - ty;

    }


    /**
     * Every button records the press, while project rows are hit-tested by hand with the same
     * formula render uses (w*21*i/100 equals nextHeight*i/100).
     */
    public void touchDown(int touchX, int touchY, int pointer) {
        exportP.touchDown(touchX, touchY);
        importP.touchDown(touchX, touchY);
        exportMidi.touchDown(touchX, touchY);
        scrapClicker2.touchDown(touchX, touchY);
        rateApp.touchDown(touchX, touchY);
        licenses.touchDown(touchX, touchY);
        adOptions.touchDown(touchX, touchY);

        int bx = x + w / 2 - buttonWidth / 2;

        //Projects
        for (int i = 0; i < main.g.data.getProjectNames().size() + 1; i++) {
            int gby = y + w * 85 / 100 + w * 21 * i / 100;
            if (touchX >= bx && touchX <= bx + buttonWidth && touchY >= gby && touchY <= gby + buttonHeight) {
                selectedProject = i;
            }
        }
    }

    public void touchDragged(int touchX, int touchY, int pointer) {

    }

    public void touchUp(int touchX, int touchY, int pointer) {

        if (exportP.touchUp(touchX, touchY)) {
            main.g.data.exportProject();
        }

        if (importP.touchUp(touchX, touchY)) {
            main.s.importSave();
        }

        if (exportMidi.touchUp(touchX, touchY)) {
            main.midi.playMidi(main.g.data, false, true);
            // Without the pro version, an ad follows each MIDI export.
            if (!main.g.data.hasProVersion()) {
                main.s.showAd(true);
            }
        }

        if (scrapClicker2.touchUp(touchX, touchY)) {
            main.s.openSC2GooglePlayPage();
        }

        if (rateApp.touchUp(touchX, touchY)) {
            main.s.openGooglePlayPage();
        }

        if (licenses.touchUp(touchX, touchY)) {
            main.s.displayLicensesDialog();
        }

        if (adOptions.touchUp(touchX, touchY)) {
            main.s.showConsentForm();
        }

        int bx = x + w / 2 - buttonWidth / 2;

        //check presses on project buttons
        for (int i = 0; i < main.g.data.getProjectNames().size() + 1; i++) {
            int gby = y + w * 85 / 100 + w * 21 * i / 100;
            // Requiring selectedProject == i means a press on one row and a release on another
            // does nothing. The panel uses this to cancel a tap when a scroll starts.
            if (touchX >= bx && touchX <= bx + buttonWidth && touchY >= gby && touchY <= gby + buttonHeight && selectedProject == i) {
                // The "+" index opens project creation, the current project opens its options, and
                // any other row loads that project.
                if (selectedProject == main.g.data.getProjectNames().size()) {
                    //Open create project dialog
                    main.g.dialogs.createProjectDialog.openCreate();
                } else if (selectedProject == main.g.data.getCurrentProject()) {
                    main.g.dialogs.projectOptionsDialog.open(selectedProject);
                } else {
                    main.g.data.loadProject(selectedProject);
                }
            }
        }

        // Cleared after every release so the next press starts with no selection.
        selectedProject = -1;
    }

    public void update(long delay) {

    }
}
