package audio;

import app.GameApp;
import app.model.SliderItem;
import app.route.RouteCursor;
import app.settings.Settings;
import app.timeline.Track;
import app.timing.EventSink;
import app.tracks.TrackList;
import app.visit.Visitor;
import game.Game;
import game.core.GameScreen;
import stops.Stop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One entry point for sound: the transport of the player, and notes auditioned through the synth
 * on the current track's channel (9 for drum tracks, 0 otherwise). Timed notes are ended by
 * release, which runs every frame.
 */
public class Sound {

    /** Metronome on or off. */
    public static boolean enabled;

    private static Settings settings;
    private static EventSink profile;
    /** Playback start in ticks. */
    private static int startPosition;
    /** Auditioned notes that end or begin at a set time: pitch, velocity, end, start, channel. */
    private static final List<long[]> timed = new ArrayList<>();

    public static void bind(Settings player, EventSink synth) {
        settings = player;
        profile = synth;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        GameScreen.runEvent(Visitor.SOUND_CHANGED);
    }

    /** Per frame: starts and ends timed notes whose time has come. */
    public static void release() {
        long now = System.currentTimeMillis();
        for (Iterator<long[]> it = timed.iterator(); it.hasNext(); ) {
            long[] note = it.next();
            // A start above 0 means the note is still waiting; once sounding, its start is set to
            // 0.
            if (note[3] > 0 && now >= note[3]) {
                profile.noteOn((int) note[4], (int) note[0], (int) note[1]);
                note[3] = 0;
            }
            // The end is checked only for sounding notes, so a note can start and end in the same
            // frame.
            if (note[3] == 0 && now >= note[2]) {
                profile.noteOff((int) note[4], (int) note[0], 0);
                // Removing through the iterator keeps the loop over timed valid.
                it.remove();
            }
        }
    }

    private static int channel() {
        // Primary tracks sound on channel 9, the General MIDI drum channel.
        return Game.getCurrentLevel().isPrimary() ? 9 : 0;
    }

    private static void noteOn(int pitch, int velocity) {
        profile.noteOn(channel(), pitch, velocity);
    }

    private static void noteOff(int pitch) {
        profile.noteOff(channel(), pitch, 0);
    }

    /** A note that sounds from delayMs on for lengthMs. */
    private static void schedule(int pitch, int velocity, long delayMs, long lengthMs) {
        long now = System.currentTimeMillis();
        // A delay of 0 or less sounds at once and stores start 0; the end is now + delay + length,
        // e.g. delay 0 and length 500 end after 500 ms.
        if (delayMs <= 0) noteOn(pitch, velocity);
        // The channel is taken now, so a later track switch does not change where the note is
        // ended.
        timed.add(new long[]{pitch, velocity, now + delayMs + lengthMs, delayMs <= 0 ? 0 : now + delayMs, channel()});
    }

    public static void playNote(int pitch, int velocity) {
        noteOn(pitch, velocity);
    }

    public static void stopNote(int pitch) {
        noteOff(pitch);
    }

    /** Lets a note ring for ms more. */
    public static void fadeOut(int pitch, int ms) {
        // Nothing sounds from this call; it only schedules the note's end, on the channel of the
        // current track.
        timed.add(new long[]{pitch, 0, System.currentTimeMillis() + ms, 0, channel()});
    }

    /** A note of ms length. */
    public static void play(int pitch, int velocity, int ms) {
        schedule(pitch, velocity, 0, ms);
    }

    /** Selects an instrument preset on the synth. */
    public static void play(Stop stop) {
        profile.applyStop(stop);
    }

    /** Plays the current track's notes (the first 4 seconds) with its preset. */
    public static void playAnnouncement(boolean fromStart) {
        Track track = Game.getCurrentLevel();
        profile.applyStop(Game.currentPiece());
        // Unless fromStart, times count from the first note in the list, so that note plays at
        // once.
        int first = fromStart || track.getClips().isEmpty() ? 0 : track.getClips().get(0).getStart();
        for (SliderItem note : track.getClips()) {
            long at = ticksToMillis(note.getStart() - first);
            // Notes before the reference point or 4000 ms or more after it are not scheduled.
            if (at >= 0 && at < 4000) {
                schedule(note.getTrack(), note.getSpan(), at, ticksToMillis(note.getLength()));
            }
        }
    }

    /** Ends all auditioned notes. */
    public static void reset() {
        for (long[] note : timed) {
            // Only sounding notes get a note-off; waiting ones are dropped without ever sounding.
            if (note[3] == 0) profile.noteOff((int) note[4], (int) note[0], 0);
        }
        timed.clear();
    }

    public static void stopAll() {
        // No note-offs are sent; the synth's stopAll ends whatever sounds.
        timed.clear();
        profile.stopAll();
    }

    /** A side stick on the drum channel. */
    public static void playDefault() {
        profile.noteOn(9, 37, 100);
        // Note 37 on the drum channel, ended 100 ms later by release.
        timed.add(new long[]{37, 100, System.currentTimeMillis() + 100, 0, 9});
    }

    public static boolean isPlaying() {
        // Also true while auditioned notes remain, even with the transport stopped.
        return settings.isRunning() || !timed.isEmpty();
    }

    /** Transport position in ticks. */
    public static double getPosition() {
        // 960 ticks per quarter note: 2 s at 120 bpm is 2 * 120 * 960 / 60 = 3840 ticks.
        return settings.getPosition() * Game.beatsPerMinute * 960.0 / 60.0;
    }

    public static int getStartPosition() {
        return startPosition;
    }

    public static void setStartPosition(int tick) {
        startPosition = tick;
    }

    /** Plays the project from the playback start, or stops it. */
    public static void toggle() {
        if (settings.isRunning()) {
            stop();
            return;
        }
        settings.load(new RouteCursor(Game.getProgress(), false));
        // The inverse of getPosition: 3840 ticks at 120 bpm is 3840 * 60 / (120 * 960) = 2.0 s.
        settings.seek(startPosition * 60.0 / (Game.beatsPerMinute * 960.0));
    }

    /** Stops the transport and the auditioned notes. */
    public static void stop() {
        settings.stop();
        reset();
    }

    /** Loads the SoundFonts of the project into the synth. */
    public static void reload(TrackList fonts, boolean recovery) {
        profile.configure(fonts, recovery);
    }

    /** Puts the player back at the current position after the synth changed. */
    public static void restart() {
        settings.markChanged();
    }

    /** Exports the project: a MIDI file when midi, else rendered audio. */
    public static void configure(boolean midi) {
        if (midi) GameApp.host.stopGame();
        else GameApp.host.loadDefaults();
    }

    private static long ticksToMillis(long ticks) {
        // Whole milliseconds, rounded down: 480 ticks at 120 bpm give 480 * 60000 / 115200 = 250
        // ms.
        return ticks * 60000L / (Game.beatsPerMinute * 960L);
    }
}
