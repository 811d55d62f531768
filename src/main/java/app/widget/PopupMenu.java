/*
 * A context menu shown as its own screen: showAt adds it to ScreenManager, places a column of rows
 * near a widget and starts the fade-in. Rows come from parallel arrays of icons, labels, actions
 * and icon scales, and the row count is taken from icons. A release over a row runs its action;
 * any release closes the menu, except the release of a touch that was down when it opened. After
 * closing, onUpdate removes the screen once the fade has finished.
 */
package app.widget;

import app.binding.IntValue;
import app.binding.TypeInspected;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import app.screen3.Screen;
import app.screen3.ScreenManager;
import graphics.Colors;
import text.Localization;
import app.ui.view.Widget;
import app.ui2.Tween;
import game.core.HudRenderer;
import java.util.Arrays;

@TypeInspected
@IntValue(10)
public class PopupMenu extends Screen
{
    private int[] icons;
    private float[] iconScales;
    private String[] labels;

    private boolean headerActive;
    private Runnable[] actions;
    private Runnable headerDrawer;

    /**
     * True from showAt until a release, back press or action closes the menu; touch handlers
     * consume input only while it is true.
     */
    private boolean open;

    /**
     * Set when the menu opens during a held touch, so that touch's release keeps it open; cleared
     * on every release.
     */
    private boolean pendingClose;

    /**
     * Top-left corner of the rows in screen space, after adding the parent's draw position and
     * clamping.
     */
    private float originX;
    private float originY;

    private float width;

    private float rowHeight;
    private Widget anchor2;

    private final Tween fade = new Tween(175);

    /**
     * Position passed to showAt, relative to anchor2, kept so showAtSameSpot can open another menu
     * in the same place.
     */
    private float anchorX;
    private float anchorY;
    private int hoverIndex = -1;

    private boolean centeredVertically = true;

    public PopupMenu setIconScales(float... scales) {
        this.iconScales = scales;
        return this;
    }

    public PopupMenu setLabels(String... labels) {
        this.labels = labels;
        return this;
    }

    /**
     * Labels are resolved once, here, and stored as plain strings.
     */
    public PopupMenu setLabelIds(int... resIds) {
        this.labels = new String[resIds.length];

        for (int i = 0; i < resIds.length; i++) {
            labels[i] = Localization.getString(resIds[i]);
        }

        return this;
    }

    @Override
    protected void onDraw() {
        float opacity = fade.getEased();

        // Nothing is drawn once the eased fade reaches 0.
        if (opacity > 0) {

            HudRenderer.setOpacity(opacity * 0.8f);
            // Backdrop frame, drawn at 80% of the fade.
            HudRenderer.drawFrame(this, Colors.frame);

            // The header callback draws in the anchor widget's coordinates; the translation is
            // undone right after, so the rows draw in screen space. An active header ignores the
            // fade.
            if (headerDrawer != null) {
                HudRenderer.setOpacity(headerActive ? 1 : opacity);
                HudRenderer.translate(anchor2.getDrawX(), anchor2.getDrawY());

                headerDrawer.run();
                HudRenderer.translate(-anchor2.getDrawX(), -anchor2.getDrawY());
            }

            HudRenderer.setOpacity(opacity);

            float shadowOffset = rowHeight * 0.075f;

            HudRenderer.fillRect(0.35325f, 0.40575f, 0.40575f, 1);
            HudRenderer.drawScaledPanel(originX - shadowOffset, originY - shadowOffset, width + shadowOffset * 2,
                    rowHeight * getRowCount() + shadowOffset * 2, rowHeight * 0.2f, 1);

            HudRenderer.setOpacity(opacity);
            HudRenderer.fillRect(0.471f, 0.541f, 0.541f, 1);

            HudRenderer.drawScaledPanel(originX, originY, width, rowHeight * getRowCount(), rowHeight * 0.15f, 1);

            for (int i = 0; i < getRowCount(); i++) {

                if (i == hoverIndex) {
                    HudRenderer.fillRect(0.35325f, 0.40575f, 0.40575f, 1);
                    HudRenderer.drawScaledPanel(originX, originY + i * rowHeight, width, rowHeight, rowHeight * 0.15f, 1);
                }

                app.ui2.TextLabel.drawTop(
                        originX + rowHeight * 0.33f, originY + i * rowHeight, rowHeight,
                        labels[i], width - rowHeight * 1.4f, rowHeight * 0.3f);

                // Separator above row i, left out next to the hovered row so the highlight is not
                // cut.
                if (i > 0 && hoverIndex != i && hoverIndex != i - 1) {
                    HudRenderer.fillRect(0.35325f, 0.40575f, 0.40575f, 1);
                    HudRenderer.drawBox(originX, originY + i * rowHeight - rowHeight * 0.02f, width, rowHeight * 0.04f);
                }

                HudRenderer.resetColor();
                // Icon in a square one row tall at the right end, drawn at 95% of its scale.
                HudRenderer.drawRegionScaled(icons[i], originX + width - rowHeight, originY + i * rowHeight,
                        rowHeight, rowHeight, iconScales[i] * 0.95f);
            }
            HudRenderer.setOpacity(1.0F);
        }
    }

