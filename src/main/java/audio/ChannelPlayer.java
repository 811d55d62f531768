/*
 * Plays a RouteCursor through a list of BASS mixer streams, one per level. Stream 0 is the main
 * stream, and the other streams are added into it. load creates the streams. start2 does a forced
 * flush and then starts a worker that, about every two seconds, posts a non-forced flush to the
 * libGDX main thread, waits for it to finish, and then positions the steps that flush deferred
 * into pending. seek rebuilds positions around a new target. Every effect added to a stream is
 * recorded in fxHandles so that clearFx can remove it before rebuilding.
 */
package audio;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASSmix;

import app.audio.BassHelper;
import app.audio.EffectApplier;
import app.dialog.DialogManager;
import app.effects.Effect;
import app.effects.ParametricEqEffect;
import app.route.RouteCursor;
import app.route.RouteStep;
import app.ui2.PackedLong;

import game.Game;

import automation.Lane;
import automation.Interval;

import session.Channel;

import app.timing.Units;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ChannelPlayer {
    private Thread worker;
    /**
     * Largest end byte position returned by computeTime during a flush. It is only ever raised,
     * and a sync on the main stream at this position stops playback.
     */
    private long maxEnd;
    /**
     * Index 0 is the main stream. getStream falls back to it for any index that is out of range.
     */
    private final List<Integer> streamHandles = new ArrayList<>();
    /**
     * Each entry packs a stream handle (high half) and an effect handle (low half), so the effect
     * can later be removed from the right stream.
     */
    private final List<Long> fxHandles = new ArrayList<>();
    /**
     * Cleared by stopThread so that runLoop exits at its next check.
     */
    private boolean running = false;
    private RouteCursor playlist = new RouteCursor();
    /**
     * Timeline seconds plus the playlist offset that match byte position 0 of the main stream.
     * getPositionSeconds and the envelope times are measured from it.
     */
    private double basePosition = 0.0d;
    /**
     * Steps that a non-forced flush deferred so the worker can position them off the main thread.
     * Both flush and the worker access it only while holding this object's monitor.
     */
    private final List<RouteStep> pending = new ArrayList<>();
    private final boolean lowLatency;

    public ChannelPlayer(boolean lowLatency) {
        this.lowLatency = lowLatency;
    }

    /**
     * Removes every recorded effect and then rebuilds the effects of each stream from the channel
     * settings at the same index. The list has to be cleared before anything is added again,
     * because addFx and applyVolumeEnvelope append new handles to it.
     */
    private void clearFx() {
        Iterator<Long> it = this.fxHandles.iterator();
        while (it.hasNext()) {
            long packed = it.next().longValue();
            BASS.BASS_ChannelRemoveFX(PackedLong.high(packed), PackedLong.low(packed));
        }
        this.fxHandles.clear();
        for (int i5 = 0; i5 < this.streamHandles.size(); i5++) {
            int streamHandle = getStream(i5);
            BASS.BASS_FXReset(streamHandle);
            Channel settings = Game.getProgress().getStats().getChannel(i5);
            Iterator<Effect> it2 = settings.getEffects().iterator();
            while (it2.hasNext()) {
                Effect effect = it2.next();
                if (effect.isEnabled()) {
                    // A parametric EQ becomes one separate effect for each of its points.
                    if (effect instanceof ParametricEqEffect) {
                        Iterator<ParametricEqEffect.EqualizerPoint> it3 = ((ParametricEqEffect) effect).getPoints().iterator();
                        while (it3.hasNext()) {
                            addFx(streamHandle, it3.next());
                        }
                    } else {
                        addFx(streamHandle, effect);
                    }
                }
            }
            // For a level the cursor reports as blocked, the channel's track is also applied as a
            // volume envelope.
            if (this.playlist.isBlocked(i5)) {
                applyVolumeEnvelope(streamHandle, settings.getTrack());
            }
        }
    }

    private void addStreamsToMixer() {
        int flags = !this.lowLatency ? 8396800 : 8388608;
        // Starts at 1 because stream 0 is the mixer that the other streams are fed into. The flag
        // value depends on lowLatency.
        for (int i5 = 1; i5 < this.streamHandles.size(); i5++) {
            BASSmix.BASS_Mixer_StreamAddChannel(getMainStream(), getStream(i5), flags);
        }
    }

    /**
     * Turns the automation lane into a BASS volume-envelope effect on the stream. Node times are
     * seconds measured from basePosition, and node values are divided by 16383, so 16383 maps to
     * 1.0.
     */
    private void applyVolumeEnvelope(int streamHandle, Lane envelope) {
        int volumeFxHandle = BASS.BASS_ChannelSetFX(streamHandle, 65554, 1);
        if (volumeFxHandle == 0) {
            DialogManager.showBanner("Error01: " + BASS.BASS_ErrorGetCode());
            return;
        }
        int startTicks = Units.secondsToTicks(this.basePosition);
        List<BASS_FX.BASS_BFX_ENV_NODE> points = new ArrayList<>();
        envelope.normalize();
        boolean first = true;
        for (int i5 = 0; i5 < envelope.getIntervals().size(); i5++) {
            Interval interval = envelope.getIntervals().get(i5);
            // Intervals that start before the current position add no nodes.
            if (interval.getStartTick() >= startTicks) {
                // The first interval that qualifies and ends after the current position adds a
                // node at time 0 holding the lane's value at the current tick.
                if (first) {
                    first = false;
                    if (envelope.getIntervals().get(i5).getEndTick() > startTicks) {
                        BASS_FX.BASS_BFX_ENV_NODE point = new BASS_FX.BASS_BFX_ENV_NODE();
                        point.pos = 0.0d;
                        point.val = envelope.valueAt(startTicks, 16383) / 16383.0f;
                        points.add(point);
                    }
                }
                BASS_FX.BASS_BFX_ENV_NODE point2 = new BASS_FX.BASS_BFX_ENV_NODE();
                // The end is clamped to the current tick so that no node gets a negative time.
                int endTick = Math.max(interval.getEndTick(), startTicks);
                point2.pos = Units.ticksToSeconds(endTick - startTicks);
                point2.val = interval.valueAt(endTick) / 16383.0f;
                points.add(point2);
                if (i5 < envelope.getIntervals().size() - 1) {
                    Interval next = envelope.getIntervals().get(i5 + 1);
                    // A start node is added for an interval of nonzero length. For a zero-length
                    // interval, it is added only if the interval starts where the next one ends
                    // and their values differ.
                    if (interval.getStartTick() != interval.getEndTick() || (interval.getStartTick() == next.getEndTick() && interval.getStartValue() != next.getEndValue())) {
                        BASS_FX.BASS_BFX_ENV_NODE point3 = new BASS_FX.BASS_BFX_ENV_NODE();
                        point3.pos = Units.ticksToSeconds(interval.getStartTick() - startTicks);
                        point3.val = interval.getStartValue() / 16383.0f;
                        points.add(point3);
                    }
                    if (next.getEndTick() > interval.getStartTick()) {
                        BASS_FX.BASS_BFX_ENV_NODE point4 = new BASS_FX.BASS_BFX_ENV_NODE();
                        point4.pos = Units.ticksToSeconds(next.getEndTick() - startTicks);
                        point4.val = interval.getStartValue() / 16383.0f;
                        points.add(point4);
                    }
                } else if (interval.getEndTick() != interval.getStartTick()) {
                    BASS_FX.BASS_BFX_ENV_NODE point5 = new BASS_FX.BASS_BFX_ENV_NODE();
                    point5.pos = Units.ticksToSeconds(interval.getStartTick() - startTicks);
                    point5.val = interval.getStartValue() / 16383.0f;
                    points.add(point5);
                }
            }
        }
        // If no interval qualified, a single node at time 0 holds the lane's value at the current
        // tick, which keeps the volume constant.
        if (first) {
            BASS_FX.BASS_BFX_ENV_NODE point6 = new BASS_FX.BASS_BFX_ENV_NODE();
            point6.pos = 0.0d;
            point6.val = envelope.valueAt(startTicks, 16383) / 16383.0f;
            points.add(point6);
        }
        BASS_FX.BASS_BFX_VOLUME_ENV env = new BASS_FX.BASS_BFX_VOLUME_ENV();
        env.lChannel = -1;
        env.lNodeCount = points.size();
        env.pNodes = (BASS_FX.BASS_BFX_ENV_NODE[]) points.toArray(new BASS_FX.BASS_BFX_ENV_NODE[0]);
        env.bFollow = true;
        if (!BASS.BASS_FXSetParameters(volumeFxHandle, env)) {
            DialogManager.showBanner("Error02: " + BASS.BASS_ErrorGetCode());
        }
        // The handle is recorded here so that the next clearFx removes this envelope.
        this.fxHandles.add(Long.valueOf(PackedLong.pack(streamHandle, volumeFxHandle)));
    }

    /**
     * Makes the stream count match the cursor's level count. New streams are not added to the main
     * mixer here. seek adds them through the forced flush it runs afterwards.
     */
    private void resizeStreams() {
        int needStreams = this.playlist.getLevelCount();
        int usedStreams = this.streamHandles.size();
        if (needStreams == usedStreams) {
            return;
        }
        if (usedStreams > needStreams) {
            // Frees and removes from the end of the list, so the lower indices stay valid.
            for (int i5 = usedStreams - 1; i5 >= needStreams; i5--) {
                BASS.BASS_StreamFree(this.streamHandles.get(i5).intValue());
                this.streamHandles.remove(i5);
            }
            return;
        }
        for (int i6 = usedStreams; i6 < needStreams; i6++) {
            this.streamHandles.add(Integer.valueOf(BassHelper.createMixerStream(true)));
        }
    }

    /**
     * Runs on the main thread. Releasing the permit lets runLoop continue.
     */
    private void flushAndRelease(Semaphore semaphore) {
        flush(false, false);
        semaphore.release();
    }

    /**
     * Only the first argument is used. The channel it receives is the main stream captured in
     * flush.
     */
    private static void stopOnSync(int channel, int handle, int syncChannel, int data, Object user) {
        BASS.BASS_ChannelStop(channel);
    }

    private void stopThread() {
        this.running = false;
        Thread thread = this.worker;
        if (thread != null) {
            // The interrupt wakes the worker if it is blocked in acquire or sleep, and the worker
            // then returns.
            thread.interrupt();
            this.worker = null;
        }
    }

    /**
     * Clears the channels attached to each stream's mixer, for example before seek repositions
     * everything.
     */
    private void resetAllFx() {
        for (int j5 = 0; j5 < this.streamHandles.size(); j5++) {
            BassHelper.clearMixerChannels(getStream(j5));
        }
    }

    public void addFx(int streamHandle, Effect eff) {
        int newFxHandle = BASS.BASS_ChannelSetFX(streamHandle, EffectApplier.effectTypeOf(eff), 1);
        if (newFxHandle == 0) {
            DialogManager.showBanner("Error1: " + BASS.BASS_ErrorGetCode());
            return;
        }
        // The new effect handle is stored in the effect. applyFx is then called with forceAdd
        // true, so the parameters are applied even while playback is not running.
        eff.setPosition(newFxHandle);
        applyFx(eff, true);
        this.fxHandles.add(Long.valueOf(PackedLong.pack(streamHandle, newFxHandle)));
    }

    public void release() {
        // Frees the pooled source streams and then this player's own mixer streams. The recorded
        // effect pairs are dropped without being removed one by one.
        StreamPool.freeAll();
        for (int j5 = 0; j5 < this.streamHandles.size(); j5++) {
            BASS.BASS_StreamFree(getStream(j5));
        }
        this.fxHandles.clear();
        this.streamHandles.clear();
    }

    public int getMainStream() {
        return getStream(0);
    }

    public int getStream(int num) {
        if (this.streamHandles.isEmpty()) {
            return 0;
        }
        // Example: with 3 streams, getStream(5) returns stream 0. With no streams at all, it
        // returns 0.
        if (num < 0 || num >= this.streamHandles.size()) {
            num = 0;
        }
        return this.streamHandles.get(num).intValue();
    }

    public double getPositionSeconds() {
        long position = BASS.BASS_ChannelGetPosition(getMainStream(), 0);
        // Example: basePosition 12, playlist offset 2 and 3 s played on the main stream give 13 s.
        return (this.basePosition - this.playlist.getOffset()) + BASS.BASS_ChannelBytes2Seconds(getMainStream(), position);
    }

    public void load(RouteCursor playlist) {
        this.playlist = playlist;
        // Frees any previous streams before new ones are created for the new playlist.
        release();
        for (int i5 = 0; i5 < playlist.getLevelCount(); i5++) {
            // Only the main stream's creation flag depends on lowLatency. Every other level is
            // created with true.
            this.streamHandles.add(Integer.valueOf(BassHelper.createMixerStream(this.lowLatency || i5 > 0)));
        }
        int mainStream = getMainStream();
        BASS.BASS_ChannelSetAttribute(mainStream, 86017, 4.0f);
        applyVolumes();
    }

    public boolean isRunning() {
        return this.running;
    }

    public void pause() {
        BASS.BASS_ChannelPause(getMainStream());
    }

    public void start2() {
        // Stops any earlier worker so that only one loop runs at a time.
        stopThread();
        this.basePosition = 0.0d;
        flush(true, false);
        // Set before the thread starts, so the loop's first check passes.
        this.running = true;
        BASS.BASS_ChannelPlay(getMainStream(), false);
        this.worker = new Thread(new Runnable() {
            @Override
            public final void run() {
                ChannelPlayer.this.runLoop();
            }
        });
        this.worker.start();
    }

    public void play() {
        BASS.BASS_ChannelPlay(getMainStream(), false);
    }

    public void runLoop() {
        Semaphore done = new Semaphore(0);
        while (this.running) {
            // Drops any leftover permit, so acquire waits for the flush posted in this pass.
            done.drainPermits();
            long now = System.currentTimeMillis();
            // run the flush on the main thread and wait until it is done
            com.badlogic.gdx.Gdx.app.postRunnable(() -> flushAndRelease(done));
            try {
                done.acquire();
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                Iterator<RouteStep> it = this.pending.iterator();
                while (it.hasNext()) {
                    RouteStep stream = it.next();
                    stream.advance(getPositionSeconds());
                    // The deferred steps are positioned here, on the worker thread, while holding
                    // the same monitor that flush uses.
                    stream.computeTime(getStream(stream.getIndex()), this.basePosition - this.playlist.getOffset());
                }
                this.pending.clear();
            }
            try {
                long runTime = System.currentTimeMillis() - now;
                // Aims for a two-second period. Example: 500 ms of work leads to a 1500 ms sleep,
                // and the sleep is never shorter than 1 ms.
                Thread.sleep(Math.max(2000L - runTime, 1L));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void seek(double target) {
        // A state of 3 is treated as paused. The main stream is paused while the streams are
        // rebuilt and is restored to that state at the end.
        boolean wasPaused = BASS.BASS_ChannelIsActive(getMainStream()) == 3;
        if (!wasPaused) {
            pause();
        }
        // Stored so that getPositionSeconds returns the target once the streams are back at byte
        // 0. Example: target 10 and offset 2 give basePosition 12, and 12 - 2 + 0 = 10.
        this.basePosition = target + this.playlist.getOffset();
        resetAllFx();
        resizeStreams();
        for (int i5 = 0; i5 < this.streamHandles.size(); i5++) {
            BASS.BASS_ChannelSetPosition(getStream(i5), 0L, 0);
        }
        // Sets every pool entry's end time to 0, so any entry matches takeEntry for a position
        // greater than 0.
        StreamPool.resetPositions();
        // The forced flush re-adds the level streams to the main mixer, rebuilds the effects, and
        // positions every step at once.
        flush(true, false);
        int currentPlaying = getMainStream();
        BASS.BASS_ChannelPlay(currentPlaying, true);
        if (wasPaused) {
            pause();
        }
    }

    public void stop() {
        // Only the main stream is stopped. The mixer streams are kept, so play or seek can still
        // use them.
        BASS.BASS_FXReset(getMainStream());
        BASS.BASS_ChannelStop(getMainStream());
        StreamPool.freeAll();
        stopThread();
    }

    public void applyFx(Effect effect, boolean forceAdd) {
        // Effects are applied only while running, unless forceAdd is true. A disabled effect is
        // always skipped.
        if (!this.running && !forceAdd) {
            return;
        }
        if (!effect.isEnabled()) {
            return;
        }
        if (!EffectApplier.applyEffect(effect)) {
            DialogManager.showNotice(effect.getName(), "Error2: " + BASS.BASS_ErrorGetCode());
        }
    }

    public void applyVolumes() {
        for (int i5 = 0; i5 < this.streamHandles.size(); i5++) {
            // Sets each level's penalty from the cursor as attribute 19 of its stream.
            float volume = this.playlist.getPenalty(i5);
            BASS.BASS_ChannelSetAttribute(getStream(i5), 19, volume);
        }
    }

    /**
     * Pulls steps from the cursor until it returns null. A step is positioned now when it is
     * selected or when force or useSync is set, and otherwise it is deferred to the worker. With
     * force, the level streams are first added to the mixer and the effects rebuilt. Returns true
     * only when useSync is set and the cursor has more steps, after a stop at maxEnd has been
     * arranged.
     */
    public synchronized boolean flush(boolean force, boolean useSync) {
        long startTime = System.currentTimeMillis();
        this.playlist.start(getPositionSeconds(), force);
        if (force) {
            addStreamsToMixer();
            clearFx();
        }
        while (true) {
            RouteStep stream = this.playlist.nextStep();
            if (stream == null) {
                break;
            }
            if (!stream.isSelected() && !force && !useSync) {
                this.pending.add(stream);
            } else {
                stream.advance(getPositionSeconds());
                long streamEnd = stream.computeTime(getStream(stream.getIndex()), this.basePosition - this.playlist.getOffset());
                if (streamEnd > this.maxEnd) {
                    this.maxEnd = streamEnd;
                }
                // Without useSync, a pass is cut short after 3000 ms and returns false, leaving
                // any steps not yet pulled in the cursor.
                if (!useSync && System.currentTimeMillis() - startTime > 3000) {
                    return false;
                }
            }
        }
        if (!useSync || !this.playlist.hasNext()) {
            return false;
        }
        int mainStream = getMainStream();
        long position = BASS.BASS_ChannelGetPosition(mainStream, 0);
        // If the main stream is already past maxEnd, it is stopped at once, because a sync at a
        // position already passed would never fire.
        if (position >= this.maxEnd) {
            BASS.BASS_ChannelStop(mainStream);
        } else {
            // stop the main stream once it reaches the end of the last queued step
            BASS.BASS_ChannelSetSync(mainStream, Integer.MIN_VALUE, this.maxEnd, new BASS.SYNCPROC() {
                @Override
                public final void SYNCPROC(int handle, int channel, int data, Object user) {
                    ChannelPlayer.stopOnSync(mainStream, handle, channel, data, user);
                }
            }, null);
        }
        return true;
    }
}
