/*
 * Builds the in-game HUD bar: four gauge images, a six-item RadialMenu that picks the ToolState
 * count, undo and redo buttons, a label image, and three sub-panels tied to particular counts. The
 * constructor attaches each widget's action and passes four Visitor events to accept. onVisit
 * handles the same four events to sync widgets with Sound, ToolState and Settings. onUpdate runs
 * each frame. It decides which wheel items and buttons are usable from the current level's clips,
 * Pools, tutorial progress and ToolState, and drops the count to 0 when its mode is no longer
 * valid.
 */
package app.play;

import app.GameApp;
import app.binding.FieldToggle;
import app.binding.IntValue;
import app.chart.ChartAnimationHost;
import app.chart.ChartColors;
import app.dialog.DialogManager;
import app.game2.HotbarScreen;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.model.SliderItem;
import app.screen2.MainMenuScreen;
import app.screen3.ScreenManager;
import app.timeline.Track;
import app.tutorial.TutorialProgress;
import app.ui2.TextLabel;
import app.ui2.Viewport;
import app.widget.ChoiceGrid;
import app.widget.PopupMenu;
import app.widget.TextureImage;
import audio.Sound;
import app.visit.Visitor;
import game.Game;
import game.ToolState;
import game.core.HudRenderer;
import history.History;
import automation.Interval;
import levels.Settings;
import mixer.SettingsScreen;
import app.selection.ItemLayout;
import app.selection.Pools;
import render.transition.WipeTransition;
import stops.Stop;
import ui.paging.BasePanel;

public class GameHud extends BasePanel {

    /**
     * The four gauge images share one row, and each one's click runs a single action: starting a
     * wipe transition, flipping Sound.enabled, calling Sound.toggle, or opening the SettingsScreen
     * dialog.
     */
    @AlignedHorizontal(h = 0.125)
    @Fixed(h = 1)
    private final TextureImage speedGauge;

    @AlignedHorizontal(h = 1.625)
    @Fixed(h = 1)
    private final TextureImage healthGauge;

    @AlignedHorizontal(h = 2.625)
    @Fixed(h = 1)
    private final TextureImage timerGauge;

    @AlignedHorizontal(h = 3.675)
    @Fixed(h = 1)
    private final TextureImage energyGauge;

    /**
     * onWheelSelect writes the wheel's selected index straight into ToolState's count, and
     * PLAYBACK_CHANGED reads it back, so item index and count share one numbering.
     */
    @AlignedHorizontal(align = Alignment.RIGHT, h = 1.3)
    @Anchored(h = 1)
    @IntValue(1)
    public final RadialMenu radialMenu;

    /**
     * onVisit turns on dataProvider, statsPanel and resultsPanel only while ToolState's count is
     * two, three or five, respectively.
     */
    @Sized(h = 1)
    @AlignedHorizontal(align = Alignment.CENTER)
    @Anchored(h = 4f)
    @FieldToggle(value = false)
    private final GameHudProviders dataProvider;

    @FieldToggle(value = false)
    private final MainMenuScreen statsPanel;

    @Sized(h = 0.75f)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(align = Alignment.CENTER)
    @Anchored(h = 4f)
    @FieldToggle(value = false)
    public final ChoiceGrid resultsPanel;

    /**
     * Both buttons act on the selected effect's history in count-five mode and on the level's clip
     * items otherwise, and holding either one opens the same popup.
     */
    @AlignedHorizontal(h = 3.62, align = Alignment.RIGHT)
    @AlignedVertical(align = Alignment.CENTER)
    @Anchored(h = 0.85)
    private final TextureImage leftButton;

    @AlignedHorizontal(h = 2.75f, align = Alignment.RIGHT)
    @AlignedVertical(align = Alignment.CENTER)
    @Anchored(h = 0.85)
    private final TextureImage rightButton;


    @AlignedHorizontal(align = Alignment.RIGHT)
    @AlignedVertical(align = Alignment.CENTER)
    @Anchored(h = 1f)
    private final TextureImage labelBox;


    /**
     * Caches the last effect type so the label texture changes only when the type changes;
     * starting at -1 makes the first frame set it unless getType returns -1.
     */
    private int lastIndex = -1;

