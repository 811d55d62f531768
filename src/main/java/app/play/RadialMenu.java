/*
 * Turns touches into a choice among items. While closed, the widget shows only the selected item's
 * icon. A touch on it opens a strip of the other items to its left. Moving over an enabled slot
 * hovers it, and releasing on that slot selects it and calls click. Slot i shows item i below the
 * selected index and item i+1 from it onward, which skips the selected item. onUpdate eases
 * openAmount and each item's scale over time, and a tween cross-fades the old and new icons.
 */
package app.play;

import app.chart.ChartColors;
import app.ui.view.Widget;
import app.ui2.TextLabel;
import app.ui2.Tween;
import graphics.Colors;
import expression.Expression;
import game.core.HudRenderer;
import text.Localization;
import com.badlogic.gdx.math.MathUtils;

public class RadialMenu extends Widget {

    /**
     * A plain tap leaves clicked true, so dragging stays true and the strip stays open until
     * another touch ends.
     */
    private boolean dragging, flipped, clicked;

    /**
     * hoverIndex is the item under the finger, or -1 for none. dragStartIndex is the last hovered
     * slot. centerIndex is selectedIndex captured when the strip opens, and iconBase plus
     * centerIndex gives the Localization id of the label.
     */
    private int hoverIndex = -1,
            iconBase = 37,
            dragStartIndex = -1,
            selectedIndex, centerIndex;

    private float spacing, openAmount;

    private final int[] itemIds;
    private final boolean[] enabled;
    private final float[] scales;
    private final float[] weights;
    private final Tween animation = new Tween(300);

    private Colors[] icons;

    /**
     * Every item starts enabled with weight 1, and scales start at 0 and grow in onUpdate.
     */
    public RadialMenu(int... items) {
        ignoreBounds = true;

        itemIds = items;
        enabled = new boolean[items.length];
        scales = new float[items.length];
        weights = new float[items.length];

        for (int i = 0; i < items.length; i++) {
            enabled[i] = true;
            weights[i] = 1;
        }
    }

    @Override
    protected void onDraw() {
        // spacing is refreshed only here, so the touch handlers use the value from the last draw.
        spacing = heightDim.evaluate() * 1.25f;

        if (openAmount > 0) {
            HudRenderer.setOpacity(openAmount);

            if (!flipped) {
                HudRenderer.setTint(ChartColors.colorAccentDark);
                HudRenderer.drawBox(-xPosition.evaluate(), 0,
                        Expression.INSET_RIGHT.evaluate(), heightDim.evaluate());
                HudRenderer.resetColor();

                TextLabel.drawCentered(-xPosition.evaluate() + 0.375f * heightDim.evaluate(),
                        0,
                        -1,
                        heightDim.evaluate(),
                        Localization.getString(iconBase + centerIndex),
                        6 * heightDim.evaluate(),
                        heightDim.evaluate() * 0.25f);
            }

            // Items are laid out to the left; the selected one is skipped when icons are set
            for (int i = 0, j = 0; i < itemIds.length - 1; i++, j++) {

                // j skips centerIndex once: with six items and centerIndex 2, slots 0 to 4 draw
                // items 0, 1, 3, 4 and 5.
                if (i == centerIndex) j++;

                if (!enabled[j]) HudRenderer.setTint(Colors.dimmed);
                else if (icons != null && hoverIndex == j) HudRenderer.setTint(icons[j]);
                else HudRenderer.resetColor();

                // Slot i is drawn i+1 spacings to the left. Its size goes from 0.6 to 1 times
                // weight and scale as openAmount goes from 0 to 1.
                HudRenderer.drawRegionUV(itemIds[j],
                        -(i + 1) * spacing,
                        0,
                        heightDim.evaluate(),
                        heightDim.evaluate(),
                        0,
                        weights[j] * scales[j] * (openAmount * 0.4f + 0.6f));
            }

            HudRenderer.setOpacity(1);
        }

        // While the selection tween runs, the icon chosen at open time fades out as the new one
        // fades in.
        if (animation.isRunning()) {
            float ease = animation.getEasedIn();

            HudRenderer.setOpacity(1.0f - ease);

            if (icons != null) HudRenderer.setTint(icons[centerIndex]);
            else HudRenderer.resetColor();

            HudRenderer.drawRegionUV(itemIds[centerIndex],
                    0,
                    0,
                    heightDim.evaluate(),
                    heightDim.evaluate(),
                    0,
                    weights[centerIndex]);

            HudRenderer.setOpacity(1.5f * ease);
        }

        if (icons != null) HudRenderer.setTint(icons[selectedIndex]);
        else HudRenderer.resetColor();

        HudRenderer.drawRegionUV(itemIds[selectedIndex],
                0,
                0,
                heightDim.evaluate(),
                heightDim.evaluate(),
                0,
                weights[selectedIndex]);

        HudRenderer.setOpacity(1);
        HudRenderer.resetColor();
    }

