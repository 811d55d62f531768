/*
 * Central model for one editing session: it owns the ordered track list, the action-log timeline,
 * the sequence timeline of placed clips, two style lists and undo history, plus plain public
 * settings. Tracks are addressed by slot index, and that index is shared with action-log tokens
 * and with each Train clip's index. Structural edits such as moveItem and tempo changes in
 * changeLevel are recorded on the sequence timeline's history rather than on the session's own
 * History. ConfigCodec converts the session to and from a string through describe and logMessage.
 */
package app.model;

import app.audio2.ProjectAudioList;
import app.chart.ArrayUtils;
import app.segments.Timeline;
import app.timeline.Track;
import app.tracks.TrackList;
import app.selection.MainSelector;
import game.Game;
import game.ToolState;
import game.core.GameScreen;
import app.visit.Visitor;
import history.Range;
import action.RemoveTrackAction;
import history.Writer;
import history.History;
import input.InputState;
import app.config.ConfigCodec;
import stops.KeyRange;
import stops.Stop;
import style.StyleList;
import audio.Sound;
import app.timing.Units;

import java.util.ArrayList;

public class Session {
    public int stage = 0;
    public int level;
    public int tempo = 120;
    public int speed;
    public int score;
    public int lives;
    public boolean paused;
    public String name = "0";
    public int multiplier = 1;
    public int rows = 4;
    public int cols = 4;
    /** Grid division choice and snap choice of the note editor (SettingsPage). */
    public int width, height;
    public long lastActiveTime = 0L;
    /**
     * Fallback that itemAt returns when the item list is empty, so callers get a track instead of
     * an index error.
     */
    private final Track emptyTrack = new Track("", 0);
    private final History history = new History();
    private final ProjectAudioList pathState;
    private final InputState inputState;
    /**
     * Ordered tracks; a position here is the slot index used by itemAt, action-log tokens and clip
     * indexes.
     */
    private final ArrayList<Track> items;
    private final Timeline timeline;
    private final app.sequence.Timeline world;
    private final StyleList<Stop> stops;
    private final StyleList<KeyRange> keyRanges;
    private final TrackList trackList;
    private final MainSelector clipLayout = new MainSelector();

    public Session(String impulsePath) {
        this.pathState = new ProjectAudioList(impulsePath);
        this.inputState = new InputState(this);
        this.items = new ArrayList<>();
        this.timeline = new Timeline();
        this.world = new app.sequence.Timeline();
        this.stops = new StyleList<>(Stop.defaultList());
        this.keyRanges = new StyleList<>(KeyRange.defaultRanges());
        this.trackList = new TrackList();
    }

    public void removeItem(Track data) {
        this.items.remove(data);
    }

    /**
     * Appends, then records the new slot in the action log; size is read after the add, so on an
     * empty list the token is 0.
     */
    public void addItem(Track data) {
        this.items.add(data);
        this.timeline.appendToken(this.items.size() - 1);
    }

    public void moveItem(int i, int i1) {
        // The action captures the track before items.remove(i) drops it, so an undo still has it.
        RemoveTrackAction line = new RemoveTrackAction(i, this.items.get(i));
        this.world.removeTrack(i);
        this.items.remove(i);
        // The Writer brackets the slot and token removal so it records those action-log changes,
        // and they are attached to the undo action.
        Writer t = new Writer(0);
        t.begin(this.getActionLog());
        ToolState.removeSlot(i);
        this.getActionLog().removeToken(i1);
        t.end(this.getActionLog());
        line.attach(t);
        this.getWorld().getHistory().push(line);
    }

    public ProjectAudioList getAudioList() {
        return this.pathState;
    }

    public History getHistory() {
        return this.history;
    }

    public StyleList<KeyRange> getClearedBlocks() {
        return this.keyRanges;
    }

    public StyleList<Stop> getPendingBlocks() {
        return this.stops;
    }

    /**
     * Converts the tick length from getMaxHeight into seconds.
     */
    public double getProgressRatio() {
        return Units.ticksToSeconds(getMaxHeight());
    }

    /**
     * Largest clip end, where each end is the clip start plus its track's height, or 0 with no
     * clips; clips at 100 (height 50) and 20 (height 200) give max(150, 220) = 220.
     */
    public int getMaxHeight() {
        int total = 0;
        for (Train seg : this.getWorld().getClips()) {
            int val = seg.getStart() + this.itemAt(seg.getIndex()).getHeight();
            if (val > total) {
                total = val;
            }
        }
        return total;
    }

    public InputState getStats() {
        return this.inputState;
    }

    /**
     * Indexes past the end clamp to the last item, so with 3 items slot 7 returns item 2; negative
     * indexes are not clamped and go straight to the list.
     */
    public Track itemAt(int slotIndex) {
        if (this.items.isEmpty()) {
            return this.emptyTrack;
        }
        if (slotIndex >= this.items.size()) {
            return this.items.get(this.items.size() - 1);
        }
        return this.items.get(slotIndex);
    }

    public int itemCount() {
        return this.items.size();
    }

    public Timeline getActionLog() {
        return this.timeline;
    }

    public TrackList getScoreBoard() {
        return this.trackList;
    }

    public app.sequence.Timeline getWorld() {
        return this.world;
    }

    public MainSelector getClipLayout() {
        return this.clipLayout;
    }

    public void refreshScoreView() {
        Sound.reload(this.getScoreBoard(), true);
    }

    /**
     * True once either total steps reach 400000 or active tracks reach 3000.
     */
    public boolean isLimitReached() {
        return ArrayUtils.countTotalSteps() >= 400000 || ArrayUtils.countActiveTracks() >= 3000;
    }

    public boolean isOverflowing() {
        return this.stage >= 12;
    }

    /**
     * Hands the string to ConfigCodec.decode, which applies it to this session; describe is the
     * encoding counterpart.
     */
    public void logMessage(String message) {
        ConfigCodec.decode(this, message);
    }

    /**
     * Unlike addItem, this and appendItem leave the action log untouched.
     */
    public void insertItem(int slotIndex, Track data) {
        this.items.add(slotIndex, data);
    }

    public void appendItem(Track data) {
        this.items.add(data);
    }

    public String describe() {
        return ConfigCodec.encode(this);
    }

    /**
     * Stores the grid size and passes it on to Game.setScreen.
     */
    public void setGridSize(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        Game.setScreen(rows, cols);
    }

    /**
     * The old tempo is read before the overwrite so the Range entry records old to new. Every
     * level then snaps its height to the new timing, and the TEMPO_CHANGED event fires whether or
     * not history was pushed.
     */
    public void changeLevel(int newTempo, boolean push) {
        int oldTempo = this.tempo;
        this.tempo = newTempo;
        Game.beatsPerMinute = newTempo;
        for (int i = 0; i < Game.getProgress().itemCount(); i++) {
            Game.getLevelAt(i).snapHeightToClips();
        }
        if (push) {
            this.getWorld().getHistory().push(new Range(oldTempo, newTempo));
        }
        GameScreen.runEvent(Visitor.TEMPO_CHANGED);
    }
}
