/*
 * Builds the in-level action bar: menu buttons on the left, a speed selector, undo, redo and reset
 * on the right, and a clip list in the middle. The constructor wires every control to static game
 * state (Sound, ToolState, the current level's clip history). onVisit copies that state back into
 * the widgets, and onUpdate re-enables undo and redo every frame. onDraw paints the bar frame and,
 * in some ToolState modes, the level name. PanelDataSource feeds the clip list from the current
 * level and the game's progress.
 */
package app.screen;

import app.binding.FieldToggle;
import app.binding.IntValue;
import app.chart.ChartAnimationHost;
import app.chart.ChartColors;
import app.dialog.DialogManager;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.play.RadialMenu;
import app.screen3.ScreenManager;
import app.selection.ItemLayout;
import app.music2.Palette;
import app.timeline.Clip;
import app.timeline.Track;
import app.ui2.TextLabel;
import app.ui2.Viewport;
import app.widget.PopupMenu;
import app.widget.TextureImage;
import game.Game;
import game.ToolState;
import game.core.HudRenderer;
import render.transition.WipeTransition;
import app.visit.Visitor;
import audio.Sound;
import ui.paging.BasePanel;

public class ActionBarPanel extends BasePanel {

    /* Menu buttons */

    @AlignedHorizontal(h = 0.125)
    @Fixed(h = 1.0)
    private final TextureImage soundButton = new TextureImage(31, 0.7f);

    /**
     * Its texture is not fixed: onVisit swaps it between 55 and 57 to follow Sound.enabled.
     */
    @AlignedHorizontal(h = 1.625)
    @Fixed(h = 1.0)
    private final TextureImage musicButton = new TextureImage(57, 0.7f);

    @AlignedHorizontal(h = 2.625)
    @Fixed(h = 1.0)
    private final TextureImage hintButton = new TextureImage(67, 0.7f);

    @AlignedHorizontal(h = 3.675)
    @Fixed(h = 1.0)
    private final TextureImage pauseButton = new TextureImage(49, 0.8f);

    /* Slider, undo and redo buttons */

    @IntValue(1)
    @Anchored(h = 1.0)
    @AlignedHorizontal(h = 1.3, align = Alignment.RIGHT)
    public final RadialMenu speedSlider = new RadialMenu(50, 37, 63);

    /**
     * Undo and redo share one hold action. Their clickability is recomputed every frame in
     * onUpdate, not when history changes.
     */
    @Anchored(h = 0.85)
    @AlignedVertical(align = Alignment.CENTER)
    @AlignedHorizontal(h = 3.62, align = Alignment.RIGHT)
    private final TextureImage undoButton = new TextureImage(69, 1.1f);

    @Anchored(h = 0.85)
    @AlignedVertical(align = Alignment.CENTER)
    @AlignedHorizontal(h = 2.75, align = Alignment.RIGHT)
    private final TextureImage redoButton = new TextureImage(60, 1.1f);

    @Anchored(h = 1.0)
    @AlignedVertical(align = Alignment.CENTER)
    @AlignedHorizontal(align = Alignment.RIGHT)
    private final TextureImage resetButton = new TextureImage(29);

    /**
     * Only made active in onVisit, and only while ToolState.isCountTwo() holds.
     */
    @Anchored(h = 4.0)
    @FieldToggle(false)
    @AlignedHorizontal(align = Alignment.CENTER)
    @Sized(h = 1.0)
    private final PanelDataSource itemList = new PanelDataSource();

    /**
     * The click handlers do not all match the field names. musicButton flips Sound.enabled through
     * enableHints, hintButton calls Sound.toggle, and soundButton starts a wipe transition.
     */
    ActionBarPanel() {
        soundButton.setClickListener(this::openSoundMenu);
        musicButton.setClickListener(ActionBarPanel::enableHints);
        hintButton.setClickListener(Sound::toggle);
        pauseButton.setClickListener(ActionBarPanel::openPauseMenu);

        speedSlider.setIcons(ChartColors.colorMint, ChartColors.colorRed, ChartColors.colorBlue);
        // Sets the weight of item 0 only; the other items keep whatever weight RadialMenu gives
        // them by default.
        speedSlider.setWeight(0, 0.85f);
        speedSlider.setClickListener(this::updateSpeed);

        undoButton.setAspectFit(true);
        undoButton.setClickListener(ActionBarPanel::undoMove);
        undoButton.setHoldAction(this::openOptions);

        redoButton.setAspectFit(true);
        redoButton.setClickListener(ActionBarPanel::redoMove);
        redoButton.setHoldAction(this::openOptions);

        resetButton.setAlpha(0.7f);
        resetButton.setClickListener(ActionBarPanel::resetScore);

        // onVisit tells these two visitors apart. Palette.primary refreshes the music icon; any
        // other visitor syncs the speed selector and the clip list.
        accept(Palette.primary);
        accept(Palette.muted);
    }

