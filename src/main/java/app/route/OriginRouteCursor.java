/*
 * Puts synthetic steps in front of the normal route stream: the first nextStep after construction
 * or a resetting start returns a solo step, and a later call while the game timeline is active
 * creates one muted step kept in cachedStep. After that, nextStep defers to RouteCursor's window
 * scan if fallbackToRoute is set, otherwise returns null. release flushes the settings or resets
 * and drops the cached step, depending on timeline state, or does nothing.
 */
package app.route;

import app.GameApp;
import app.model.Session;
import app.model.Train;
import app.timeline.Track;
import app.timing.Units;
import game.Game;

/**
 * Route cursor that first emits a synthetic step whose weight is the negated
 * {@link #getOffset()}, optionally followed by the regular route steps.
 */
public class OriginRouteCursor extends RouteCursor {

    // True once the initial step has been emitted
    private boolean started = false;
    private final boolean fallbackToRoute;
    /**
     * Stays set until release runs with the timeline inactive, so at most one muted step is handed
     * out between such calls.
     */
    private RouteStep cachedStep;

    public OriginRouteCursor(Session n, boolean fallback, boolean ft) {
        super(n, ft);
        this.fallbackToRoute = fallback;
    }

    @Override
    public double getOffset() {
        return Units.ticksToMillis(Game.tileLarge);
    }

    @Override
    public RouteStep nextStep() {
        if (!this.started) {
            this.started = true;
            return this.createStep(false);
        }
        if (Game.getTimeline().isActive() && this.cachedStep == null) {
            this.cachedStep = this.createStep(true);
            return this.cachedStep;
        }
        if (this.fallbackToRoute) {
            return super.nextStep();
        }
        return null;
    }

    @Override
    public void start(double seconds, boolean resetCache) {
        if (resetCache) {
            this.started = false;
        }
        super.start(seconds, resetCache);
    }

    public RouteStep createStep(boolean muted) {
        Train virtualLeg = new Train(0, 0, Game.getLevelIndex());
        virtualLeg.clearSegmentWidth();
        Track virtualTrack = new Track("", 1);
        virtualTrack.solo = !muted;
        virtualTrack.muted = muted;
        RouteStep step = GameApp.settings.createTrackStep(virtualLeg, virtualTrack);
        step.setWeight(-this.getOffset());
        step.setSelected(true);
        return step;
    }

    public void release() {
        if (Game.getTimeline().isActive() && this.cachedStep == null) {
            GameApp.settings.flush();
        } else if (!Game.getTimeline().isActive() && this.cachedStep != null) {
            this.cachedStep.reset();
            this.cachedStep = null;
        }
    }
}
