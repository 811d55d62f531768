/*
 * A chart panel that holds four image buttons. Each button's click runs a selection or data action
 * on the Track controller or ItemLayout data source that the subclass supplies. Each frame the
 * panel enables or disables three of the buttons to match that state. Subclasses provide the data
 * source, the controller and the viewport, which the marker button passes on.
 */
package app.chart;

import app.layout2.AlignedHorizontal;
import app.layout2.Fixed;
import app.ui2.Viewport;
import app.widget.TextureImage;
import game.ToolState;
import app.selection.ItemLayout;
import timeline.clip.Clip;
import timeline.clip.Track;
import ui.paging.BasePanel;

public abstract class ChartAnimationHost<I extends Clip> extends BasePanel {
    @Fixed(h = 1)
    private final TextureImage baseAnimator;
    @AlignedHorizontal(h = 1)
    @Fixed(h = 1)
    private final TextureImage dataAnimator;
    @AlignedHorizontal(h = 2)
    @Fixed(h = 1)
    private final TextureImage markerAnimator;
    @AlignedHorizontal(h = 3)
    @Fixed(h = 1)
    private final TextureImage overlayAnimator;

    /**
     * Each image is set to aspect-fit and bound to its own click handler. The numeric arguments
     * are passed to TextureImage as given.
     */
    public ChartAnimationHost() {
        baseAnimator = new TextureImage(64, 0.8f);
        baseAnimator.setAspectFit(true);
        baseAnimator.setClickListener(this::updateBaseAnimator);

        dataAnimator = new TextureImage(36, 0.9f);
        dataAnimator.setAspectFit(true);
        dataAnimator.setClickListener(this::updateDataAnimator);

        markerAnimator = new TextureImage(54, 0.9f);
        markerAnimator.setAspectFit(true);
        markerAnimator.setClickListener(this::updateMarkerAnimator);

        overlayAnimator = new TextureImage(37, 1f);
        overlayAnimator.setAspectFit(true);
        overlayAnimator.setClickListener(this::updateOverlayAnimator);
    }

    /**
     * One button does two jobs. On an empty selection a click selects everything, and the next
     * click, now with a selection, removes recorded duplicates.
     */
    private void updateBaseAnimator() {
        if (getController().hasSelection()) {
            getController().removeDuplicatesRecorded();
        }
        else {
            getController().selectAll();
        }
    }

    /**
     * Does nothing without a selection. onUpdate also disables this image in that case, but only
     * while ToolState.isCountTwo() holds.
     */
    private void updateDataAnimator() {
        if (getController().hasSelection()) {
            getDataSource().collectSelected();
        }
    }

    /**
     * Passes the subclass's viewport, so the data source can choose the current item relative to
     * what is on screen.
     */
    private void updateMarkerAnimator() {
        if (getDataSource().hasItems()) {
            getDataSource().selectCurrent(getViewport());
        }
    }

    private void updateOverlayAnimator() {
        if (getController().hasSelection()) {
            getController().removeSelected();
        }
    }

    /**
     * Interactivity is refreshed only while ToolState.isCountTwo() is true; otherwise the images
     * keep their last state. The base image is never disabled here, since its handler acts with or
     * without a selection.
     */
    @Override
    protected void onUpdate(float elapsedTime) {
        if (ToolState.isCountTwo()) {
            boolean hasSelection = getController().hasSelection();
            dataAnimator.setInteractive(hasSelection);
            markerAnimator.setInteractive(getDataSource().hasItems());
            overlayAnimator.setInteractive(hasSelection);
        }
    }

    public abstract ItemLayout<I> getDataSource();
    public abstract Track<I> getController();

    public abstract Viewport getViewport();
}
