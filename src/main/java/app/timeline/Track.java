/*
 * One timeline lane, whose kind is clamped to 0..2. Kind 2 is secondary and keeps audio Clips in
 * its ClipManager; the other kinds keep SliderItems in its ClipList, and kind 1 (primary) reads
 * the session's cleared blocks instead of pending ones. Height is recomputed in whole tiles from
 * the furthest content end when content or index changes. That recomputation also refreshes the
 * renderer's colors and marks its thumbnail for rebuild, which is why every member is built before
 * the constructor's final updateHeight call.
 */
package app.timeline;

import stops.Stop;
import effects.EffectList;
import game.Game;
import history.History;
import app.model.Session;
import app.model.SliderItem;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

public class Track {

    private final int trackType;
    private int height;

    private final EffectList fx;
    private final ClipManager clipManager;
    private final ClipList clipList;
    private final TrackRenderer renderer;

    private String name;
    private int index, cursor;

    public boolean muted, solo;
    public int selection;

    public int volume, level;//audio
    private int lockCount;

    public Track(String name, int kind) {
        this.index = -1;
        this.height = Game.tileLarge;
        this.selection = -1;
        this.volume = 100;
        this.level = 100;
        this.name = name;
        // Out-of-range kinds are pulled to the nearest end: 5 becomes 2 and -1 becomes 0.
        trackType = MathUtils.clamp(kind, 0, 2);
        fx = new EffectList();
        clipManager = new ClipManager(this);
        renderer = new TrackRenderer(this);
        clipList = new ClipList(this);
        updateHeight();
    }

    /**
     * Rounds the clip end up to whole tiles, with one tile as the minimum: with tileLarge 32, an
     * end of 70 gives 64 and then 96.
     */
    public void snapHeightToClips() {
        if(!isSecondary()) {
            return;
        }
        int ypush = getClipManager().getEndPosition();
        height = Game.tileLarge;

        if(ypush > height) {
            height = (ypush / Game.tileLarge) * Game.tileLarge;
            if(ypush > height) {
                height += Game.tileLarge;
            }
        }
    }

    public void updateHeight() {
        if(isSecondary()) {
            snapHeightToClips();
        }else {
            height = Game.tileLarge;
            // Each item's extent is getA() + getLength(), rounded up to tiles in the same way as
            // snapHeightToClips.
            for(int i = 0; i < getClips().size(); i++) {
                SliderItem item = getClips().get(i);
                int y = item.getA() + item.getLength();
                if(y > height) {
                    height = (y / Game.tileLarge) * Game.tileLarge;
                    if(y > height) {
                        height += Game.tileLarge;
                    }
                }
            }
        }
        renderer.refreshColors();
    }

    /**
     * Resets the cursor to 0 when negative or past the end of the block list that getEffectAt
     * reads for this kind.
     */
    public void clampCursor(Session session) {
        if(cursor < 0) {
            cursor = 0;
        }

        if(isPrimary()) {
            if(cursor >= session.getClearedBlocks().size()) {
                cursor = 0;
            }
        }else {
            if(cursor >= session.getPendingBlocks().size()) {
                cursor = 0;
            }
        }
    }

    /**
     * Carries name, kind, cursor, index, effects and copies of both item and clip lists; lock
     * count, volume, level and mute/solo flags start fresh. The index is set directly rather than
     * through setIndex, so updateHeight is called explicitly at the end.
     */
    public Track copy() {
        Track track = new Track(name, trackType);
        track.setCursor(cursor);

        for(int i = 0; i < getClips().size(); i++) {
            track.getClips().add(getClips().get(i).copy());
        }

        track.fx.copyFrom(fx);
        track.index = index;
        clipManager.copyClipsTo(track.clipManager);
        track.updateHeight();
        return track;
    }

    public void releaseLock() {
        // Decrements, but never below 0.
        if(--lockCount < 0) {
            lockCount = 0;
        }
    }

    public int getHeightUnits() {
        return height / Game.tileLarge;
    }

    public void setLockCount(int count) {
        lockCount = count;
    }

    public void setName(String n) {
        name = n;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        index = i;
        updateHeight();
    }

    public void setCursor(int val) {
        cursor = val;
    }

    public int getCursor() {
        return cursor;
    }

    public Stop getEffectAt(Session session) {
        if(isPrimary()) {
            return session.getClearedBlocks().get(cursor);
        }
        return session.getPendingBlocks().get(cursor);
    }

    public int getHeight() {
        return height;
    }

    public EffectList getEffects() {
        return fx;
    }

    public String getName() {
        // An empty name is reported as the string "null".
        if(name.isEmpty()) {
            return "null";
        }
        return name;
    }

    public ClipList getClipList() {
        return clipList;
    }

    public ArrayList<SliderItem> getClips() {
        return getClipList().getItems();
    }

    public int getLockCount() {
        return lockCount;
    }

    public ClipManager getClipManager() {
        return clipManager;
    }

    public int getKind() {
        return trackType;
    }

    public History<SliderItem> getClipItems() {
        return getClipList().getHistory();
    }

    public History<Clip> getManagedClips() {
        return getClipManager().getHistory();
    }

    public TrackRenderer getRenderer() {
        return renderer;
    }

    public boolean isIndexUnset() {
        return index == -1;
    }

    public boolean hasClips() {
        // Checks whichever store matches the kind: clips for secondary tracks, items otherwise.
        if(isSecondary()) {
            return !getClipManager().getClips().isEmpty();
        }else {
            return !getClips().isEmpty();
        }
    }

    public boolean isSecondary() {
        return trackType == 2;
    }

    public boolean isPrimary() {
        return trackType == 1;
    }
}
