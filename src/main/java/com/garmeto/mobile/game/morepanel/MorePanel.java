/*
 * Builds a side panel that slides in from the right edge of the screen. Slider holds how far the
 * panel is slid in, ScrollableContent holds the vertical scroll offset, and Content draws and
 * handles the rows. update advances the slide and passes the content height to the scroller.
 * render draws a dimmed backdrop, the panel, the scrolled content and finally the header bar on
 * top. Touches go to the slider first, and reach the content only while the panel is visible.
 */
package com.garmeto.mobile.game.morepanel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.data.Constants;
import com.garmeto.mobile.gui.ScrollableContent;
import com.garmeto.mobile.gui.Util;

public class MorePanel {

    private Main main;

    private Slider slider;
    private Content content;
    private ScrollableContent scroll;

    //Leiste
    private int leisteH = 0;

    public MorePanel(Main main) {
        this.main = main;

        slider = new Slider();
        content = new Content(main);
        scroll = new ScrollableContent();
    }

    public void close() {
        slider.close();
    }

    public boolean isOpen() {
        return slider.panelIsVisible();
    }

    public boolean onBackPressed() {
        return slider.onBackPressed();
    }

    public void open() {
        slider.open();
    }

    public void render(SpriteBatch batch) {
        if (slider.panelIsVisible()) {
            // The panel's left edge moves in from the right screen edge by the slide offset.
            int px = main.getWidth() - slider.getDeltaX();
            int pw = slider.getMaxDeltaX();
            leisteH = Constants.LeisteH() * 9 / 10;

            Color color = batch.getColor();
            float a = color.a;

            // Backdrop opacity follows slide progress, e.g. half open gives 0.7 * 0.5 = 0.35.
            color.a = 0.7f * slider.getDeltaX() / slider.getMaxDeltaX();
            batch.setColor(color);

            if (slider.getDeltaX() != 0) {
                Util.fillRect(batch, main.r.colors, 0, 0, px, main.getHeight(), (byte) 0, 0);
            }

            color.a = a;
            batch.setColor(color);

            Util.fillRect(batch, main.r.colors, px, 0, pw, main.getHeight(), (byte) 0, 5);
            // Content is drawn before the header bar, so the bar covers rows scrolled beneath it.
            content.render(batch, px, leisteH + scroll.getScrollPos(), pw, main.getHeight() - leisteH);

            int shaHeight = main.getWidth() * 10 / 1000;
            Util.drawImage(batch, main.r.shadow2, px, leisteH, px, shaHeight);

            Util.fillRect(batch, main.r.colors, px, 0, pw, leisteH, (byte) 0, 2);
            Util.drawFont(batch, main.r.font, leisteH * 45 / 100, px, leisteH * 33 / 100, pw, main.g.data.getProjectName());
        }
    }

    public void touchDown(int touchX, int touchY, int pointer) {

        slider.touchDown(main, touchX, touchY);

        if (slider.panelIsVisible())
            content.touchDown(touchX, touchY, pointer);

        // Scrolling starts only for touches inside the panel and below the header bar.
        if (touchX >= main.getWidth() - slider.getDeltaX() && touchY > leisteH)
            scroll.touchDown(touchY);

    }

    public void touchDragged(int touchX, int touchY, int pointer) {

        slider.drag(touchX);

        if (slider.panelIsVisible())
            content.touchDragged(touchX, touchY, pointer);

        scroll.drag(touchY);

        // Once a drag passes 1/20 of the screen width, the content gets a release at (-1, -1).
        // That point matches no project row and clears the pending selection, so the scroll is not
        // taken as a tap.
        if (scroll.dragValue > main.getWidth() / 20) {
            content.touchUp(-1, -1, pointer);
        }

    }

    public void touchUp(int touchX, int touchY, int pointer) {

        slider.touchUp(main, touchX, touchY);

        if (slider.panelIsVisible())
            content.touchUp(touchX, touchY, pointer);

        scroll.touchUp();

    }

    public void update(long delta) {

        slider.updateSlider(main);
        content.update(delta);

        // The scroll range comes from the full content height against the visible height below the
        // header.
        scroll.update(content.getContentHeight(), main.getHeight() - leisteH);


    }
}
