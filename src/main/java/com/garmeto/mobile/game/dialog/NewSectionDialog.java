/*
 * A dialog for either creating a new section or renaming an existing one. open() prepares creation
 * with a numbered default name, while openEdit() loads an existing section's name. While the
 * on-screen keyboard is up, keyTyped() edits the shared name buffer. render() recomputes every
 * button's bounds, plus the fontS and yFont1 fields, on each frame. touchDown() and touchUp()
 * hit-test against those values, so a frame must be rendered before touches are meaningful. A tap
 * on Create either adds a new Section flagged as beat or music, or renames the section at the
 * stored index.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.data.Section;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class NewSectionDialog extends Dialog {

    public NewSectionDialog(Main app) {
        super("", 75, 49);

        this.app = app;

        music = new Button();
        beats = new Button();
        cancel = new Button();
        create = new Button();
    }

    private Main app;

    private int selectedIndex = 0;
    private Button music, beats, cancel;
    public Button create;

    private StringBuilder name;

    private boolean isNewSection = false;
    private int editedSectionIndex;

    private boolean keyBoardVisible = false;
    /**
     * The lookbehind on the end of the previous match splits the string into one-character
     * strings, so each allowed character, including the space, becomes its own array element.
     */
    private String[] allowedChars = " 1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".split("(?<=\\G.)");
    /**
     * A linear scan that returns true only when c exactly equals one of the single-character
     * entries, so multi-character or empty strings are always rejected.
     */
    private boolean isAllowedCharacter(String c) {
        boolean isAllowed = false;

        for(String aC : allowedChars) {
            if(c.equals(aC)) {
                isAllowed = true;

                break;
            }
        }

        return isAllowed;
    }
    /**
     * Typed characters only count while the keyboard is shown: backspace drops the last character,
     * enter hides the keyboard, a zero char is ignored, and anything else is appended if allowed.
     */
    public void keyTyped(char c) {
        if(keyBoardVisible) {
            if(c == '\b') {  //backspace
                if(name.length() > 0) {
                    name = name.delete(name.length() - 1, name.length());
                }
            } else if(c == '\n') {  //enter
                Gdx.input.setOnscreenKeyboardVisible(false);
                keyBoardVisible = false;
            } else if(c != 0) {

                // Once the name reaches 14 characters, further input is dropped but backspace
                // still works. An edited name already longer than 14 accepts no input until it is
                // shortened.
                if(name.length() < 14) {  //Character limit
                    String cS = c + "";

                    if(isAllowedCharacter(cS)) {
                        name.append(cS);
                    }
                }
            }
        }
    }

    @Override
    public void open() {
        super.open();

        setTitle("New Section");

        selectedIndex = 0;
        // The default name counts existing sections, so with 3 sections it becomes "Section4".
        // Resetting selectedIndex makes Music the preselected type.
        name = new StringBuilder("Section" + (app.g.data.projectData.sections.size() + 1));

        isNewSection = true;
    }

    /**
     * Edit mode keeps the section index for touchUp; render hides the Music and Beat rows because
     * isNewSection is false.
     */
    public void openEdit(int sectionIndex) {
        super.open();

        setTitle("Edit Section");

        editedSectionIndex = sectionIndex;
        name = new StringBuilder(app.g.data.projectData.getSection(editedSectionIndex).getFullName());

        isNewSection = false;
    }

    /**
     * These are kept as fields because touchDown uses them for the name-row hit test; they stay 0
     * until the first render.
     */
    private float fontS;
    private int yFont1;
    @Override
    public void render(Main app, SpriteBatch batch) {
        super.render(app, batch);

        // The batch alpha is temporarily swapped for the dialog's animation alpha so everything
        // drawn here fades with the dialog; it is restored at the end.
        Color color = batch.getColor();
        float alpha = color.a;
        color.a = getAnimationAlpha();
        batch.setColor(color);

        // Sizes scale with the dialog width. For example, w = 1000 gives fontS 45, the name row at
        // y+180, Music at y+300 and Beat at y+390.
        fontS = ((w * 45) / 1000.0f);

        int xFont1 = x + ((w * 15) / 100);
        yFont1 = y + ((w * 18) / 100);
        int yFont2 = y + ((w * 30) / 100);
        int yFont3 = y + ((w * 39) / 100);

        Util.drawFont(batch, app.r.font, fontS, xFont1, yFont1, w, "Name:", 8);

        GlyphLayout layout;

        layout = Util.drawFont(batch, app.r.font, fontS, x + ((w * 36) / 100), yFont1, w, name.toString(), 8, 1, 1, 1);

        int nameTextWidth = (int)layout.width;

        // An underline as wide as the laid-out name, drawn just below the text (1.1 × fontS under
        // its top).
        Util.fillRect(batch, app.r.colors, x + ((w * 36) / 100), yFont1 + (((int)fontS * 11) / 10), nameTextWidth, ((w * 7) / 1000), (byte)0, 9);

        if(keyBoardVisible) {
            // The sine of time/200 is positive half the time, so the cursor blinks with a period
            // of about 1257 ms (2π × 200).
            if(Math.sin(((double)System.currentTimeMillis()) / 200.0) > 0.0) {
                int cursorX = (int)(x + ((w * 365) / 1000) + layout.width);

                Util.fillRect(batch, app.r.colors, cursorX, yFont1 - (((int)fontS * 6) / 100), ((w * 5) / 1000), (((int)fontS * 9) / 10), (byte) 0, 9);
            }
        }

        if(isNewSection) {
            Util.drawFont(batch, app.r.font, fontS, xFont1, yFont2, w, "Music:", 8);
            Util.drawFont(batch, app.r.font, fontS, xFont1, yFont3, w, "Beat:", 8);

            int iconS = (w * 5) / 100;

            // Each icon's box is 2 × iconS wide, starting half an iconS left of the 36% column.
            // The selected option draws the sprite region at x 256, and the unselected one at 512.
            music.x = x + ((w * 36) / 100) - (iconS / 2);
            music.y = yFont2 - ((w * 5) / 1000) - (iconS / 2);
            music.w = iconS + iconS;
            music.h = iconS + iconS;

            Util.drawImage(app.r.buttons, batch, music.x, music.y, music.w, music.h, (selectedIndex == 0) ? 256 : 512, 256, 256, 256, 0.0f, 0.6f * music.getScale());

            beats.x = x + ((w * 36) / 100) - (iconS / 2);
            beats.y = yFont3 - ((w * 5) / 1000) - (iconS / 2);
            beats.w = iconS + iconS;
            beats.h = iconS + iconS;

            Util.drawImage(app.r.buttons, batch, beats.x, beats.y, beats.w, beats.h, (selectedIndex == 1) ? 256 : 512, 256, 256, 256, 0.0f, 0.6f * beats.getScale());
        }

        int dW = (w * 35) / 100;
        int dH = (w * 11) / 100;
        int dY = y + ((h * 73) / 100);

        // Cancel sits at the quarter point shifted right by dW/8, and Create at the three-quarter
        // point shifted left. With w = 1000, dW = 350, so Cancel is at x+118 and Create at x+532.
        cancel.x = x + (w / 4) - (dW / 2) + (dW / 8);
        cancel.y = dY;
        cancel.w = dW;
        cancel.h = dH;

        create.x = x + ((w * 3) / 4) - (dW / 2) - (dW / 8);
        create.y = dY;
        create.w = dW;
        create.h = dH;

        Util.drawButton(app.r, batch, cancel.x, cancel.y, cancel.w, cancel.h, 2, 0, 1.0f, cancel.isPressed, 1.0f);
        Util.drawButton(app.r, batch, create.x, create.y, create.w, create.h, 1, 0, 1.0f, create.isPressed, 1.0f);

        Util.drawFont(batch, app.r.font, ((h * 70) / 1000.0f), cancel.x, cancel.y + ((dH * 36) / 100), cancel.w, "Cancel", 1, 1, 1, 1);

        if(isNewSection) {
            Util.drawFont(batch, app.r.font, ((h * 70) / 1000.0f), create.x, create.y + ((dH * 36) / 100), create.w, "Create", 1, 1, 1, 1);
        } else {
            Util.drawFont(batch, app.r.font, ((h * 70) / 1000.0f), create.x, create.y + ((dH * 36) / 100), create.w, "Edit", 1, 1, 1, 1);
        }

        color.a = alpha;
        batch.setColor(color);
    }

    @Override
    public void touchDown(int tX, int tY) {
        super.touchDown(tX, tY);

        music.touchDown(tX, tY);
        beats.touchDown(tX, tY);
        cancel.touchDown(tX, tY);
        create.touchDown(tX, tY);

        if(keyBoardVisible) {
            close2Pressed = false;
        }

        // The name row's hit box spans 20%–90% of the width and runs from fontS above yFont1 to
        // 1.25 × fontS below it. A tap inside toggles the keyboard; a tap anywhere else hides it.
        if(tX >= x + ((w * 2) / 10) && tX <= x + ((w * 9) / 10)) {
            if(tY >= yFont1 - fontS && tY <= yFont1 + ((fontS * 5.0f) / 4.0f)) {
                if(!keyBoardVisible) {
                    Gdx.input.setOnscreenKeyboardVisible(true);

                    keyBoardVisible = true;
                } else {
                    Gdx.input.setOnscreenKeyboardVisible(false);

                    keyBoardVisible = false;
                }
            } else {
                Gdx.input.setOnscreenKeyboardVisible(false);

                keyBoardVisible = false;
            }
        } else {
            Gdx.input.setOnscreenKeyboardVisible(false);

            keyBoardVisible = false;
        }
    }

    @Override
    public void touchUp(int tX, int tY) {
        super.touchUp(tX, tY);

        // The type selection only changes on release over a button, so the last released of Music
        // or Beat wins.
        if(music.touchUp(tX, tY)) {
            selectedIndex = 0;
        }
        if(beats.touchUp(tX, tY)) {
            selectedIndex = 1;
        }

        if(cancel.touchUp(tX, tY)) {
            close();
        }

        // The dialog closes first, then the name is applied. The new Section's flag is true only
        // when Beat (index 1) is selected.
        if(create.touchUp(tX, tY)) {
            close();

            if(isNewSection) {
                app.g.data.projectData.addSection(new Section(name.toString(), (selectedIndex == 1), app));
            } else {
                app.g.data.projectData.getSection(editedSectionIndex).setName(name.toString());
            }
        }
    }

}
