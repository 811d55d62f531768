package app.selection;

import app.timeline.Clip;
import game.Game;
import timeline.clip.Track;

/**
 * Selector bound to the current level's clip track.
 */
public class MainSelector extends ItemLayout<Clip> {

    /**
     * Tighter limits than the ItemLayout defaults: at most 500 copied clips, and no paste once the
     * track holds 1000 clips.
     */
    public MainSelector() {
        this.maxSelectable = 500;
        this.maxItems = 1000;
    }

    @Override
    protected Track<Clip> getContainer() {
        return Game.getCurrentLevel().getClipManager();
    }

}
