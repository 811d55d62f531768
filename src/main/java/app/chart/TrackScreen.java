/*
 * Abstract panel with a header and a scrolling list: row 0 is an "open project" entry, and rows
 * 1..size show history entries shifted down by one. Subclasses supply the History model and
 * rebuild(). The current row is highlighted. Dragging any other row opens a popup offering to undo
 * or redo, step by step, as many steps as separate that row from the current index. When the
 * model's size changes, the list scrolls to its end.
 */
package app.chart;

import app.binding.IntValue;
import history.History;
import app.history.HistoryEntry;
import text.Localization;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.screen3.ScreenManager;
import app.ui2.TextLabel;
import app.widget.PopupMenu;
import app.widget.TextButton;
import app.widget.TextureImage;
import game.core.HudRenderer;
import timeline.clip.Clip;
import ui.paging.BasePanel;
import ui.paging.LayoutPanel;

/** Panel that lists the history entries and lets the user undo or redo to a selected entry. */
public abstract class TrackScreen<I extends Clip> extends BasePanel {

    @IntValue(-1)
    @Sized(term = "h - w * 0.21923077")
    @AlignedVertical(w = 0.21923077f)
    private final TrackContent content = new TrackContent();

    @AlignedHorizontal(align = Alignment.RIGHT)
    @Fixed(w = 0.21923077f)
    private final TextureImage scrollBar = new TextureImage(R.id.texture_scroll_bar);

    public TrackScreen() {
        scrollBar.setAlpha(0.65f);
        scrollBar.setClickListener(this::resetScroll);
    }

    private void resetScroll() {
        // Zeroing lastCount makes the next onUpdate see a size change and scroll to the end,
        // unless the model is empty.
        content.lastCount = 0;
        rebuild();
    }

    private class TrackContent extends LayoutPanel {

        int lastCount = 0;

        private final TextLabel label = new TextLabel();

        public TrackContent() {
            super();
            scaleToFit = true;
        }

        @Override
        protected void onUpdate(float dT) {
            // One extra row is reserved for the "open project" entry at index 0.
            setItems(getModel().size() + 1, widthDim.evaluate() * 0.22f);
            if (lastCount != getModel().size()) {
                lastCount = getModel().size();
                scrollToEnd();
            }
        }

        @Override
        protected void beforeDraw() {
            // Snapping is switched back off right after, so it doesn't carry into later drawing.
            HudRenderer.setSnapToEdges(true);
            HudRenderer.drawBoxColored(0, toLocal(orientation, 0), widthDim.evaluate(), heightDim.evaluate(), ChartColors.colorSurface);
            HudRenderer.setSnapToEdges(false);
        }

        @Override
        protected void drawItem(int index, float ltX, float ltY, float w, float h, boolean isSelected) {
            if (index == getModel().getCurrentIndex()) {
                HudRenderer.drawBoxColored(ltX, ltY, w, h, isSelected ? TextButton.blueShade : TextButton.blueColor);
            } else if (isSelected) {
                HudRenderer.drawBoxColored(ltX, ltY, w, h, ChartColors.colorAccentDark);
            }
            if (index == 0) {
                HudRenderer.drawRegionScaled(R.id.texture_folder_graph, ltX - h * 0.1f, ltY, h, h, 0.6f);
                label.setText(Localization.getString(R.string.txt_open_project));
            } else {
                // Row index is offset by one because row 0 is the "open project" entry.
                HistoryEntry<I> item = getModel().get(index - 1);
                HudRenderer.drawRegionScaled(item.regionId(), ltX - h * 0.1f, ltY, h, h, 0.8f * item.scale());
                label.setText(item.label());
            }

            HudRenderer.setTextStyle(R.id.style_label);
            label.setWrapWidth((w - h * 0.825f) * 0.93f);
            label.setMaxWidth(h * 0.25f);
            label.layoutAt(ltX + h * 0.825f, ltY, -1, h * 0.975f);
        }

        @Override
        protected void onDrag(int index, int absX, int absY) {
            // Row indexes are compared directly with getCurrentIndex.
            if (index == getModel().getCurrentIndex()) return;
            PopupMenu popup = ScreenManager.getScreen(PopupMenu.class);
            float width = widthDim.evaluate();
            float height = toAbsolute(getItemSize() * (index + 0.5f));

            if (index < getModel().getCurrentIndex()) {
                // Rows above the current index are undone, so with current 5 a drag on row 2
                // offers 3 undo steps.
                final int steps = getModel().getCurrentIndex() - index;
                popup.setIcons(R.id.texture_undo).setLabels(Localization.formatInt(R.string.txt_undo_steps, steps)).setActions(() -> undoSteps(steps));
            } else {
                final int steps = index - getModel().getCurrentIndex();
                popup.setIcons(R.id.texture_redo).setLabels(Localization.formatInt(R.string.txt_redo_steps, steps)).setActions(() -> redoSteps(steps));
            }
            // The callback passed here redraws the dragged row as selected.
            popup.showAtDefaultWidth(this, width, height, () -> selectIndex(index));
        }

        private void undoSteps(int steps) {
            // Calls undo one step at a time; steps is fixed when the popup is built.
            for (int i = 0; i < steps; i++) {
                getModel().undo();
            }
        }

        private void redoSteps(int steps) {
            for (int i = 0; i < steps; i++) {
                getModel().redo();
            }
        }

        private void selectIndex(int index) {
            drawItemAt(index, true);
        }
    }

    public abstract void rebuild();

    public abstract History<I> getModel();

    @Override
    protected void onDraw() {
        HudRenderer.drawArrow(widthDim.evaluate(), 0, heightDim.evaluate(), true);
        float headerSize = widthDim.evaluate() * 0.057f;
        // Scales the header to about 0.219 of the width, the same band the list's layout
        // annotations leave free.
        headerSize *= 3.846154f;
        HudRenderer.setSnapToEdges(true);
        HudRenderer.drawBoxColored(0, 0, widthDim.evaluate(), headerSize, ChartColors.colorAccentDark);
        HudRenderer.drawArrow(0, headerSize, widthDim.evaluate(), false);

        HudRenderer.setSnapToEdges(false);
        // Text is a quarter of the header height. The width excludes 1.25 header heights on the
        // right.
        float textSize = headerSize * 0.25f;
        TextLabel.drawTop(textSize, 0, headerSize, Localization.getString(R.string.TXT_TRACK_HISTORY), widthDim.evaluate() - 1.25f * headerSize, textSize);
    }

}