    @Override
    protected boolean onTouchDown(int screenX, int screenY, int pointer) {
        // A touch inside the widget while it is closed opens the strip and marks a possible tap.
        // Any other touch while it is open can pick a slot directly.
        if (containsPoint(screenX, screenY) && !dragging) {
            dragging = true;
            clicked = true;

            centerIndex = selectedIndex;
        } else {
            clicked = false;

            if (dragging && screenY >= 0 && screenY <= heightDim.evaluate() * 2) {
                // Truncation maps the left offset to a slot: spacing 50 and screenX -120 give slot
                // 2. Slots at or past the selected item shift by one to skip it.
                int i = (int) -(screenX / spacing);

                if (screenX < 0 && i < itemIds.length - 1) {
                    if (enabled[i + (selectedIndex <= i ? 1 : 0)]) {
                        dragStartIndex = i;
                        hoverIndex = i + (selectedIndex > i ? 0 : 1);
                    }
                }
            }
        }

        return dragging;
    }

    @Override
    protected boolean onTouchMove(int screenX, int screenY, int pointer) {
        // Hover is cleared on every move and set again only over an enabled slot, which also
        // cancels the tap.
        hoverIndex = -1;

        if (dragging && screenY >= 0 && screenY <= heightDim.evaluate() * 2) {
            int i = (int) -(screenX / spacing);

            if (screenX < 0 && (i < itemIds.length - 1)) {
                if (enabled[i + (selectedIndex <= i ? 1 : 0)]) {
                    dragStartIndex = i;
                    hoverIndex = i + (selectedIndex > i ? 0 : 1);
                    clicked = false;
                }
            }
        }
        return dragging;
    }

    @Override
    protected boolean onTouchUp(int screenX, int screenY, int pointer) {
        if (dragging && screenY >= 0 && screenY <= heightDim.evaluate() * 2) {
            int i = (int) -(screenX / spacing);

            if (screenX < 0 && i == dragStartIndex) {
                // Selects only when release is in the same slot as the last hover, then reports
                // through click.
                selectedIndex = i + (selectedIndex <= i ? 1 : 0);

                animation.initValue();
                click(screenX, screenY);
            }
        }

        // A tap keeps dragging true so the strip stays open, and any other release closes it.
        boolean result = dragging;
        if (!clicked) dragging = false;
        dragStartIndex = -1;
        hoverIndex = -1;
        return result;
    }

    @Override
    protected void onUpdate(float delta) {
        if (dragging) {
            if (openAmount < 1)
                openAmount = MathUtils.clamp(openAmount += delta / 100f, 0, 1);
        } else if (openAmount > 0) {
            openAmount = MathUtils.clamp(openAmount -= delta / 100f, 0, 1);
        }

        animation.update(delta);

        // Runs once per whole unit of delta, rounded up. An item that is not hovered and is above
        // 1 loses 2% of its excess per step, and the others grow toward 1.12.
        for (int s = 0; s < delta; s++) {
            for (int i = 0; i < scales.length; i++) {
                if (hoverIndex != i && scales[i] > 1f) scales[i] -= (scales[i] - 1f) / 50f;
                else if (scales[i] < 1.12f) scales[i] += (1.12f - scales[i]) / 85f + 0.001f;
            }
        }
    }

    public int getSelection() {
        return selectedIndex;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setEnabled(int i, boolean enabled) {
        // Indices outside the item range are ignored.
        if (i >= 0 && i < this.enabled.length)
            this.enabled[i] = enabled;
    }

    public void setWeight(int i, float weight) {
        weights[i] = weight;
    }

    /**
     * There is no range check, and the index must fit itemIds because onDraw indexes with it.
     */
    public void setSelected(int index) { selectedIndex = index; }

    public void setIcons(Colors... icons) {
        this.icons = icons;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }
}