    /**
     * Down and move only track the hovered row. Row = (y - originY) / rowHeight, so with originY
     * 200 and rowHeight 50 a touch at y 320 marks row 2.
     */
    @Override
    protected boolean onTouchDown(int screenX, int screenY, int pointer) {
        if (open) {
            if (screenX >= originX && screenX <= originX + width && screenY >= originY && screenY <= originY + rowHeight * getRowCount()) {
                hoverIndex = (int) ((screenY - originY) / rowHeight);
            }
        }

        return open;
    }

    @Override
    protected boolean onTouchMove(int screenX, int screenY, int pointer) {
        if (open) {
            if (screenX >= originX && screenX <= originX + width && screenY >= originY && screenY <= originY + rowHeight * getRowCount()) {
                hoverIndex = (int) ((screenY - originY) / rowHeight);
            }
            else {
                hoverIndex = -1;
            }
        }

        return open;
    }

    @Override
    protected boolean onTouchUp(int screenX, int screenY, int pointer) {
        if (open) {
            if (screenX >= originX && screenX <= originX + width && screenY >= originY && screenY <= originY + rowHeight * getRowCount()) {
                hoverIndex = (int) ((screenY - originY) / rowHeight);

                // Rows past the actions array run nothing, but the release still closes the menu
                // below unless pendingClose is set.
                if (hoverIndex >= 0 && actions != null && hoverIndex < actions.length) {
                    actions[hoverIndex].run();
                    open = false;
                    fade.setReversed(true);
                }
            }
        }

        if (!pendingClose) {
            open = false;
            fade.setReversed(true);
        }

        pendingClose = false;

        return false;
    }

    @Override
    protected void onUpdate(float deltaTicks) {
        fade.update(deltaTicks);

        // The screen stays while the fade-out runs and is removed when it ends.
        if (!open && !fade.isRunning()) {
            ScreenManager.removeScreen(this);
        }
    }

    @Override
    public boolean handleBack() {
        // Back closes an open menu and reports it handled; a closed menu lets back pass on.
        if (open) {
            open = false;
            fade.setReversed(true);
            return true;
        }

        return false;
    }

    protected int getRowCount() {
        return icons.length;
    }

    /**
     * Default width and row height are 24% and 5.5% of HudRenderer.insetRight.
     */
    public float getDefaultWidth() {
        return HudRenderer.insetRight * 0.24f;
    }

