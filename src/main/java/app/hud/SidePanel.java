package app.hud;

import app.binding.FieldToggle;

import app.chart.TrackScreen;

import app.visit.Visitor;
import history.History;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.model.Train;
import app.screen3.ScreenManager;

import game.Game;

import ui.paging.BasePanel;

/**
 * Side panel that shows either the board grid or the history view.
 */
public class SidePanel extends BasePanel {
    /** Board grid, shown by default. */
    @Sized(h = 1f)
    @Anchored(w = 1f)
    private final BoardGrid fileBrowser = new BoardGrid();
    
    /** History view, hidden by default. */
    @FieldToggle(false)
    @Sized(h = 1f)
    @Anchored(w = 1f)
    private final SidePanelAdapter infoPanel = new SidePanelAdapter();
    
    /**
     * Creates a new {@code SidePanel} and subscribes to visibility events.
     */
    public SidePanel() {
        accept(Visitor.VISIBLE);
    }

    /**
     * {@inheritDoc}
     *
     * <p>Hides the history view when this panel becomes visible.</p>
     */
    @Override
    public void onVisit(Visitor event) {
        // Every event this panel gets, which is only VISIBLE as subscribed, returns it to the
        // board grid.
        setPanelVisible(false);
    }
    
    /**
     * Switches between the board grid and the history view.
     *
     * @param on {@code true} to show the history view
     */
    public void setPanelVisible(boolean on) {
        // Exactly one of the two views is active at any time.
        infoPanel.setActive(on);
        fileBrowser.setActive(!on);
    }

    /**
     * View of the records' history; {@link #rebuild()} switches the side
     * panel back to the board grid.
     */
    public static class SidePanelAdapter extends TrackScreen<Train> {
        /** {@inheritDoc} */
        @Override
        public void rebuild() {
            // A rebuild of the history view closes it and returns the side panel to the board
            // grid.
            ScreenManager.getScreen(MainScreen.class).setSidePanelVisible(false);
        }

        /** {@inheritDoc} */
        @Override
        public History<Train> getModel() {
            return Game.getRecords().getHistory();
        }
    }
}
