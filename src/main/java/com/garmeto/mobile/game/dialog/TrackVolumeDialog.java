/*
 * Draws a volume editor with one vertical bar per entry of the project's trackVolumes array
 * (values 0–100) and lets the user drag up or down to change the bar under the finger. render
 * recomputes the track rectangle and barWidth every frame, and touchDown reuses them to map a
 * touch x to a bar index, so a render must come before the first touch. Without the pro version
 * the bars are dimmed and a button opens the buy-pro dialog instead.
 */
package com.garmeto.mobile.game.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Dialog;
import com.garmeto.mobile.gui.Util;

public class TrackVolumeDialog extends Dialog {

    private Button proVersion;
    private Main main;

    private int selectedIndex = 0;
    private int lastY;
    private int yExtra = 0;

    private int trackX;
    private int trackY;
    private int trackWidth;
    private int trackHeight;
    private float barWidth;

    public TrackVolumeDialog(Main main) {
        super("Track - Volumes", 97, 49);
        this.main = main;
        proVersion = new Button();
    }

    @Override
    public void open() {
        super.open();
    }

    @Override
    public void render(Main main, SpriteBatch batch) {
        super.render(main, batch);

        Color color = batch.getColor();
        float a = color.a;
        color.a = getAnimationAlpha();
        batch.setColor(color);

        // The track starts 1.4% in from the left, spans 98.4% of the width, and covers 27%–90% of
        // the dialog height.
        trackX = x + w * 14 / 1000;
        trackWidth = w * 984 / 1000;
        trackY = y + h * 27 / 100;
        trackHeight = h * 63 / 100;

        // Kept as a float so bars divide the width evenly, e.g. trackWidth 984 with 16 tracks
        // gives 61.5 px per bar.
        barWidth = (float) trackWidth / (float) main.g.data.projectData.trackVolumes.length;

        for (int i = 0; i < main.g.data.projectData.trackVolumes.length; i++) {
            float cx = trackX + i * barWidth;
            // Bars grow from the bottom, e.g. volume 50 with trackHeight 630 gives a 315 px bar
            // whose top is at trackY + 315.
            int barHeight = trackHeight * main.g.data.projectData.trackVolumes[i] / 100;
            int cyBar = trackY + trackHeight - barHeight;
            // The +1 width closes gaps left by truncating the float x, and the color index
            // alternates with i's parity so neighbouring bars stay distinguishable.
            Util.fillRect(batch, main.r.colors, (int) cx, trackY, (int) barWidth + 1, trackHeight, (byte) 8, i % 2 == 0 ? 1 : 0);
            Util.fillRect(batch, main.r.colors, (int) cx, cyBar, (int) barWidth + 1, barHeight, (byte) 8, i % 2 == 0 ? 3 : 2);
        }

        // Labels are drawn in a second pass so no bar, whose +1 width overlaps its neighbour, can
        // paint over a label.
        for (int i = 0; i < main.g.data.projectData.trackVolumes.length; i++) {
            float x0 = trackX + i * barWidth;
            Util.drawFont(batch, main.r.font, h * 60 / 1000f, (int) x0, trackY - trackHeight * 13 / 100, (int) barWidth, "" + (i + 1), 1, 1f, 1f, 1f);
            Util.drawFont(batch, main.r.font, h * 55 / 1000f, (int) x0, trackY + trackHeight * 46 / 100, (int) barWidth, "" + main.g.data.projectData.trackVolumes[i], 1, 1f, 1f, 1f);
        }

        if (!main.g.data.hasProVersion()) {
            // The dimming overlay uses 75% of the dialog's current fade alpha, so it fades in and
            // out together with the dialog.
            color.a = getAnimationAlpha() * 0.75f;
            batch.setColor(color);
            Util.fillRect(batch, main.r.colors, trackX, trackY, trackWidth, trackHeight, (byte) 0, 0);
            color.a = getAnimationAlpha();
            batch.setColor(color);

            Util.drawFont(batch, main.r.font, h * 70 / 1000f, x, y + w * 20 / 100, w, "Only available in the", 1, 1f, 1f, 1f);

            proVersion.w = h * 55 / 100;
            proVersion.x = x + w / 2 - proVersion.w / 2;
            proVersion.y = y + h * 58 / 100;
            proVersion.h = h * 16 / 100;

            Util.drawButton(main.r, batch, proVersion.x, proVersion.y, proVersion.w, proVersion.h, 0, 0, 1f, proVersion.isPressed, 1f);
            Util.drawFont(batch, main.r.font, h * 70 / 1000f, proVersion.x, proVersion.y + proVersion.h * 34 / 100, proVersion.w, "Pro Version", 1, 1f, 1f, 1f);

        }

        // The batch color is shared with later drawing, so the caller's alpha is put back before
        // returning.
        color.a = a;
        batch.setColor(color);
    }

    @Override
    public void touchDown(int vx, int vy) {
        super.touchDown(vx, vy);
        if (main.g.data.hasProVersion()) {

            // Seeds lastY so the first drag delta is measured from the touch-down point.
            lastY = vy;

            // Truncation picks the bar under the finger, e.g. 130 px right of trackX with 61.5 px
            // bars gives index 2. The clamps send touches left of or beyond the track to the first
            // or last bar.
            selectedIndex = (int) ((vx - trackX) / barWidth);
            if (selectedIndex < 0)
                selectedIndex = 0;
            if (selectedIndex >= main.g.data.projectData.trackVolumes.length)
                selectedIndex = main.g.data.projectData.trackVolumes.length - 1;
        } else {
            proVersion.touchDown(vx, vy);
        }
    }

    @Override
    public void touchDragged(int vx, int vy) {
        super.touchDragged(vx, vy);

        if (main.g.data.hasProVersion()) {
            // dys = lastY - vy, so a drag toward a smaller vy raises the volume.
            int dys = lastY - vy;

            // Volume changes are skipped while the base Dialog's closePressed flag is set.
            if (!closePressed) {
                // One volume unit equals h/300 pixels. Smaller movements are saved in yExtra until
                // they add up to a unit, e.g. with h = 600 a 1 px move gives 0.5, which truncates
                // to 0 and is stored; the next 1 px makes 1 unit. Any fractional remainder is
                // dropped when yExtra resets.
                if ((int) ((yExtra + dys) / ((double) h / 300d)) == 0) {
                    yExtra += dys;
                } else {
                    main.g.data.projectData.trackVolumes[selectedIndex] += (int) ((yExtra + dys) / ((double) h / 300d));
                    if (main.g.data.projectData.trackVolumes[selectedIndex] > 100)
                        main.g.data.projectData.trackVolumes[selectedIndex] = 100;
                    if (main.g.data.projectData.trackVolumes[selectedIndex] < 0)
                        main.g.data.projectData.trackVolumes[selectedIndex] = 0;
                    yExtra = 0;
                }
            }

            // Updated even when closePressed skips the change, so no stale delta builds up.
            lastY = vy;
        }

    }

    @Override
    public void touchUp(int vx, int vy) {
        super.touchUp(vx, vy);
        // Without pro, only the pro button handles releases, and a release that completes its
        // press opens the buy-pro dialog.
        if (!main.g.data.hasProVersion()) {
            if (proVersion.touchUp(vx, vy)) {
                main.g.dialogs.buyProDialog.open();
            }
        }
    }

}
