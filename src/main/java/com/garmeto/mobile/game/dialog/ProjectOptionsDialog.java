/*
 * A small menu for one project, showing its name above Rename and Delete buttons.
 * open(projectIndex) must be called before rendering, because render looks up the name by that
 * index. Each button closes this dialog and passes the same index on to the dialog that does the
 * work.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class ProjectOptionsDialog
    extends Dialog {

    public ProjectOptionsDialog(Main app) {
        super("Project Options", 50, 47);

        this.app = app;

        rename = new Button();
        delete = new Button();
    }

    private Main app;

    private int projectIndex;

    private Button rename, delete;

    public void open(int projectIndex) {
        super.open();

        this.projectIndex = projectIndex;
    }

    @Override
    public void render(Main app, SpriteBatch batch) {
        super.render(app, batch);

        Color color = batch.getColor();
        float alpha = color.a;
        color.a = getAnimationAlpha();
        batch.setColor(color);

        // The title line is the project's name, looked up in getProjectNames by the stored index
        // and cast to String.
        Util.drawFont(batch, app.r.font, ((h * 70) / 1000.0f), x, y + ((h * 23) / 100), w, (String) app.g.data.getProjectNames().get(projectIndex), 1, 1, 1, 1);

        // Both buttons are 55% of the width, centred, and 17% of the width tall. Rename sits at
        // 43% of the height and Delete at 67%.
        int oW = (w * 55) / 100;

        rename.x = x + (w / 2) - (oW / 2);
        rename.y = y + ((h * 43) / 100);
        rename.w = oW;
        rename.h = (w * 17) / 100;

        Util.drawButton(app.r, batch, rename.x, rename.y, rename.w, rename.h, 0, 0, 1.0f, rename.isPressed, 1.0f);

        Util.drawFont(batch, app.r.font, ((h * 70) / 1000.0f), rename.x, rename.y + ((rename.h * 34) / 100), rename.w, "Rename", 1, 1, 1, 1);

        delete.x = x + (w / 2) - (oW / 2);
        delete.y = y + ((h * 67) / 100);
        delete.w = oW;
        delete.h = (w * 17) / 100;

        Util.drawButton(app.r, batch, delete.x, delete.y, delete.w, delete.h, 2, 0, 1.0f, delete.isPressed, 1.0f);

        Util.drawFont(batch, app.r.font, ((h * 70) / 1000.0f), delete.x, delete.y + ((delete.h * 34) / 100), delete.w, "Delete", 1, 1, 1, 1);

        color.a = alpha;
        batch.setColor(color);
    }

    @Override
    public void touchDown(int tX, int tY) {
        super.touchDown(tX, tY);

        rename.touchDown(tX, tY);
        delete.touchDown(tX, tY);
    }

    @Override
    public void touchUp(int tX, int tY) {
        super.touchUp(tX, tY);

        // This dialog is closed before the next one opens, so only one dialog is shown at a time.
        if(rename.touchUp(tX, tY)) {
            close();

            app.g.dialogs.createProjectDialog.openChange(projectIndex);
        }

        // Deleting is not done here; the index is handed to the delete dialog.
        if(delete.touchUp(tX, tY)) {
            close();

            app.g.dialogs.deleteProjectDialog.open(projectIndex);
        }
    }
}
