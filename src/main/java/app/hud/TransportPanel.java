package app.hud;

import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;

import app.binding.FieldToggle;
import app.binding.IntValue;

import app.widget.PopupMenu;
import app.widget.TextButton;
import app.widget.TextureImage;

import app.play.RadialMenu;

import app.chart.ChartAnimationHost;
import app.chart.ChartColors;

import audio.Sound;
import app.visit.Visitor;
import app.dialog.DialogManager;
import history.History;
import text.Localization;
import app.selection.ItemLayout;
import app.model.Train;
import app.screen3.ScreenManager;
import graphics.Colors;
import automation.Interval;
import app.tutorial.TutorialProgress;
import app.ui.ExportPanel;
import app.ui.MainMenuPanel;
import app.ui2.Viewport;

import game.Game;
import game.ToolState;
import game.core.HudRenderer;

import mixer.LevelScreen;
import mixer.PausePanel;

import timeline.clip.Track;

import ui.paging.BasePanel;
import ui.paging.PanelRegistry;
import ui.paging.SlideBounceBehavior;

/**
 * Top panel of the main screen.
 *
 * <p>Hosts the popup-menu, music, stop, tempo, level-screen, main-menu,
 * export and shutdown buttons, a radial tool selector, a history view shown
 * for tool two, and the undo and redo buttons. Reacts to sound, tool, tempo
 * and visibility events.</p>
 */
public class TransportPanel extends BasePanel {
    /** Button opening the popup menu with the board actions. */
    @Fixed(h = 1f)
    private final TextureImage editorButton;
    
    /** Button turning the music off. */
    @AlignedHorizontal(h = 1.625f)
    @Fixed(h = 1f)
    private final TextureImage metronomeButton;

    /** Button stopping the sound. */
    @AlignedHorizontal(h = 2.625f)
    @Fixed(h = 1f)
    private final TextureImage fxButton;

    /** BPM display button showing the current tempo. */
    @AlignedHorizontal(h = 4f)
    @Anchored(h = 2f)
    private final TextButton bpmLabel;

    /** Button toggling the level screen panel. */
    @AlignedHorizontal(align = Alignment.CENTER, h = 0.5f)
    @Fixed(h = 1f)
    private final TextureImage loopButton;
    
    /** Button opening the main menu panel. */
    @AlignedHorizontal(align = Alignment.CENTER, h = -0.5f)
    @Fixed(h = 1f)
    private final TextureImage menuButton;
    
    /** Button opening the export panel. */
    @AlignedHorizontal(align = Alignment.CENTER, h = 1.5f)
    @Fixed(h = 1f)
    private final TextureImage mixerButton;
    
    /** Button shutting the game down. */
    @AlignedHorizontal(align = Alignment.RIGHT)
    @Fixed(h = 1f)
    private final TextureImage undoButton;
    
    /** Radial tool selector. */
    @IntValue(1)
    @AlignedHorizontal(align = Alignment.RIGHT, h = 1.3)
    @Anchored(h = 1f)
    public final RadialMenu timeline;

    /** History view, shown only while tool two is selected. */
    @FieldToggle(false)
    @Sized(h = 1f)
    @AlignedHorizontal(align = Alignment.CENTER, h = 0.8)
    @Anchored(h = 4f)
    private final SessionPanelAdapter recordToggle = new SessionPanelAdapter();
    
    /** Button undoing the last step. */
    @AlignedHorizontal(align = Alignment.RIGHT, h = 3.62)
    @AlignedVertical(align = Alignment.CENTER)
    @Anchored(h = 0.85)
    private final TextureImage playToggle;
    
    /** Button redoing the last undone step. */
    @AlignedHorizontal(align = Alignment.RIGHT, h = 2.75f)
    @AlignedVertical(align = Alignment.CENTER)
    @Anchored(h = 0.85)
    private final TextureImage rewindButton;

