/*
 * Lays out the play screen: a SplitPanel that joins a pause panel with the PlayScreen, a
 * GameScreen scroll group, the HUD strip and a result screen. onUpdate resizes the split panel
 * every frame, depending on whether results are shown and whether ToolState's count opens the
 * scroll group. showResults and showHud swap the HUD and the result screen. setPaused drives the
 * pause panel and the split position, and PauseCallback.rebuild unpauses through the same method.
 */
package app.play;

import app.chart.TrackScreen;
import app.binding.FieldToggle;
import app.binding.IntValue;
import app.game.GameScreen;
import app.layout.SplitPanel;
import app.layout2.AlignedVertical;
import app.layout2.Sized;
import app.model.SliderItem;
import app.screen2.SpeedSettingsScreen;
import app.screen3.Screen;
import app.screen3.ScreenManager;
import expression.ConstantExpression;
import game.Game;
import game.ToolState;
import game.core.HudRenderer;
import history.History;
import app.selection.Pools;
import render.transition.WipeTransition;

import java.util.ArrayList;

public class GameplayScreen extends Screen {

    private PauseCallback pauseState;

    @Sized(term = "h - w * 0.057")
    @AlignedVertical(w = 0.057f)
    private final SplitPanel simulation;

    public PlayScreen sceneHost;

    @IntValue(1)
    @FieldToggle(false)
    private final GameScreen scrollGroup;

    @IntValue(2)
    @Sized(w = 0.057f)
    public final GameHud hud;

    @IntValue(2)
    @Sized(w = 0.12)
    @FieldToggle(false)
    private final SpeedSettingsScreen resultScreen;

    public GameplayScreen() {
        pauseState = new PauseCallback();
        pauseState.setActive(false);

        sceneHost = new PlayScreen(this);
        // yPosition and heightDim are replaced with constant expressions so onUpdate can overwrite
        // them every frame through setValue.
        simulation = new SplitPanel(pauseState, sceneHost, true, 0f);
        simulation.focused = true;
        simulation.hovered = true;
        simulation.yPosition = new ConstantExpression(0);
        simulation.heightDim = new ConstantExpression(0);

        scrollGroup = new GameScreen(sceneHost);
        hud = new GameHud();

        resultScreen = new SpeedSettingsScreen();
    }

    @Override
    protected void onUpdate(float delta) {
        if(isResultShown()) {
            // With results shown, the play area sits below a strip 0.12 widths tall, the same
            // fraction sized for resultScreen. Width 1000 and height 600 give y 120 and height
            // 480.
            simulation.yPosition.setValue(widthDim.evaluate() * 0.12f);
            simulation.heightDim.setValue(heightDim.evaluate() - widthDim.evaluate() * 0.12f);
            scrollGroup.stopExpanding();
        } else {
            simulation.yPosition.setValue(widthDim.evaluate() * 0.057f);

            // Counts three and up unpause and open scrollGroup. The play area then ends where
            // scrollGroup starts, using the group's end value while it is still animating open.
            if (ToolState.getCount() >= 3) {
                if (pauseState.isActive()) setPaused(false);

                scrollGroup.expand();

                if (scrollGroup.yPosition.evaluate() != 0 && scrollGroup.isExpanded()) {
                    if (scrollGroup.isFullyOpen() && scrollGroup.isAnimating()) {
                        simulation.heightDim.setValue(HudRenderer.insetTop - scrollGroup.getEndValue() - widthDim.evaluate() * 0.057f);
                    } else {
                        simulation.heightDim.setValue(scrollGroup.yPosition.evaluate() - widthDim.evaluate() * 0.057f);
                    }
                }
            } else {
                scrollGroup.stopExpanding();
                simulation.heightDim.setValue(heightDim.evaluate() - widthDim.evaluate() * 0.057f);
            }
        }
    }

    @Override
    public boolean handleBack() {
        // Back is always consumed: it is ignored during playback, closes the results if they are
        // shown, and otherwise starts a wipe transition.
        if(Game.getTimeline().isPlaying()) return true;
        if(isResultShown()) showHud();
        else Game.start(new WipeTransition(true));
        return true;
    }

    public void showHud() {
        if(!isResultShown()) return;

        hud.setActive(true);
        resultScreen.setActive(false);

        // Items stay where they are; only the selections in Pools and in the level's clip items
        // are dropped.
        Pools.instance().releaseSelection();
        Game.getCurrentLevel().getClipItems().clearSelection();
    }

    public boolean isResultShown() {
        return resultScreen.isActive();
    }

    public void showResults(ArrayList<SliderItem> results) {
        // Clears all of the level's clip items before handing the results to Pools.beginDrag, then
        // replaces the HUD with a freshly reset result screen.
        Game.getCurrentLevel().getClipItems().clearAll();
        Pools.instance().beginDrag(results);

        hud.setActive(false);
        resultScreen.setActive(true);
        resultScreen.resetSelection();
    }

    public void setPaused(boolean paused) {
        pauseState.setActive(paused);
        simulation.setValue(paused ? 0.26f : 0f);
        // Checked after the state is set: pausing while the count is four or more drops the count
        // to 0, and unpausing never changes it.
        if(pauseState.isActive() && ToolState.getCount() >= 4) ToolState.setCount(0);
    }

    public static class PauseCallback extends TrackScreen<SliderItem> {

        @Override
        public void rebuild() {
            // Unpauses the GameplayScreen found through ScreenManager, while getModel exposes the
            // level's clip items.
            ScreenManager.getScreen(GameplayScreen.class).setPaused(false);
        }

        @Override
        public History<SliderItem> getModel() {
            return Game.getCurrentLevel().getClipItems();
        }
    }
}
