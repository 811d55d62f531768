/*
 * Runs Android MIDI in two ways. Live notes go straight to a MidiDriver synth; a background
 * thread, polling every 25 ms, sends note-off for timed notes once their end time passes. Project
 * playback instead writes the section or whole project to a temporary MIDI file, which a
 * MediaPlayer plays or which is shared through a chooser. The playback position is computed from
 * the wall clock rather than the player: elapsed ms minus paused time, converted at 128 ticks per
 * 4 beats. The app pause and resume hooks stop and restart the driver and carry an active playback
 * across the pause.
 */
package com.garmeto.mobile.android.midi;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import app.midi.MidiFileWriter;
import app.midi.TrackChunkWriter;
import events.ProgramChange;
import app.format.Volume;
import app.format.ChunkHeader;
import com.garmeto.mobile.MidiControllerInterface;
import com.garmeto.mobile.android.AndroidLauncher;
import com.garmeto.mobile.game.Data;
import com.garmeto.mobile.game.data.Note;
import com.garmeto.mobile.game.data.Section;
import com.garmeto.mobile.game.data.TrackData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.billthefarmer.mididriver.MidiDriver;

public class MidiController implements MidiDriver.OnMidiStartListener, MidiControllerInterface, Runnable{
    AndroidLauncher launcher;
    private File fileSave = null;
    private MediaPlayer player;

    public MidiController(AndroidLauncher launcher){
        this.launcher = launcher;
        midi = new MidiDriver();
        midi.setOnMidiStartListener(this);

        activeNotes = new ArrayList<ActiveNote>();
        // The polling thread starts as soon as the controller is built, so activeNotes must
        // already exist.
        new Thread(this).start();
    }

    private class ActiveNote{
        int channel;
        int pitch;
        /**
         * Wall-clock ms after which the polling thread sends note-off.
         */
        long playUntil;

        ActiveNote(int channel, int pitch, long playUntil) {
            this.channel = channel;
            this.pitch = pitch;
            this.playUntil = playUntil;
        }
    }

    private MidiDriver midi;
    private boolean isPaused = false;
    private boolean isRunning = true;
    private boolean resumeOnAppResume = false;
    private ArrayList<ActiveNote> activeNotes;
    /**
     * playStartTime is in ms; pausedTime and lastTimePaused are in ns from nanoTime and are
     * divided by 1,000,000 when used.
     */
    private long playStartTime, pausedTime, lastTimePaused;
    /**
     * tickTemp freezes the position while paused; maxTickPosition is the latest note end in the
     * file just built.
     */
    private double tickTemp, maxTickPosition;

    /**
     * A program change at posX sets the section instrument. Each note is shifted by posX, and its
     * volume is scaled by a percentage: a note volume of 80 at 50 becomes 40. The latest end tick
     * is kept for isActive.
     */
    private void addEvents(TrackChunkWriter track, Section section, int channel, int posX, int volume) {
        track.addEvent(new ProgramChange(posX, channel, section.getInstrument()));
        for (Note note : section.getAllNotes()) {
            track.addNoteEvent(channel, note.getPitch(), note.getVolume() *volume/100, note.getNotePos() + posX, note.getLength());
            if (note.getNotePos() + posX + note.getLength() > maxTickPosition)
                maxTickPosition = note.getNotePos() + posX + note.getLength();
        }
    }

    private void sendMidi(int m, int n){
        byte msg[] = {(byte)m, (byte)n};
        midi.write(msg);
    }
    private void sendMidi(int m, int n, int o){
        byte msg[] = {(byte)m, (byte)n, (byte)o};
        midi.write(msg);
    }

    /**
     * Synchronized with playNote because the polling thread and the caller share activeNotes; i--
     * after a removal keeps the next note from being skipped.
     */
    private synchronized void update() {
        long time = System.currentTimeMillis();
        for (int i = 0; i < activeNotes.size(); i ++) {
            ActiveNote obj = activeNotes.get(i);
            if (obj != null && time >= obj.playUntil) {
                stopNote(obj.channel, obj.pitch,0);
                activeNotes.remove(i);
                i--;
            }
        }
    }

    @Override
    public boolean isActive() {
        // A paused player still counts as active until the frozen position passes the last note
        // end.
        return player != null && (player.isPlaying() || (isPaused && getTickPosition() <= maxTickPosition));
    }

    @Override
    public void onMidiStart() {
        // 0xC0 is a MIDI program change on channel 0, sent once the driver reports it has started.
        changeInstrument(114);
        {
            int[] config = midi.config();
            String.format(Locale.getDefault(),
                    "Sonivox synthesizer config:\\n\n" +
                            "    maxVoices = %d\\n" +
                            "numChannels = %d\\n\n" +
                            "    sampleRate = %d\\n" +
                            "mixBufferSize = %d",
                    config[0], config[1], config[2], config[3]);

            System.out.println("----------------");
            System.out.println("----------------");
        }
    }

    @Override
    public void changeInstrument(int instrument) {
        sendMidi(0xC0, instrument);
    }

    @Override
    public void startNote(int channel, int note0, int velocity) {
        sendMidi(0x90 + channel - 0x100, note0, velocity);
    }

    @Override
    public synchronized void playNote(int channel, int note0, int velocity, int delay) {
        sendMidi(0x90 + channel - 0x100, note0, velocity);
        // The release time is now plus delay ms; the polling thread does the note-off.
        activeNotes.add(new ActiveNote(channel, note0, delay+System.currentTimeMillis()));
    }

    @Override
    public void stopNote(int channel, int note0, int velocity) {
        sendMidi(0x80+channel-0x100, note0, velocity);
    }