    /**
     * Creates a new {@code TransportPanel} and wires all button actions.
     */
    public TransportPanel() {
        editorButton = new TextureImage(58, 0.6f);
        editorButton.setClickListener(this::openEditor);

        metronomeButton = new TextureImage(57, 0.7f);
        // This listener toggles the metronome; the icon itself is updated through SOUND_CHANGED in
        // onVisit.
        metronomeButton.setClickListener(TransportPanel::disableSound);

        fxButton = new TextureImage(67, 0.7f);
        fxButton.setClickListener(Sound::toggle);
        
        bpmLabel = new TextButton();
        bpmLabel.setSpeed(0);
        bpmLabel.setClickListener(this::showTempoDialog);

        loopButton = new TextureImage(49, 0.8f);
        loopButton.setClickListener(this::refreshLoopButton);
        
        menuButton = new TextureImage(51, 0.8f);
        menuButton.setClickListener(TransportPanel::openStudio);
        
        mixerButton = new TextureImage(65, 0.8f);
        mixerButton.setClickListener(TransportPanel::openLibrary);
        
        undoButton = new TextureImage(33, 0.75f);
        // The top-right button shuts the game down directly, with no confirmation step.
        undoButton.setClickListener(Game::shutdown);

        timeline = new RadialMenu(50, 37, 63);
        timeline.setIcons(ChartColors.colorMint, ChartColors.colorRed, ChartColors.colorBlue);
        timeline.setWeight(0, 0.85f);
        // The radial selection is written to ToolState, which then broadcasts TOOL_CHANGED back to
        // onVisit to sync the other controls.
        timeline.setClickListener(this::setPosition);

        playToggle = new TextureImage(69, 1.1f);
        playToggle.setAspectFit(true);
        // Despite the field names, playToggle undoes and rewindButton redoes; both show the same
        // popup on press.
        playToggle.setClickListener(this::togglePlayback);
        playToggle.setHoldAction(this::showCountIn);

        rewindButton = new TextureImage(60, 1.1f);
        rewindButton.setAspectFit(true);
        rewindButton.setClickListener(this::handleRewind);
        rewindButton.setHoldAction(this::showCountIn);

        accept(Visitor.SOUND_CHANGED);
        accept(Visitor.TOOL_CHANGED);
        accept(Visitor.TEMPO_CHANGED);
        accept(Visitor.VISIBLE);
    }
    
    /**
     * Persists the newly-selected tempo from a dialog value.
     */
    private static void applyTempo() {
        // The value passed to the counter dialog callback is read back through
        // DialogManager.getCoins().
        Game.getProgress().changeLevel(DialogManager.getCoins(), true);
    }
    
    /**
     * Opens the popup menu with the board actions beside the editor button.
     */
    private void openEditor() {
        PopupMenu options = ScreenManager.getScreen(PopupMenu.class);
        BoardGrid.populateActions(options);
        options.showBeside(editorButton, null);
    }
    /**
     * Turns the metronome on or off.
     */
    private static void disableSound() {
        Sound.setEnabled(!Sound.enabled);
    }
    /**
     * Opens the main menu panel.
     */
    private static void openStudio() {
        DialogManager.showByClass(MainMenuPanel.class);
    }

    /**
     * Opens the export panel.
     */
    private static void openLibrary() {
        DialogManager.showByClass(ExportPanel.class);
    }

    /**
     * Persists the radial menu's current selection as the active tool.
     */
    private void setPosition() {
        ToolState.setCount(timeline.getSelection());
    }

    /**
     * Shows the history view in the main screen's side panel.
     */
    private static void showSettings() {
        ScreenManager.getScreen(MainScreen.class).setSidePanelVisible(true);
    }

    /**
     * Undoes the last step.
     *
     * <p>When the pause panel is shown, its own controls are undone;
     * otherwise the records' history is.</p>
     */
    private void togglePlayback() {
        if (PanelRegistry.getInstance(PausePanel.class).isActive()) {
            PanelRegistry.getInstance(PausePanel.class).getHistory().undo();
        } else {
            Game.getRecords().getHistory().undo();
        }
    }

    /**
     * Shows a popup menu beside the redo button unless the pause panel is shown.
     */
    private void showCountIn() {
        // While the pause panel is shown, undo and redo act on its controls, so the records' popup
        // is not offered.
        if (PanelRegistry.getInstance(PausePanel.class).isActive()) return;
        ScreenManager.getScreen(PopupMenu.class)
                .setIcons(42).setIconScales(0.85f).setLabelIds(296)
                .setActions(TransportPanel::showSettings)
                .showBeside(playToggle, null);
    }

    /**
     * Redoes the most recently undone step.
     *
     * <p>When the pause panel is shown, its own controls are redone;
     * otherwise the records' history is.</p>
     */
    private void handleRewind() {
        if (PanelRegistry.getInstance(PausePanel.class).isActive()) {
            PanelRegistry.getInstance(PausePanel.class).getHistory().redo();
        } else {
            Game.getRecords().getHistory().redo();
        }
    }
    
    /**
     * Opens the tempo counter dialog with a valid BPM range.
     */
    private void showTempoDialog() {
        // Tempo input is limited to 10..9999 BPM.
        DialogManager.showCounter(Localization.getString(245), Game.getProgress().tempo, 10, 9999, TransportPanel::applyTempo);
    }
    