    GameHud() {
        GameHud self = this;

        speedGauge = new TextureImage(10 + 21, 0.7f);
        // Each widget's click listener is used as its activation callback here.
        speedGauge.setClickListener(() -> self.sendGaugeEvent());

        healthGauge = new TextureImage(57, 0.7f);
        healthGauge.setClickListener(() -> onGaugeClick());

        timerGauge = new TextureImage(67, 0.7f);
        timerGauge.setClickListener(() -> self.resetProgress());

        energyGauge = new TextureImage(49, 0.8f);
        energyGauge.setClickListener(() -> openDeck());

        // The six item ids and six colors pair up by index, and onUpdate's setEnabled calls use
        // these same indices.
        radialMenu = new RadialMenu(39, 37, 63, 56, 71, 30);
        radialMenu.setIcons(ChartColors.colorAmber, ChartColors.colorRed, ChartColors.colorBlue, ChartColors.colorMint, ChartColors.colorSuccess, ChartColors.colorYellowGreen);
        radialMenu.setClickListener(() -> self.onWheelSelect());

        dataProvider = new GameHudProviders();
        statsPanel = new MainMenuScreen();

        resultsPanel = new ChoiceGrid(new int[]{50,51,52});
        // Starts from the stored level, and onResultsSelect writes the user's choices back to
        // Settings.
        resultsPanel.setSelectedValue(Settings.getSelectedLevel());
        resultsPanel.setClickListener(self::onResultsSelect);

        leftButton = new TextureImage(69, 1.1f);
        leftButton.setAspectFit(true);
        leftButton.setClickListener(() -> self.onLeftButton());
        leftButton.setHoldAction(() -> {
            openDialog();
        });

        rightButton = new TextureImage(60, 1.1f);
        rightButton.setAspectFit(true);
        rightButton.setClickListener(() -> self.onRightButton());
        rightButton.setHoldAction(() -> {
            openDialog();
        });

        labelBox = new TextureImage(80);
        labelBox.setAlpha(0.7f);
        labelBox.setClickListener(GameHud::openStore);

        accept(Visitor.SETTINGS_CHANGED);
        accept(Visitor.PLAYBACK_CHANGED);
        accept(Visitor.SELECTION_CHANGED);
        accept(Visitor.SELECTION_RESET);
    }

    private static void onGaugeClick() {
        Sound.setEnabled(!Sound.enabled);
    }

    private static void openDeck() {
        DialogManager.showByClass(SettingsScreen.class);
    }

    private void onWheelSelect() {
        ToolState.setCount(radialMenu.getSelection());
    }

    private void onResultsSelect() {
        Settings.setSelectedLevel(resultsPanel.getSelectedValue());
    }

    private static void openStore() {
        GameApp.checkIdleTimeout();
        ScreenManager.getScreen(HotbarScreen.class).openDefault();
    }

    private static void openSettings() {
        ScreenManager.getScreen(GameplayScreen.class).setPaused(true);
    }

    /**
     * Does nothing in count-five mode. The popup has one icon, one label and one action, which
     * pauses GameplayScreen, and it is anchored beside leftButton even when the hold started on
     * rightButton.
     */
    private void openDialog() {
        if(ToolState.isCountFive()) return;
        PopupMenu menu = ScreenManager.getScreen(PopupMenu.class);
        menu.setIcons(42).setIconScales(0.85f).setLabelIds(296)
        .setActions(() -> openSettings()).showBeside(leftButton, null);
    }

    private void resetProgress() {
        Sound.toggle();
    }

    /**
     * The undo target follows ToolState: count five means the selected effect, any other count
     * means the level's clip items. onUpdate enables the button against the same target's canUndo.
     */
    private void onLeftButton() {
        if(ToolState.isCountFive()) Game.getCurrentLevel().getEffects().getSelected().undo();
        else Game.getCurrentLevel().getClipItems().undo();
    }

    private void onRightButton() {
        if(ToolState.isCountFive()) Game.getCurrentLevel().getEffects().getSelected().redo();
        else Game.getCurrentLevel().getClipItems().redo();
    }

    private void sendGaugeEvent() {
        Game.start(new WipeTransition(speedGauge, true));
    }

    /**
     * Nothing is cached: every getter calls Game.getCurrentLevel() at call time, so the data
     * source, controller and viewport follow whichever level is in play.
     */
    public static class GameHudProviders extends ChartAnimationHost<SliderItem> {
        @Override
        public ItemLayout<SliderItem> getDataSource() {
            return Pools.instance();
        }

        @Override
        public timeline.clip.Track<SliderItem> getController() {
            return Game.getCurrentLevel().getClipList();
        }

        @Override
        public Viewport getViewport() {
            return Game.getCurrentLevel().getRenderer().getViewport();
        }
    }

