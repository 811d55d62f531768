package game;

import app.model.SliderItem;
import app.play.GameplayScreen;
import app.screen3.ScreenManager;
import audio.Sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live note recorder: keys played on the input row become notes of the current track. An
 * optional count-in of one bar runs before the recording starts; stopping hands the recorded notes
 * to the note editor's quantize panel, which places them.
 */
public class Timeline {

    /**
     * The input row takes keys while getRemaining() is above this: through the count-in and the
     * whole recording.
     */
    public static final int VISIBLE_WIDTH = Integer.MIN_VALUE;

    /** Notes recorded so far, drawn as selected notes until the recording stops. */
    public final List<SliderItem> items = new ArrayList<>();
    /** Keys held down, by pitch. */
    public final Map<Integer, Entry> ghosts = new HashMap<>();

    private boolean active;
    private boolean started;
    private long startMillis;
    private int countInTicks;
    private int startTick;

    /** A held key: where its note starts and how hard it was struck. */
    public static class Entry {
        private final int start;
        private final int velocity;

        Entry(int start, int velocity) {
            this.start = start;
            this.velocity = velocity;
        }

        public int getStart() {
            return start;
        }
    }

    /**
     * Starts a recording; with countIn one bar is counted before notes are taken. The second flag
     * has no effect on the recorder.
     */
    public void start(boolean countIn, boolean unused) {
        items.clear();
        ghosts.clear();
        active = true;
        started = false;
        startMillis = System.currentTimeMillis();
        // The count-in is one bar at the current meter; e.g. 4/4 gives 3840 ticks, which is 2
        // seconds at 120 bpm.
        countInTicks = countIn ? Game.tileLarge : 0;
        // Called right away, so with no count-in (0 ticks) the recording starts on this call.
        update();
    }

    /** Stops a running recording and opens the quantize panel on its notes. */
    public void toggle() {
        if (!active) return;
        active = false;
        // Keys still held when the recording stops produce no note.
        started = false;
        ghosts.clear();
        // An empty recording opens no panel.
        if (items.isEmpty()) return;
        // The panel gets its own list because items is cleared next.
        ScreenManager.getScreen(GameplayScreen.class).showResults(new ArrayList<>(items));
        items.clear();
    }

    /** Per-frame step: ends the count-in once its time is up. */
    public void update() {
        if (active && !started && elapsedTicks() >= countInTicks) {
            started = true;
            // Notes are placed from the transport position if playing, else from the start
            // position.
            startTick = Sound.isPlaying() ? (int) Sound.getPosition() : Sound.getStartPosition();
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPlaying() {
        return active;
    }

    public boolean isEnabled() {
        return active;
    }

    public boolean hasStarted() {
        return started;
    }

    /** Ticks recorded since the count-in ended. */
    public int getTime() {
        return started ? elapsedTicks() - countInTicks : 0;
    }

    /** Ticks until the recording starts: the count-in left, below zero once it runs. */
    public int getRemaining() {
        return countInTicks - elapsedTicks();
    }

    /** A key went down: it sounds, and while recording its note begins. */
    public void startEntry(int pitch, int velocity) {
        Sound.playNote(pitch, velocity);
        if (started) {
            // During the count-in a key sounds but starts no note. Pressing a pitch that is
            // already held replaces its entry.
            ghosts.put(pitch, new Entry(startTick + getTime(), velocity));
        }
    }

    /** A key went up: the note ends here and is kept. */
    public void endEntry(int pitch, int velocity) {
        Sound.stopNote(pitch);
        Entry entry = ghosts.remove(pitch);
        // A key pressed during the count-in has no entry, so releasing it adds nothing.
        if (entry != null && started) {
            // The length runs from the press to the release; e.g. pressed at 1000 and released at
            // 1480 gives 480.
            items.add(new SliderItem(entry.start, pitch, startTick + getTime() - entry.start, entry.velocity));
        }
    }

    public boolean hasEntry(int pitch) {
        return ghosts.containsKey(pitch);
    }

    /**
     * Always 960 ticks per quarter at the current tempo; e.g. 500 ms at 120 bpm gives 960. Long
     * math keeps the product from overflowing before the cast.
     */
    private int elapsedTicks() {
        // 960 ticks per quarter at the current tempo
        return (int) ((System.currentTimeMillis() - startMillis) * Game.beatsPerMinute * 960L / 60000L);
    }
}