    /**
     * {@inheritDoc}
     *
     * <p>Draws a badge on the menu button while the sound font is incomplete.</p>
     */
    @IntValue(1)
    @Override
    protected void onDraw() {
        // The badge is drawn only while the sound font is incomplete and the menu button is active, which
        // it is not while tool two is selected.
        if (Game.getProgress().getScoreBoard().isIncomplete() == false) return;
        if (menuButton.isActive() == false) return;
        
        float size = menuButton.heightDim.evaluate() * 0.35f;
        HudRenderer.drawRegion(3,
                menuButton.xPosition.evaluate() + menuButton.widthDim.evaluate() - size * 1.25f,
                menuButton.yPosition.evaluate() + size * 0.5f,
                size, size);
    }
    
    /**
     * Toggles the level screen panel and updates the loop button tint.
     */
    public void refreshLoopButton() {
        SlideBounceBehavior screen = PanelRegistry.getInstance(LevelScreen.class);
        screen.toggle();
        loopButton.setTint(screen.isExpanded() ? ChartColors.colorSuccess : Colors.IDLE);
    }
    
    /**
     * {@inheritDoc}
     *
     * <p>Handles sound state changes, tool selection changes, tempo changes,
     * and visibility events by updating button icons and enabled states.</p>
     */
    @Override
    public void onVisit(Visitor event) {
        if (event == Visitor.SOUND_CHANGED) {
            metronomeButton.setTextureIndex(Sound.enabled ? 55 : 57);
        } else if (event == Visitor.TOOL_CHANGED) {
            timeline.setSelected(ToolState.getCount());
            // Tool two shows the history view and disables the menu, loop and export buttons so
            // they cannot open over it.
            recordToggle.setActive(ToolState.isCountTwo());
            menuButton.setActive(!ToolState.isCountTwo());
            loopButton.setActive(!ToolState.isCountTwo());
            mixerButton.setActive(!ToolState.isCountTwo());
        } else if (event == Visitor.TEMPO_CHANGED) {
            bpmLabel.setText(Game.getProgress().tempo + " BPM");
        } else if (event == Visitor.VISIBLE) {
            bpmLabel.setText(Game.getProgress().tempo + " BPM");
            // Becoming visible always resets to tool 0 and the level screen, so no earlier tool or
            // expansion carries over.
            ToolState.setCount(0);
            PanelRegistry.getInstance(LevelScreen.class).reset();
            loopButton.setTint(Colors.IDLE);
        }
    }

    /**
     * Enables or disables the tool entries and the undo/redo buttons based on
     * the current state.
     *
     * <p>When the pause panel is shown, the undo/redo buttons follow the
     * pause panel's history.</p>
     */
    @Override
    protected void onUpdate(float delta) {
        boolean isEmpty = Game.getRecords().getClips().isEmpty();
        boolean hasContent = true;
        // The panel has content unless there are no clips and the layout is also not ready.
        if (isEmpty && Game.getRecords().getLayout().hasItems() == false) {
            hasContent = false;
        }
        
        // Prevent selection of restricted tool count values
        if (isEmpty && ToolState.getCount() > 0 &&
                (ToolState.isCountOne() || ToolState.isCountFour() || ToolState.isCountFive())) {
            ToolState.setCount(0);
        }
        
        // Leave tool two when there is no content for it
        if (ToolState.isCountTwo() && hasContent == false) {
            ToolState.setCount(0);
        }

        // Radial entries 1 and 3 need clips, and entry 2, which is tool two, needs content,
        // matching the resets above.
        timeline.setEnabled(1, !isEmpty);
        timeline.setEnabled(2, hasContent);
        timeline.setEnabled(3, !isEmpty);

        // The undo and redo buttons track whichever history their listeners act on, so their
        // enabled state matches what a press would do.
        if (PanelRegistry.getInstance(PausePanel.class).isActive()) {
            History<Interval> transport = PanelRegistry.getInstance(PausePanel.class).getHistory().getHistory();
            playToggle.setInteractive(transport.canUndo());
            rewindButton.setInteractive(transport.canRedo());
        } else {
            // Outside the pause panel, undo and redo stay inactive until the tutorial is at stage
            // twelve.
            playToggle.setInteractive(TutorialProgress.isStageTwelve() && Game.getRecords().getHistory().canUndo());
            rewindButton.setInteractive(TutorialProgress.isStageTwelve() && Game.getRecords().getHistory().canRedo());
        }
    }
    
    /**
     * Supplies the records, their layout and the item bar's viewport to the
     * hosted view.
     */
    public static class SessionPanelAdapter extends ChartAnimationHost<Train> {
        /**
         * {@inheritDoc}
         */
        @Override
        public ItemLayout<Train> getDataSource() {
            return Game.getRecords().getLayout();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Track<Train> getController() {
            return Game.getRecords();
        }

        @Override
        public Viewport getViewport() {
            return PanelRegistry.getInstance(ItemBar.class).getViewport();
        }
    }
}
