package game;

import app.hud.MainScreen;
import app.model.Session;
import app.play.GameplayScreen;
import app.project2.FolderNavigator;
import app.project2.ProjectController;
import app.screen.ToolPanelScreen;
import app.screen3.ScreenManager;
import app.sequence.Timeline;
import app.timeline.ClipList;
import app.timeline.Track;
import app.tutorial.TutorialOverlay;
import app.visit.Visitor;
import audio.Sound;
import game.core.GameScreen;
import render.transition.Transition;
import render.transition.WipeTransition;
import stops.Stop;
import style.StyleList;

/**
 * The open project, the selected track, the screen flow between the editors, and the musical
 * timing (tempo, meter) that the tick conversions read.
 */
public class Game {

    /** Ticks per quarter note. */
    private static final int TICKS_PER_QUARTER = 960;

    /** Tempo in beats per minute. */
    public static int beatsPerMinute = 120;
    /** Beats per bar (numerator of the meter). */
    public static int width = 4;
    /** Beat unit (denominator of the meter). */
    public static int height = 4;
    /** Ticks per beat. */
    public static int tileMedium = TICKS_PER_QUARTER;
    /** Ticks per bar. */
    public static int tileLarge = TICKS_PER_QUARTER * 4;
    /** Ticks per bar. */
    public static int COLS = tileLarge;
    /** Ticks per bar. */
    public static int unitLength = tileLarge;
    /** Ticks per bar in thousands. */
    public static double scale = tileLarge / 1000.0;

    private static ProjectController project;
    private static game.Timeline recorder;

    public static void init() {
        beatsPerMinute = 120;
        // Restores 4/4 so that every tick-per-beat and tick-per-bar field is recomputed.
        setScreen(4, 4);
        project = new ProjectController();
        recorder = new game.Timeline();
    }

    /**
     * Sets the meter: beats per bar over the beat unit, e.g. 6/8 gives 480 ticks per beat and
     * 2880 per bar.
     */
    public static void setScreen(int beatsPerBar, int beatUnit) {
        width = beatsPerBar;
        height = beatUnit;
        // Integer division: beat unit 16 gives 240 ticks per beat. A unit of 0 throws
        // ArithmeticException, and a unit above 3840 gives 0.
        tileMedium = TICKS_PER_QUARTER * 4 / beatUnit;
        tileLarge = tileMedium * beatsPerBar;
        COLS = tileLarge;
        unitLength = tileLarge;
        // E.g. 4/4 gives 3840 ticks per bar and a scale of 3.84.
        scale = tileLarge / 1000.0;
    }

    public static Session getProgress() {
        // Needs init first; before it, project is null.
        return project.getDocument();
    }

    /** Null before init. */
    public static ProjectController getSession() {
        return project;
    }

    public static FolderNavigator getInput() {
        return project.getNavigator();
    }

    public static Timeline getRecords() {
        return getProgress().getWorld();
    }

    public static game.Timeline getTimeline() {
        return recorder;
    }

    public static int getLevelIndex() {
        return getProgress().level;
    }

    public static void setLevelIndex(int index) {
        getProgress().level = index;
    }

    public static Track getCurrentLevel() {
        // The stored index is used unchecked, so it must name an existing track.
        return getProgress().itemAt(getLevelIndex());
    }

    public static Track getLevelAt(int index) {
        return getProgress().itemAt(index);
    }

    /**
     * Selects a track; with open the track's editor opens, the clip editor for an audio track
     * and the note editor otherwise.
     */
    public static void selectLevel(int index, boolean open) {
        setLevelIndex(index);
        // Both editors get this track's viewport before either opens, so whichever is shown next
        // displays this track.
        ScreenManager.getScreen(ToolPanelScreen.class).contentView.setViewport(getCurrentLevel().getRenderer().getViewport());
        ScreenManager.getScreen(GameplayScreen.class).sceneHost.setViewport(getCurrentLevel().getRenderer().getViewport());
        // The note editor's lane selector, built with its screen, lists this track's lanes.
        GameScreen.runEvent(Visitor.SELECTION_RESET);
        if (open) {
            ScreenManager.openScreen(getCurrentLevel().isSecondary() ? ToolPanelScreen.class : GameplayScreen.class,
                    new WipeTransition());
        }
    }

    /** The instrument preset of the current track. */
    public static Stop currentPiece() {
        return getCurrentLevel().getEffectAt(getProgress());
    }

    /** The preset list for the current track's kind: drum kits or instruments. */
    @SuppressWarnings("unchecked")
    public static StyleList<Stop> getLevelInfo() {
        return getCurrentLevel().isPrimary() ? (StyleList) getProgress().getClearedBlocks()
                : (StyleList) getProgress().getPendingBlocks();
    }

    /** The note list of the current track. */
    public static ClipList getStats() {
        return getCurrentLevel().getClipList();
    }

    /** Opens a project and shows its arrangement; an unfinished tutorial shows its overlay. */
    public static void startGame(String path, Transition transition) {
        // A failed load returns here, leaving the current screen and state as they were.
        if (!project.loadProject(path)) return;
        // The score view is refreshed before the reset event and before the arrangement opens.
        getProgress().refreshScoreView();
        // The arrangement shows the opened project from its start.
        GameScreen.runEvent(Visitor.RESET);
        ScreenManager.openScreen(MainScreen.class, transition);
        if (!getProgress().isOverflowing()) {
            // The overlay is added after the arrangement opens, so it lies on top of it.
            ScreenManager.addScreenOfClass(TutorialOverlay.class);
        }
    }

    /** Leaves a track editor back to the arrangement. */
    public static void start(Transition transition) {
        ScreenManager.goBackWithPopup(transition);
    }

    /** Saves and closes the project, then returns to the project browser. */
    public static void shutdown() {
        // The save happens while the project is still open; only then is the project closed.
        project.saveCurrent();
        project.closeProject();
        ScreenManager.goBack();
    }

    /** Stops the transport and any recording when the app comes back. */
    public static void pause() {
        // toggle ends an active recording and hands any recorded notes to the quantize panel.
        if (recorder.isActive()) recorder.toggle();
        Sound.stop();
    }

    /** Per-frame step of the recorder. */
    public static void autoAdvance() {
        recorder.update();
    }
}