    public float getDefaultRowHeight() {
        return HudRenderer.insetRight * 0.055f;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Places the menu at the pointer, 20% of the default width to its right, or that far left of
     * it when the right side would pass the limit. The menu itself is the parent, so its own draw
     * position is added in showAt.
     */
    public void openAtCursor() {
        float offX = getDefaultWidth() * 0.2f;
        float ax = Gdx.input.getY();
        float ay = Gdx.input.getX() + offX;

        if (ay > HudRenderer.insetRight - getDefaultWidth() - offX) {
            ay = Gdx.input.getX() - getDefaultWidth() - offX;
        }

        showAt(this, ay, ax, getDefaultWidth(), null);
    }

    public void showAt(Widget parent, float x, float y, float width, Runnable inlineHeader) {
        ScreenManager.addScreen(this);

        // Scales default to 1 per icon when none were set.
        if (iconScales == null) {
            Arrays.fill(iconScales = new float[icons.length], 1.0f);
        }

        this.anchorX = x;
        this.anchorY = y;
        this.anchor2 = parent;
        this.width = width;
        this.rowHeight = getDefaultRowHeight();
        originX = x;

        // A centered menu has its middle at y: 4 rows of 50 at y 300 start at 200.
        if (centeredVertically) {
            originY = y - rowHeight * getRowCount() / 2f;
        }
        else {
            originY = y;
        }

        originX += parent.getDrawX();
        originY += parent.getDrawY();
        headerDrawer = inlineHeader;

        // keep the menu inside the viewport vertically
        if (originY < rowHeight * 0.25f) {
            originY = rowHeight * 0.25f;
        }

        // The bottom limit also keeps a quarter row: with insetTop 1000, rowHeight 50 and 4 rows,
        // originY is at most 1000 - 212.5 = 787.5. This check runs last, so it wins when the menu
        // is taller than the viewport.
        if (originY + rowHeight * (getRowCount() + 0.25f) > HudRenderer.insetTop) {
            originY = HudRenderer.insetTop - rowHeight * (getRowCount() + 0.25f);
        }

        open = true;
        fade.setReversed(false);

        // If a touch is still down, its release must not close the menu that just opened.
        if (Gdx.input.isTouched()) {
            pendingClose = true;
        }

        hoverIndex = -1;
        Gdx.input.vibrate(Input.VibrationType.LIGHT);
    }

    public void showAtDefaultWidth(Widget parent, float x, float y, Runnable inlineHeader) {
        showAt(parent, x, y, getDefaultWidth(), inlineHeader);
    }

    /**
     * Opens right of parent, centered on its middle height, with a gap of 7.5% of the default
     * width; if that would pass the right limit, it opens left of the parent with the same gap.
     */
    public void showBeside(Widget parent, Runnable inlineHeader) {
        float offX = getDefaultWidth() * 0.075f;
        float offY = parent.heightDim.evaluate() * 0.5f;
        float ax = parent.widthDim.evaluate() + offX;

        if (parent.getDrawX() + ax > HudRenderer.insetRight - getDefaultWidth() - offX) {
            ax = -getDefaultWidth() - offX;
        }

        showAt(parent, ax, offY, getDefaultWidth(), inlineHeader);
    }

    public void showAtSameSpot(PopupMenu copy, Runnable inlineHeader) {
        // Reuses copy's anchor widget, position and width.
        showAt(copy.anchor2, copy.anchorX, copy.anchorY, copy.width, inlineHeader);
    }

    /**
     * Removes the row only when snapshot is true and item is in range; otherwise the menu is
     * unchanged. Indices at or past item read one further on, so removing 1 from [a, b, c] gives
     * [a, c]. labels and actions are read at each index up to the old length, so both must be set.
     */
    public PopupMenu removeItem(boolean snapshot, int item) {
        if (snapshot && item >= 0 && item < icons.length) {
            int[] icons2 = icons;
            icons = new int[icons2.length - 1];

            for (int i = 0; i < icons.length; i++) {
                icons[i] = icons2[i + (i >= item ? 1 : 0)];
            }

            String[] labels2 = labels;
            labels = new String[icons.length];

            for (int i = 0; i < labels.length; i++) {
                labels[i] = labels2[i + (i >= item ? 1 : 0)];
            }

            Runnable[] actions2 = actions;
            actions = new Runnable[icons.length];

            for (int i = 0; i < actions.length; i++) {
                actions[i] = actions2[i + (i >= item ? 1 : 0)];
            }

            if (iconScales != null) {
                float[] iconScales2 = iconScales;
                iconScales = new float[icons.length];

                for (int i = 0; i < iconScales.length; i++) {
                    iconScales[i] = iconScales2[i + (i >= item ? 1 : 0)];
                }
            }
        }

        return this;
    }

    public PopupMenu setHeaderActive(boolean headerActive) {
        this.headerActive = headerActive;
        return this;
    }

    public PopupMenu setCentered(boolean centeredVertically) {
        this.centeredVertically = centeredVertically;
        return this;
    }

    public PopupMenu setActions(Runnable... actions) {
        this.actions = actions;
        return this;
    }

    /**
     * Resets scales, centering and header state, so call it before setIconScales, setCentered or
     * setHeaderActive.
     */
    public PopupMenu setIcons(int... icons) {
        this.icons = icons;
        iconScales = null;
        centeredVertically = true;
        headerActive = false;
        return this;
    }
}
