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
        toggleState.setVisible(false);

        scrollArea = new SplitPanel(toggleState, contentView, true, 0);
        scrollArea.clampMin = true;
        scrollArea.clampMax = true;
        scrollArea.minPosition = new ConstantExpression(0);
        scrollArea.maxPosition = new ConstantExpression(0);
    }

    @Override
    protected void onUpdate(float delta) {
        scrollArea.minPosition.setValue(widthDim.evaluate() * 0.057f);

        if (sidebarState.isOpen()) {
            if (toggleState.isVisible()) {
                setExpanded(false);
            }

            if (sidebarState.yPosition.evaluate() != 0) {
                if (sidebarState.isFloating()) {
                    scrollArea.maxPosition.setValue(HudRenderer.insetTop - sidebarState.getPanelHeight() - widthDim.evaluate() * 0.057f);
                } else {
                    scrollArea.maxPosition.setValue(sidebarState.yPosition.evaluate() - widthDim.evaluate() * 0.057f);
                }
            }
        } else {
            scrollArea.maxPosition.setValue(heightDim.evaluate() - widthDim.evaluate() * 0.057f);
        }
    }

    @Override
    public boolean isModal() {
        Game.start(new WipeTransition(true));
        return true;
    }

    @Override
    public void onEnter() {
        sidebarState.reset();
    }

    public void setExpanded(boolean expanded) {
        toggleState.setVisible(expanded);
        scrollArea.setSplitRatio(expanded ? 0.26f : 0);

        if (toggleState.isVisible() && sidebarState.isOpen()) {
            sidebarState.close();
        }
    }

    public static class ToolPanelCallbacks extends TrackScreen<Clip> {

        @Override
        public void rebuild() {
            ScreenManager.getScreen(ToolPanelScreen.class).setExpanded(false);
        }

        @Override
        public History<Clip> getModel() {
            return Game.getCurrentLevel().getManagedClips();
        }

    }
}