    @Override
    public void pauseMidi() {
        // The position is frozen before the paused flag is set, so getTickPosition keeps returning
        // it while paused.
        tickTemp = getTickPosition();
        lastTimePaused = System.nanoTime();
        isPaused = true;
        if (player != null)
            player.pause();
    }

    @Override
    public void resumeMidi() {
        isPaused = false;
        if (player != null)
            player.start();
    }

    @Override
    public void stopMidi() {
        isPaused = false;
        pausedTime = 0;
        if (player != null)
            player.stop();
    }

    @Override
    public void playMidi(Data data, boolean currentSection, boolean export) {
        isPaused = false;
        // Each new render replaces the previous temporary file and resets the pause accounting.
        pausedTime = 0;

        if (fileSave != null) {
            fileSave.delete();
            fileSave = null;
        }

        maxTickPosition = 0;

        TrackChunkWriter tempoTrack = new TrackChunkWriter();
        TrackChunkWriter noteTrack = new TrackChunkWriter();

        ChunkHeader ts = new ChunkHeader();
        ts.configure(4, 4, 24, 8);

        Volume tempo = new Volume();
        tempo.setLevel(Data.bpm);

        tempoTrack.addEvent(ts);
        tempoTrack.addEvent(tempo);
        if(currentSection){
            Section section = data.getCurrentSection();
            // Beat sections use channel 9, the General MIDI percussion channel. Volume 100 leaves
            // note volumes unchanged.
            addEvents(noteTrack, section, section.isBeat()?9:0, 0, 100);
        }else {
            for (TrackData trackData : data.projectData.tracks) {
                Section section = data.projectData.sections.get(trackData.getIndex());
                int trackChannel = trackData.getY();
                // Melodic tracks skip channel 9 so they do not sound as drums. The volume lookup
                // uses the bumped index.
                if (trackChannel == 9) trackChannel++;
                // Each grid column is 128 ticks, so a track at x = 3 starts at tick 384.
                addEvents(noteTrack, section, section.isBeat() ? 9 : trackChannel, trackData.getX() * 128, data.projectData.trackVolumes[trackChannel]);
            }
        }

        ArrayList<TrackChunkWriter> tracks = new ArrayList<TrackChunkWriter>();
        tracks.add(tempoTrack);
        tracks.add(noteTrack);

        MidiFileWriter midi = new MidiFileWriter(32);
        tracks.forEach(midi::addChunk);

        try {
            fileSave = File.createTempFile("play", ".midi", launcher.getExternalCacheDir());
            midi.writeToFile(fileSave);
        } catch (IOException e) {
            System.err.println(e);
        }

        if (fileSave != null) {
            if(export){
                System.out.println("E1: " + fileSave.exists() + "    L:" + fileSave.length());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("vnd.android.cursor.dir/email");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Exported Midi");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri contentUri = FileProvider.getUriForFile(launcher.getContext(), launcher.getApplicationContext().getPackageName() + ".provider", fileSave);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    launcher.startActivityForResult(Intent.createChooser(intent, "Export Midi..."), 0);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileSave));
                    launcher.startActivityForResult(Intent.createChooser(intent, "Export Midi..."), 0);
                }
            }else {
                // The previous player is stopped and released before a new one is made, so only
                // one plays at a time.
                if (player != null) {
                    player.stop();
                    player.release();
                }
                player = MediaPlayer.create(launcher, Uri.parse(fileSave.getAbsolutePath()));
                if (player != null)
                    player.start();
                // playStartTime is taken after start(), as the zero point for getTickPosition.
                playStartTime = System.currentTimeMillis();
            }
        }else {
            System.out.println("PLAY MIDI: ERROR");
        }
    }

    @Override
    public double getTickPosition() {
        if (isPaused) {
            // While paused, each call adds the time since the previous call to pausedTime, so the
            // paused interval is excluded once play resumes.
            pausedTime += System.nanoTime() - lastTimePaused;
            lastTimePaused = System.nanoTime();
            return tickTemp;
        } else {
            // ms × bpm × 128 / 240000: at 120 bpm, 2000 ms gives 2000 × 120 × 128 / 240000 = 128
            // ticks, one 4/4 bar.
            double tp = (System.currentTimeMillis() - playStartTime - pausedTime / 1000000) * Data.bpm * 128 / 240000.0;
            return tp;
        }
    }

    @Override
    public void setPlayerPosition(int posX) {
        // This inverts the tick formula: 128 ticks at 120 bpm gives 128 × 240000 / 15360 = 2000
        // ms. The start time is moved back by that amount plus the paused time.
        int newPos = (int) (posX * 60000L * 4L / (Data.bpm * 128L));
        playStartTime = System.currentTimeMillis() - newPos - pausedTime / 1000000;
        double tp = (System.currentTimeMillis() - playStartTime - pausedTime / 1000000) * Data.bpm * 128 / 240000.0;
        tickTemp = tp;
        if (player != null)
            player.seekTo(newPos);
    }

    @Override
    public void run() {
        while (isRunning) {
            update();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void appPause(){
        if (midi != null)
            midi.stop();
        // Playback only resumes when the app returns if it was actually playing at pause.
        if (player != null && player.isPlaying()) {
            pauseMidi();
            resumeOnAppResume = true;
        }
    }

    public void appResume(){
        if (midi != null)
            midi.start();
        if (resumeOnAppResume) {
            resumeOnAppResume = false;
            resumeMidi();
        }
    }

    public void appDestroy(){
        // The temporary MIDI file is removed when the app is destroyed.
        if (fileSave != null) {
            fileSave.delete();
            fileSave = null;
        }
    }
}
