package app.hud;

import app.layout.SplitPanel;

import app.layout2.AlignedVertical;
import app.layout2.Sized;

import app.binding.IntValue;
import app.visit.Visitor;

import audio.Sound;
import app.chart.ChartColors;
import app.screen.SettingsScreen;
import app.screen3.Screen;
import app.screen3.ScreenManager;
import graphics.Colors;

import expression.ScaledExpression;

import game.Game;
import game.core.HudRenderer;

import mixer.LevelScreen;
import mixer.MapScreen;

import screens.InventoryScreen;

/**
 * Main screen.
 *
 * <p>Lays out the {@link TransportPanel}, the {@link ItemBar} and the
 * collapsible {@link SidePanel} wrapped in a {@link SplitPanel}, plus a
 * {@link LevelScreen}. Draws a divider and a frame around the transport
 * panel, controls the show/hide state of the side panel and stops music on
 * screen leave.</p>
 */
public class MainScreen extends Screen {
    /** Side panel shown in the split view. */
    private SidePanel sidePanel;

    /** Transport panel along the top. */
    @IntValue(2)
    @Sized(w = 0.057f)
    private final TransportPanel toolbar;
    
    /** Split view holding the side panel and the item bar. */
    @IntValue(-1)
    @Sized(term = "h - w * 0.057")
    @AlignedVertical(w = 0.057f)
    private final SplitPanel mixerView;
    
    /** Level screen panel bound to the item bar. */
    @IntValue(3)
    @Sized(w = 0.2337f)
    private final LevelScreen transportBar;

    /**
     * Creates a new {@code MainScreen}.
     */
    public MainScreen() {
        ItemBar itemBar = new ItemBar();
        sidePanel = new SidePanel();
        toolbar = new TransportPanel();
        
        // The side panel starts at 26% of the split and can be dragged between 13% and 26%;
        // hideMixer goes past this minimum to 0.
        mixerView = new SplitPanel(sidePanel, itemBar, true, 0.26f);
        mixerView.focused = true;
        mixerView.hovered = true;
        mixerView.setMinValue(0.13f);
        mixerView.setMaxValue(0.26f);
        mixerView.setEnabled(true);
        mixerView.setThumbStyle(ScaledExpression.scale(0.02f, widthDim), 25, Colors.IDLE);
        
        // The level screen is given the same item bar instance that is placed in the split.
        transportBar = new LevelScreen(itemBar);
    }

    /**
     * {@inheritDoc}
     *
     * <p>Draws a divider arrow and a frame around the transport panel.</p>
     */
    @Override
    protected void onDraw() {
        // Edge snapping is switched on only for the frame drawing and switched off afterwards, so
        // other drawing is unaffected.
        HudRenderer.setSnapToEdges(true);

        HudRenderer.drawArrow(toolbar.xPosition.evaluate(), toolbar.heightDim.evaluate(), toolbar.widthDim.evaluate(), false);
        HudRenderer.drawFrame(toolbar, ChartColors.colorAccentDark);
        
        HudRenderer.setSnapToEdges(false);
    }

    @Override
    public void onEnter() {
        Visitor.VISIBLE.run();
    }

    /**
     * {@inheritDoc}
     *
     * <p>Shuts the game down and returns {@code true}.</p>
     */
    @Override
    public boolean handleBack() {
        // Back shuts the game down.
        Game.shutdown();
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * <p>Stops the sound unless the new current screen is the inventory,
     * options or map screen.</p>
     */
    @Override
    public void onLeave() {
        // Leaving for the inventory, options or map screen keeps the sound playing, and any other
        // destination stops it.
        if (ScreenManager.getCurrent().getClass() != InventoryScreen.class &&
                ScreenManager.getCurrent().getClass() != SettingsScreen.class &&
                ScreenManager.getCurrent().getClass() != MapScreen.class) {
        
            Sound.stop();
        }
    }
    
    /**
     * Collapses the side panel of the split view.
     */
    public void hideMixer() {
        mixerView.applyValue(0f, true);
    }
    
    /**
     * Restores the side panel to its default 26 % width.
     */
    public void showMixer() {
        mixerView.applyValue(0.26f, true);
    }

    /**
     * Toggles the side panel between its board grid and its history view.
     *
     * @param on {@code true} to show the history view
     */
    public void setSidePanelVisible(boolean on) {
        sidePanel.setPanelVisible(on);
    }
}