    @Override
    public void onDraw() {
        // Edge snapping is on only while the arrow and frame are drawn, and it is turned off
        // before the label text.
        HudRenderer.setSnapToEdges(true);
        HudRenderer.drawArrow(0, heightDim.evaluate(), widthDim.evaluate(), false);
        HudRenderer.drawFrame(this, ChartColors.colorAccentDark);
        HudRenderer.setSnapToEdges(false);

        // The level name is skipped while a sub-panel is shown or in count-five mode.
        if(dataProvider.isActive() || statsPanel.isActive() || ToolState.isCountFive()) return;

        // The label leaves 4.8 heights on the left and 5 on the right. With height 10 and width
        // 200 it starts at x 48, is 102 wide, and has text 3 high.
        TextLabel.drawCentered(0 + 4.8f * heightDim.evaluate(),
                0,
                widthDim.evaluate() - 9.8f * heightDim.evaluate(),
                heightDim.evaluate() * 1,
                Game.getCurrentLevel().getName(),
                widthDim.evaluate() - 9.8f * heightDim.evaluate(),
                heightDim.evaluate() * 0.3f);
    }
    @Override
    public void onVisit(Visitor event) {
        if (event == Visitor.SETTINGS_CHANGED) {
            // Chooses the texture from the same flag that onGaugeClick flips.
            healthGauge.setTextureIndex(Sound.enabled ? 55 : 57);
        } else if (event == Visitor.PLAYBACK_CHANGED) {
            radialMenu.setSelected(ToolState.getCount());
            // Each panel is active only for its own count, so counts zero, one and four leave all
            // three off.
            dataProvider.setActive(ToolState.isCountTwo());
            statsPanel.setActive(ToolState.isCountThree());
            resultsPanel.setActive(ToolState.isCountFive());
        } else if (event == Visitor.SELECTION_CHANGED || event == Visitor.SELECTION_RESET) {
            // The mask is indexed by level number and applied from value 50, the first of the
            // grid's ids 50 to 52. The selected level must be a valid mask index; if its slot is
            // now false, the selection falls back to 0 before the grid is updated.
            boolean[] mask = Game.getCurrentLevel().getEffects().getSlots();
            resultsPanel.setMaskedValues(50, mask);
            if (!mask[Settings.getSelectedLevel()]) Settings.setSelectedLevel(0);
            resultsPanel.setSelectedValue(Settings.getSelectedLevel());
        }
    }

    @Override
    protected void onUpdate(float delta) {

        Track currentLevel = Game.getCurrentLevel();
        boolean empty = currentLevel.getClips().size() == 0;

        // Needs the creator unlocked plus either clips in the level or no items in Pools, so an
        // empty level while Pools still holds items gives false.
        boolean hasClipboard = (!empty || !Pools.instance().hasItems())
                && TutorialProgress.isCreatorUnlocked();

        // Counts one, four and five need clips, so an empty level drops back to count 0. Wheel
        // items 1, 4 and 5 are also disabled below while the level is empty.
        if (empty && ToolState.getCount() > 0 &&
                (ToolState.isCountOne() || ToolState.isCountFour() || ToolState.isCountFive())) {
            ToolState.setCount(0);
        }

        // Count two is dropped the same way when hasClipboard is false, which matches item 2's
        // enabled state.
        if (ToolState.isCountTwo() && !hasClipboard) {
            ToolState.setCount(0);
        }

        // The gauges stop taking clicks while the timeline plays.
        speedGauge.setInteractive(!Game.getTimeline().isPlaying());
        healthGauge.setInteractive(!Game.getTimeline().isPlaying());

        energyGauge.setActive(!ToolState.isCountThree());

        // Index 0 is never disabled here, so count 0, the fallback used above, stays selectable.
        radialMenu.setEnabled(1, !empty);
        radialMenu.setEnabled(2, hasClipboard);
        radialMenu.setEnabled(3, TutorialProgress.isCreatorUnlocked());
        radialMenu.setEnabled(4, !empty && TutorialProgress.isCreatorUnlocked());
        radialMenu.setEnabled(5, !empty && TutorialProgress.isCreatorUnlocked());

        // The buttons are enabled against the same target that onLeftButton and onRightButton act
        // on. Outside count five they also need music unlocked.
        if(ToolState.isCountFive()) {
            History<Interval> selected = Game.getCurrentLevel().getEffects().getSelected().getHistory();
            leftButton.setInteractive(selected.canUndo());
            rightButton.setInteractive(selected.canRedo());
        } else {
            leftButton.setInteractive(TutorialProgress.isMusicUnlocked() && currentLevel.getClipItems().canUndo());
            rightButton.setInteractive(TutorialProgress.isMusicUnlocked() && currentLevel.getClipItems().canRedo());
        }

        labelBox.setInteractive(TutorialProgress.isCreatorUnlocked());

        // Reads the effect at the current progress every frame, but swaps the label texture only
        // when its type changes.
        int index = currentLevel.getEffectAt(Game.getProgress()).getType();
        if(index != lastIndex) {
            lastIndex = index;
            labelBox.setTextureIndex(Stop.iconOf(index));
        }
    }
}
