package game;

import app.model.Order;
import app.model.SliderItem;
import app.visit.Visitor;
import game.core.GameScreen;
import text.Localization;

import java.util.ArrayList;

/**
 * Editor state shared by the editors: the tool (edit mode), the snap grid, the length of new
 * notes, the envelope tool and the reference track whose notes show behind the edited ones.
 */
public class ToolState {

    /** Edit mode 0..5 chosen on the radial menus. */
    public static int count;
    /** Snap step in ticks; 1 when snapping is off. */
    public static int previewWidth = 1;
    /** Coarse grid step in ticks. */
    public static int previewScale = 1;
    /** Length of the next new note in ticks. */
    public static int baseWidth = 960;

    private static int selectedTool;
    /** Index of the reference track, -1 for none. */
    private static int slot = -1;

    public static int getCount() {
        return count;
    }

    public static void setCount(int mode) {
        // The event fires after the mode is stored, so handlers read the new mode.
        count = mode;
        GameScreen.runEvent(Visitor.TOOL_CHANGED);
    }

    public static boolean isCountOne() {
        return count == 1;
    }

    public static boolean isCountTwo() {
        return count == 2;
    }

    public static boolean isCountThree() {
        return count == 3;
    }

    public static boolean isCountFour() {
        return count == 4;
    }

    public static boolean isCountFive() {
        return count == 5;
    }

    public static int getWidth() {
        return previewWidth;
    }

    public static int getScale() {
        return previewScale;
    }

    /** Snap step of the arrangement: one bar. */
    public static int getGridStep() {
        return Game.tileLarge;
    }

    /** Grid division of the project: 1, 2, 4 or 8 per beat; the stored choice is Order.VALUES of it. */
    public static int getDifficultyRank() {
        // The project's width indexes Order.VALUES; an entry of 3 gives 1 << 3 = 8.
        return 1 << Order.VALUES[Game.getProgress().width];
    }

    /** Whether snapping to the grid is on. */
    public static boolean isHintAllowed() {
        // A height of 0 means snapping is on; isPreviewing and isPreviewMode both return the
        // opposite.
        return Game.getProgress().height == 0;
    }

    public static boolean isPreviewing() {
        return !isHintAllowed();
    }

    public static boolean isPreviewMode() {
        return !isHintAllowed();
    }

    public static int getSelectedTool() {
        return selectedTool;
    }

    public static void setSelectedTool(int tool) {
        selectedTool = tool;
    }

    public static void setSlot(int index) {
        slot = index;
    }

    /** A track was removed: the reference follows its track, or is dropped with it. */
    public static void removeSlot(int index) {
        // E.g. with the reference at 3, removing track 1 moves it to 2, and removing track 3 drops
        // it to -1.
        if (slot == index) slot = -1;
        else if (slot > index) slot--;
    }

    public static boolean hasSelection() {
        // The upper bound is checked too, because the number of tracks can fall below a stored
        // index.
        return slot >= 0 && slot < Game.getProgress().itemCount();
    }

    /** The reference track's notes. */
    public static ArrayList<SliderItem> getSegments() {
        // Only meaningful while hasSelection is true; otherwise the index passed on may be -1 or
        // out of range.
        return Game.getLevelAt(slot).getClips();
    }

    /** Name of the reference track, or the "none" entry. */
    public static String getLabel() {
        return hasSelection() ? Game.getLevelAt(slot).getName() : Localization.getString(293);
    }

    /**
     * The snap step and the coarse grid keep their values.
     */
    public static void reset() {
        count = 0;
        selectedTool = 0;
        slot = -1;
        baseWidth = 960;
    }
}
