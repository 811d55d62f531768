/*
 * Moves the current level's slider items as a group. beginDrag stores the first item's position
 * and the item list, then pastes selected copies without recording history. setSpeeds replaces the
 * selected items with snapped copies of that list, shifted by the drag offset. releaseSelection
 * deselects them and records them in one history call.
 */
package app.selection;

import app.model.SliderItem;
import game.Game;
import game.ToolState;
import history.Collector;
import timeline.clip.Track;

import java.util.ArrayList;

/**
 * Selector for the current level's {@link SliderItem}s.
 */
public class Pools extends ItemLayout<SliderItem> {

    private static final Pools INSTANCE = new Pools();

    /**
     * Drag state shared between beginDrag and setSpeeds.
     */
    private static int baseX, baseY;
    private static ArrayList<SliderItem> pendingItems = new ArrayList<>();

    public static Pools instance() {
        return INSTANCE;
    }

    public static void setSpeeds(int subdivision, int folderListSize) {
        ArrayList<SliderItem> items = Game.getCurrentLevel().getClips();
        int offsetX = 0, offsetY = 0;
        // Walks backward so removals keep the remaining indices valid; the offset comes from the
        // selected item with the lowest index, and stays 0 when none is selected.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isSelected()) {
                offsetX = items.get(i).getA() - baseX;
                offsetY = items.get(i).getRow() - baseY;
                items.remove(i);
            }
        }
        for (int i = 0; i < pendingItems.size(); i++) {
            SliderItem ni = pendingItems.get(i).copy();
            // Rounds the length to the nearest multiple of folderListSize, at least one multiple:
            // with 4, a length of 6 becomes 8 and a length of 1 becomes 4.
            ni.setLength(Math.max((int) Math.round(ni.getLength() / (double) folderListSize) * folderListSize, folderListSize));
            ni.setValue(ni.getA() + offsetX);
            // Snap whichever edge lies closest to a subdivision boundary.
            int beatA = ni.getA() % subdivision, beatB = (ni.getA() + ni.getLength()) % subdivision;
            int minDiff = Math.min(beatA, beatB);
            int shiftA = subdivision - beatA, shiftB = subdivision - beatB;
            // Example with subdivision 4: start 5 and length 8 give remainders 1 and 1 against
            // shifts of 3 and 3, so the item moves back to 4; the start is then clamped at 0.
            int shift = minDiff < Math.min(shiftA, shiftB) ? -Math.min(beatA, beatB) : Math.min(shiftA, shiftB);
            ni.setValue(Math.max(ni.getA() + shift, 0));
            ni.setTrackPosition(ni.getRow() + offsetY);
            ni.setSelected(true);
            items.add(ni);
        }
    }

    @Override
    protected Track<SliderItem> getContainer() {
        return Game.getCurrentLevel().getClipList();
    }

    public void releaseSelection() {
        app.timeline.Track ta = Game.getCurrentLevel();
        ArrayList<SliderItem> items = ta.getClips();
        Collector actions = new Collector();
        for (int i = 0; i < items.size(); i++) {
            SliderItem ni = items.get(i);
            if (ni.isSelected()) {
                ni.setSelected(false);
                actions.add(ni);
            }
        }
        ta.getClipItems().recordAll(actions);
    }

    public void beginDrag(ArrayList<SliderItem> items) {
        if (items.isEmpty()) {
            return;
        }
        baseX = items.get(0).getA();
        baseY = items.get(0).getRow();
        pendingItems = items;
        ToolState.setCount(0);
        selectItems(items, true, Game.getCurrentLevel().getRenderer().getViewport());
    }
}
