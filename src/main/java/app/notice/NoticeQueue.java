/*
 * Shows a stack of timed notices as a screen that registers itself with ScreenManager when a
 * notice is queued and removes itself once the list is empty. The static post helpers look up the
 * shared instance, and enqueue appends a Notice. Each update ticks every notice and drops the
 * finished ones. Each draw computes a band from the HUD insets, slides it down from above the top
 * edge using easeIn, and fades it with alpha.
 */
package app.notice;

import app.binding.IntValue;

import app.screen3.Screen;
import app.screen3.ScreenManager;

import app.ui2.TextLabel;

import game.core.HudRenderer;

import java.util.Iterator;
import java.util.LinkedList;

@IntValue(20)
public class NoticeQueue extends Screen {
    private final LinkedList<Notice> notices = new LinkedList<>();
    private final TextLabel layout;

    public NoticeQueue() {
        TextLabel textLabel = new TextLabel();
        this.layout = textLabel;
        textLabel.setMultiline(true);
    }

    public static void post(int icon, float scale, String text) {
        // The cast assumes ScreenManager hands back the NoticeQueue instance registered for this
        // class.
        NoticeQueue notifications = (NoticeQueue) ScreenManager.getScreen(NoticeQueue.class);
        notifications.enqueue(icon, scale, text);
    }

    public static void postDefault(int icon, String status) {
        post(icon, 1.0f, status);
    }

    public static void postText(String text) {
        post(43, 1.0f, text);
    }

    private void enqueue(int icon, float scale, String status) {
        // The screen is added before the notice is appended, so onUpdate and onDraw run for the
        // new entry.
        ScreenManager.addScreen(this);
        this.notices.addLast(new Notice(icon, scale, status));
    }

    @Override
    protected void onDraw() {
        Iterator<Notice> iterator = this.notices.iterator();
        while (iterator.hasNext()) {
            Notice notice = iterator.next();
            // Band width is the smaller of 57.5% of insetRight and 1.5 times insetTop. For 1000
            // and 400 that is min(575, 600) = 575, which gives a height of 575 × 0.145 ≈ 83.4.
            float bandWidth = Math.min(HudRenderer.insetRight * 0.575f, HudRenderer.insetTop * 1.5f);
            float bandHeight = bandWidth * 0.145f;
            float bandX = (HudRenderer.insetRight - bandWidth) * 0.5f;
            // The band sits at -bandHeight while easeIn is 0, which hides it above the top edge,
            // and at 0 once easeIn is 1. The ease-in overshoot pushes it a little below 0 just
            // before it settles.
            float bandY = 0.0f + (0.0f + bandHeight) * (notice.easeIn() - 1.0f);
            HudRenderer.setOpacity(notice.alpha());
            HudRenderer.drawPanel(16, bandX, bandY, bandWidth, bandHeight, 40, 0.3f * bandHeight);
            HudRenderer.drawRegionScaled(notice.getIcon(), bandX, bandY, bandHeight, bandHeight, notice.getScale() * 0.75f);
            this.layout.setText(notice.getText());
            this.layout.setWrapWidth(bandWidth - (1.1f * bandHeight));
            this.layout.setMaxWidth(0.15f * bandHeight);
            this.layout.layoutAt(bandX + (0.84f * bandHeight), bandY + (0.2f * bandHeight), bandWidth - (1.1f * bandHeight), 0.6f * bandHeight);
            // Opacity is reset after each notice so the next one, and anything drawn later, is not
            // left faded.
            HudRenderer.setOpacity(1.0f);
        }
    }

    @Override
    protected void onUpdate(float delta) {
        if (this.notices.isEmpty()) {
            // The screen unregisters when there is nothing left to show, and post re-adds it
            // later.
            ScreenManager.removeScreen(this);
            return;
        }
        Iterator<Notice> iterator = this.notices.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().tick(delta)) {
                // Removal goes through the iterator so the list can shrink during the loop without
                // a ConcurrentModificationException.
                iterator.remove();
            }
        }
    }
}
