/*
 * Lays out the tool screen: a fixed-height action bar and, below it, a split panel with clip
 * history on one side and a card list on the other. A collapsible audio sidebar shrinks the split
 * panel's height as it slides in. onUpdate recomputes the split panel's position and height every
 * frame. setExpanded, called from the action bar and from the history callbacks, opens or closes
 * the split and stops the sidebar expanding while the split is open.
 */
package app.screen;

import app.binding.FieldToggle;
import app.binding.IntValue;
import app.chart.TrackScreen;
import app.layout.SplitPanel;
import app.layout2.AlignedVertical;
import app.layout2.Sized;
import app.screen3.Screen;
import app.screen3.ScreenManager;
import app.timeline.Clip;
import expression.ConstantExpression;
import game.Game;
import game.core.HudRenderer;
import history.History;
import render.transition.WipeTransition;

public class ToolPanelScreen extends Screen {

    /**
     * Shared by the split panel and by setExpanded. Its active flag records whether the split is
     * open.
     */
    private ToolPanelCallbacks toggleState = new ToolPanelCallbacks();

    @FieldToggle(false)
    @IntValue(1)
    @Sized(w = 0.13110000006854533)
    private final AudioSettingsScreen sidebarState = new AudioSettingsScreen();

    public CardListScreen contentView = new CardListScreen();

    /* Panels */

    @Sized(term = "h - w * 0.057")
    @AlignedVertical(w = 0.05700000002980232)
    public final SplitPanel scrollArea;

    @Sized(w = 0.05700000002980232)
    @IntValue(1)
    private final ActionBarPanel mainPanel = new ActionBarPanel();

    /* Constructor */

    public ToolPanelScreen() {
        toggleState.setActive(false);

        // Split panel position and height start as constant expressions that onUpdate overwrites
        // every frame.
        scrollArea = new SplitPanel(toggleState, contentView, true, 0);
        scrollArea.focused = true;
        scrollArea.hovered = true;
        scrollArea.yPosition = new ConstantExpression(0);
        scrollArea.heightDim = new ConstantExpression(0);
    }

    @Override
    protected void onUpdate(float delta) {
        // Starts below the action bar. Width 1000 gives a bar, and an offset, of 57.
        scrollArea.yPosition.setValue(widthDim.evaluate() * 0.057f);

        if (sidebarState.isExpanded()) {
            if (toggleState.isActive()) {
                setExpanded(false);
            }

            // A sidebar at position 0 leaves the last height untouched. While fully open and still
            // animating, the height is taken from the animation's end value rather than the moving
            // position.
            if (sidebarState.yPosition.evaluate() != 0) {
                if (sidebarState.isFullyOpen() && sidebarState.isAnimating()) {
                    scrollArea.heightDim.setValue(HudRenderer.insetTop - sidebarState.getEndValue() - widthDim.evaluate() * 0.057f);
                } else {
                    scrollArea.heightDim.setValue(sidebarState.yPosition.evaluate() - widthDim.evaluate() * 0.057f);
                }
            }
        } else {
            // With the sidebar closed, the panel fills the rest of the screen: height 800 and
            // width 1000 give 743.
            scrollArea.heightDim.setValue(heightDim.evaluate() - widthDim.evaluate() * 0.057f);
        }
    }

    @Override
    public boolean handleBack() {
        Game.start(new WipeTransition(true));
        return true;
    }

    @Override
    public void onEnter() {
        sidebarState.reset();
    }

    public void setExpanded(boolean expanded) {
        toggleState.setActive(expanded);
        // 0.26 is the split ratio when open and 0 collapses it. Opening also stops an expanding
        // sidebar, so the two never expand together.
        scrollArea.setValue(expanded ? 0.26f : 0);

        if (toggleState.isActive() && sidebarState.isExpanded()) {
            sidebarState.stopExpanding();
        }
    }

    public static class ToolPanelCallbacks extends TrackScreen<Clip> {

        @Override
        public void rebuild() {
            // Any rebuild of the history view collapses the split panel.
            ScreenManager.getScreen(ToolPanelScreen.class).setExpanded(false);
        }

        @Override
        public History<Clip> getModel() {
            return Game.getCurrentLevel().getManagedClips();
        }

    }
}
