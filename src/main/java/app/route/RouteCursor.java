package app.route;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.GameApp;
import app.model.Session;
import app.model.Train;
import session.Channel;
import app.timeline.Clip;
import app.timeline.Track;
import app.timing.Units;
import game.Game;

/**
 * Route iteration engine.
 * Iterates through the route legs inside a time window and produces a stream of route steps.
 * Subclasses override:
 *   - {@link #nextStep()} to emit additional or different steps
 *   - {@link #getOffset()} to configure the time offset
 */
public class RouteCursor {

    private final boolean filterTransit;

    // ── Iteration state ───────────────────────────────────────────────

    // Set once a leg or clip starts at or after the end of the time window
    private boolean finished;

    // Index of the current leg in the legs list
    private int legIndex;

    // Route legs for the current iteration, recalculated on each start
    private List<Train> legs;

    // Clip sub-index within the current leg (for multi-clip tracks)
    private int itemIndex;

    // When true, stays on the current leg because more clips remain
    private boolean holding;

    // ── Time window ───────────────────────────────────────────────────

    // Window boundaries (in ticks) for this iteration
    private int startTick;
    private int endTick;

    // Dedup sets for clip and leg instances across iterations
    private final HashSet<Integer> seenKeys = new HashSet<>();
    private final HashSet<Train> seenLegs = new HashSet<>();

    private final Session network;
    private final boolean strictRoutes;

    public RouteCursor() {
        this(null, false, false);
    }

    public RouteCursor(Session n, boolean ft) {
        this(n, ft, true);
    }

    public RouteCursor(Session n, boolean ft, boolean strict) {
        this.network = n;
        this.filterTransit = ft;
        this.strictRoutes = strict;
    }

    private void advanceItem() {
        if (!this.holding) {
            this.legIndex++;
            this.itemIndex = 0;
        }
        this.holding = false;
    }

    public int getLevelCount() {
        if (this.network == null) {
            return 1;
        }
        return this.network.getStats().getCount();
    }

    public double getOffset() {
        return 0.0;
    }

    public float getPenalty(int level) {
        if (this.network == null) {
            return 0.0F;
        }
        if (this.isBlocked(level)) {
            return 1.0F;
        }
        return this.network.getStats().getChannel(level).getVolume();
    }

    public RouteStep nextStep() {
        RouteStep step = null;
        if (this.network == null) {
            return null;
        }
        while (this.legIndex < this.legs.size()) {
            Train leg = this.legs.get(this.legIndex);
            if (this.startTick < leg.getEndX()) {
                if (leg.getStartX() >= this.endTick) {
                    this.finished = true;
                } else {
                    Track track = this.network.itemAt(leg.getIndex());
                    Channel level = this.network.getStats().getChannel(track.getLockCount());
                    // With strictRoutes off every track with clips passes. With it on, a track
                    // passes only if no level is soloed or its own level is soloed, and a muted
                    // level still passes when it is also soloed.
                    if (track.hasClips() && (!this.strictRoutes || (!this.network.getStats().hasSolo() || level.isSoloed()) && (!level.isMuted() || level.isSoloed()))) {
                        if (track.isSecondary()) {
                            ArrayList<Clip> clips = track.getClipManager().getClips();
                            // itemIndex survives the early return below, so the next call resumes
                            // at the following clip of this same leg.
                            while (this.itemIndex < clips.size()) {
                                Clip clip = clips.get(this.itemIndex);
                                // Set before the window checks so advanceItem keeps legIndex on
                                // this leg while later clips remain.
                                this.holding = this.itemIndex + 1 < clips.size();
                                // Clip start is relative to its leg, so it is shifted by the leg's
                                // start to get an absolute tick.
                                int clipStart = leg.getStartX() + clip.getStart();
                                int clipEnd = clip.getLength();
                                int totalEnd = clipStart + clipEnd;
                                if (this.startTick < totalEnd) {
                                    if (clipStart >= this.endTick) {
                                        this.finished = true;
                                    } else {
                                        // Key mixes the leg's hash with the clip's identity, so
                                        // one clip shared by two legs gives two steps. Distinct
                                        // pairs can still collide on the same int, and the later
                                        // one is then skipped.
                                        int key = (leg.hashCode() * 31) + System.identityHashCode(clip);
                                        if (!this.seenKeys.contains(key)) {
                                            this.seenKeys.add(key);
                                            step = GameApp.settings.createClipStep(leg, clip);
                                            // A step is flagged as selected when it starts less
                                            // than 2.5 ms after the window start. Steps that began
                                            // before the window give a negative distance and are
                                            // always selected.
                                            double distToWindow = Units.ticksToMillis(clipStart - this.startTick);
                                            boolean nearWindow = distToWindow < 2.5;
                                            step.setSelected(nearWindow);
                                            step.setIndex(track.getLockCount());
                                            return step;
                                        }
                                    }
                                }
                                this.itemIndex++;
                            }
                        } else if (!this.seenLegs.contains(leg)) {
                            this.seenLegs.add(leg);
                            step = GameApp.settings.createTrackStep(leg, track);
                            double distToWindow = Units.ticksToMillis(leg.getStartX() - this.startTick);
                            boolean nearWindow = distToWindow < 2.5;
                            step.setSelected(nearWindow);
                            step.setIndex(track.getLockCount());
                            return step;
                        }
                    }
                }
            }
            // Runs for legs outside the window, filtered tracks, already seen legs and exhausted
            // clip lists alike.
            this.advanceItem();
        }
        // Reaching here means the legs ran out, so step is still null.
        return step;
    }

    public boolean hasNext() {
        return !this.finished;
    }

    /**
     * The window is seconds to seconds + 5 s, converted to ticks. With resetCache false, steps
     * already emitted in earlier windows are not emitted again.
     */
    public void start(double seconds, boolean resetCache) {
        this.legIndex = 0;
        this.finished = false;
        // The leg list is fetched again on every start, so legs added between windows are picked
        // up.
        this.legs = Game.getRecords().listItems(this.filterTransit);
        this.itemIndex = 0;
        this.holding = false;
        this.startTick = Units.secondsToTicks(seconds);
        this.endTick = Units.secondsToTicks(seconds + 5.0);
        if (resetCache) {
            this.seenKeys.clear();
            this.seenLegs.clear();
        }
    }

    public boolean isBlocked(int level) {
        if (this.network == null) {
            return false;
        }
        // With transit filtering on, no level is reported as blocked, so getPenalty uses the
        // level's own value.
        if (this.filterTransit) {
            return false;
        }
        return this.network.getStats().getChannel(level).getTrack().isArmed();
    }
}
