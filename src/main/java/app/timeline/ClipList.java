/*
 * Note-item track for a Track that advances tutorial progress when items are trimmed, shifted or
 * removed, and asks the owning Track to recompute its height on change.
 */
package app.timeline;

import game.ToolState;
import app.model.SliderItem;
import app.tutorial.TutorialProgress;

import java.util.ArrayList;

public class ClipList extends timeline.clip.Track<SliderItem> {

    private final Track track;

    public ClipList(Track p) {
        track = p;
    }

    @Override
    public int trimClip(int off, boolean end, int cutoff) {
        // Only a nonzero trim advances the tutorial; after the inherited trim runs, a positive
        // lastTrimLength becomes ToolState.baseWidth.
        if(Math.abs(off) > 0) {
            TutorialProgress.advanceToStage6();
        }
        int len = super.trimClip(off, end, cutoff);
        if(lastTrimLength > 0) {
            ToolState.baseWidth = lastTrimLength;
        }
        return len;
    }

    @Override
    public void onChanged() {
        track.updateHeight();
    }

    @Override
    public void removeOrDelete(SliderItem c) {
        TutorialProgress.advanceToStage7();
        super.removeOrDelete(c);
    }

    public ArrayList<SliderItem> getItems() {
        // Returns the inherited list itself, so Track.getClips and Track.copy add to it directly.
        return clips;
    }

    @Override
    public void recordInsert(SliderItem c, boolean defaults) {
        // Defaults are applied before the inherited insert records the item.
        if(defaults) {
            c.applyDefaults();
        }
        super.recordInsert(c, defaults);
    }

    @Override
    public void shiftSelected(int x, int y) {
        if(Math.abs(x) > 0 || Math.abs(y) > 0) {
            TutorialProgress.advanceToStage6();
        }
        super.shiftSelected(x, y);
    }
}