    /**
     * The selector index becomes the global ToolState count. onVisit reads it back with getCount,
     * so the two stay in step.
     */
    private void updateSpeed() {
        ToolState.setCount(speedSlider.getSelection());
    }

    /**
     * Acts on the current level's managed clip history. When canUndo is false, onUpdate has
     * already made the button non-interactive.
     */
    private static void undoMove() {
        Game.getCurrentLevel().getManagedClips().undo();
    }

    private static void redoMove() {
        Game.getCurrentLevel().getManagedClips().redo();
    }

    /**
     * Sets the pending start to -1, then opens SettingsScreen in confirm mode. There, dragging a
     * cell adds that entry to this level's clip manager and returns to the previous screen.
     */
    private static void resetScore() {
        Game.getCurrentLevel().getClipManager().setPendingStart(-1);
        ScreenManager.getScreen(SettingsScreen.class).setConfirmReset(true);
    }

    private static void openRecords() {
        ScreenManager.getScreen(ToolPanelScreen.class).setExpanded(true);
    }

    /**
     * A one-entry popup whose only action expands ToolPanelScreen. It is anchored beside
     * undoButton even when the redo button's hold opened it.
     */
    private void openOptions() {
        ScreenManager.getScreen(PopupMenu.class)
                .setIcons(42)
                .setIconScales(0.85f)
                .setLabelIds(296)
                .setActions(() -> openRecords())
                .showBeside(undoButton, null);
    }

    private void openSoundMenu() {
        Game.start(new WipeTransition(soundButton, true));
    }

    private static void enableHints() {
        Sound.setEnabled(!Sound.enabled);
    }

    private static void openPauseMenu() {
        DialogManager.showByClass(mixer.SettingsScreen.class);
    }

    @Override
    public void onDraw() {
        HudRenderer.setSnapToEdges(true);
        // Snap-to-edges is turned on only around the arrow and frame and switched off again, so
        // later HUD drawing is not snapped.
        HudRenderer.drawArrow(0, heightDim.evaluate(), widthDim.evaluate(), false);
        HudRenderer.drawFrame(this, ChartColors.colorAccentDark);
        HudRenderer.setSnapToEdges(false);

        // The level name is hidden in the two ToolState modes that are checked here. In count-two
        // mode the clip list is active instead.
        if (!ToolState.isCountTwo() && !ToolState.isCountFive()) {
            // Leaves a margin of 4.8 bar heights on each side. With width 20 and height 1, the
            // label starts at 4.8 and is 10.4 wide, so it ends at 15.2, the same 4.8 from the
            // right edge. Text height is 0.3 of the bar.
            TextLabel.drawCentered(heightDim.evaluate() * 4.8f, 0, widthDim.evaluate() - heightDim.evaluate() * 9.6f, heightDim.evaluate(), Game.getCurrentLevel().getName(),
                    widthDim.evaluate() - heightDim.evaluate() * 9.6f, heightDim.evaluate() * 0.3f);
        }
    }

    @Override
    public void onVisit(Visitor palette) {
        if (palette == Palette.primary) {
            musicButton.setTextureIndex(Sound.enabled ? 55 : 57);
        } else {
            speedSlider.setSelected(ToolState.getCount());
            itemList.setActive(ToolState.isCountTwo());
        }
    }

    @Override
    protected void onUpdate(float delta) {
        // Looked up every frame so the buttons follow whatever level is current.
        Track track = Game.getCurrentLevel();
        undoButton.setInteractive(track.getManagedClips().canUndo());
        redoButton.setInteractive(track.getManagedClips().canRedo());
    }

    /**
     * Each getter asks Game again on every call and caches nothing, so the list keeps following
     * level and progress changes.
     */
    public static class PanelDataSource extends ChartAnimationHost<Clip> {
        @Override
        public ItemLayout<Clip> getDataSource() {
            return Game.getProgress().getClipLayout();
        }

        @Override
        public timeline.clip.Track<Clip> getController() {
            return Game.getCurrentLevel().getClipManager();
        }

        @Override
        public Viewport getViewport() {
            return Game.getCurrentLevel().getRenderer().getViewport();
        }
    }
}
