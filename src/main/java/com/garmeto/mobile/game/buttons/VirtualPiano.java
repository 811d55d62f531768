/*
 * Draws a scrollable 88-key keyboard along the bottom of the screen, turns touches into MIDI keys
 * that are started and stopped through main.midi, and, while the record screen is recording, turns
 * each held key into a Note with a tick position and tick length. Per-touch state sits in three
 * 30-slot arrays indexed by pointer id, so ids 0 to 29 are supported. render sets keyW, keyH and
 * pianoH, which the touch handlers use, and calls update at its end, so fling inertia and the
 * metronome advance once per frame.
 */
package com.garmeto.mobile.game.buttons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.Data;
import com.garmeto.mobile.game.data.Constants;
import com.garmeto.mobile.game.data.Note;
import com.garmeto.mobile.gui.Util;

import java.util.ArrayList;

public class VirtualPiano {

    /**
     * MIDI number of the leftmost key: screen key i is MIDI note i + 21, and the Constants tables
     * are read at i + 20 because they are indexed by MIDI number minus one.
     */
    private final int keyPlus = 21;
    private final int keyCount = 88;
    private int pianoH, keyH, keyW, keyDeltaX = -1000;
    private float dragSpeed;
    private boolean dragKeys[];
    private Main main;
    /**
     * notePressed holds the MIDI key each pointer holds, -1 once released; lastTick is the tick of
     * the last metronome click, -1000 while not recording, so the first frame of a recording
     * clicks at once.
     */
    private int lastX[], notePressed[], lastTick = -1000;
    private ArrayList<Key> keys;

    public VirtualPiano(Main m) {
        main = m;
        lastX = new int[30];
        dragKeys = new boolean[30];
        notePressed = new int[30];//an welchem Tastenwert es liegt!

        keys = new ArrayList<Key>();
    }


    private int calculateNoteLength(Key k) {

        return calculateTicks(System.currentTimeMillis() - k.getStartTime());
    }

    private int calculateNotePos(Key k) {

        return calculateTicks(k.getStartTime() - main.g.editSectionScreen.recordScreen.getRecStartTime());
    }

    /**
     * Milliseconds to ticks at 128 ticks per four-beat bar: at 120 bpm, 500 ms gives
     * 500*120*128/240000 = 32 ticks, one beat; the int cast drops fractions.
     */
    private int calculateTicks(long time) {

        return (int) ((time * Data.bpm * Constants.RESOLUTION) / 240000.0);
    }

    /**
     * Keeps the keyboard between 0 and the screen width minus its full width: on a 1400-pixel
     * screen keyW is 100 and the offset stays within -7400..0.
     */
    private void checkX() {

        if (keyDeltaX > 0)
            keyDeltaX = 0;
        if (keyDeltaX < -(keyW * keyCount - main.getWidth()))
            keyDeltaX = -(keyW * keyCount - main.getWidth());
    }

    /**
     * A key already pending is written out as a note ending now and restarted; otherwise a new
     * pending entry begins. Nothing is tracked while not recording.
     */
    private void recRegisterStart(int key) {

        if (main.g.editSectionScreen.recordScreen.isRecording()) {
            //keys durchsuchen, ob Key schon eingetragen wurde
            for (int i = 0; i < keys.size(); i++) {
                if (keys.get(i).getKey() == key) {

                    //schon drin - eintragen
                    main.g.editSectionScreen.recordScreen.registerNote(new Note(calculateNotePos(keys.get(i)), key, calculateNoteLength(keys.get(i)), Data.ausgewahlteLautstarke));
                    keys.get(i).refreshTime();
                    return;
                }
            }
            //nicht drin - anmelden
            keys.add(new Key(key));

        }
    }

    /**
     * Each pending entry for the key becomes a note, and i-- stops the loop skipping the entry
     * that slides into slot i. When not recording, pending entries are dropped so stale start
     * times cannot reach the next recording.
     */
    private void recRegisterStop(int key) {

        if (main.g.editSectionScreen.recordScreen.isRecording()) {
            //keys durchsuchen, ob Key schon eingetragen wurde
            for (int i = 0; i < keys.size(); i++) {
                if (keys.get(i).getKey() == key) {

                    //schon drin - eintragen
                    main.g.editSectionScreen.recordScreen.registerNote(new Note(calculateNotePos(keys.get(i)), key, calculateNoteLength(keys.get(i)), Data.ausgewahlteLautstarke));
                    keys.remove(i);
                    i--;
                }
            }
        } else
            keys.clear();
    }

    private void update() {


        // Fling inertia: dragSpeed shrinks by a factor of 1.5 each frame and moves the keyboard
        // only while no pointer is flagged in dragKeys.
        dragSpeed /= 1.5f;
        if (Util.getTrueCount(dragKeys) == 0)
            keyDeltaX += dragSpeed;

        checkX();

        if (main.g.editSectionScreen.recordScreen.isRecording()) {

            //Metronom abspielen

            int mt = calculateTicks(System.currentTimeMillis() - main.g.editSectionScreen.recordScreen.getRecStartTime());
            // A beat is 32 ticks, a quarter of the 128-tick bar, so the click sounds once per beat
            // while the metronome is on.
            if (mt >= lastTick + 32) {
                //ein Schlag vorbei
                if (main.g.editSectionScreen.recordScreen.isMetronomeActivated()) {
                    main.midi.playNote(Constants.DRUM_CHANNEL, Constants.METRONOME_KEY, 120, 64);
                }
                lastTick = mt;
            }

        } else
            lastTick = -1000;

    }

    public void render(SpriteBatch sb, int pianoH) {

        Util.fillRect(sb, main.r.colors, 0, main.getHeight() - pianoH, main.getWidth(), pianoH, (byte) 0, 3);

        this.pianoH = pianoH;
        // Keys take 80% of the panel height, leaving a drag strip above them; keyW is a fourteenth
        // of the screen, so 14 keys show at once.
        keyH = pianoH * 8 / 10;
        keyW = main.getWidth() / 14;

        int ty = main.getHeight() - keyH, shadow = main.getWidth() * 10 / 1000;

        Util.drawImage(sb, main.r.shadow2, 0, main.getHeight() - keyH, main.getWidth(), -shadow);//oben
        Util.drawImage(sb, main.r.shadow2, 0, main.getHeight() - pianoH, main.getWidth(), shadow);//unten


        // -1000 marks an unset offset, so the first render centres the keyboard: width 1400 gives
        // total width 8800 and offset -(8800-1400)/2 = -3700.
        if (keyDeltaX == -1000)
            keyDeltaX = -((keyW * keyCount) - main.getWidth()) / 2;

        int d = keyW / 14;
        for (int i = 0; i < keyCount; i++) {

            int sx = keyW * i + keyDeltaX;

            if (sx + keyW > 0 && sx - keyW < main.getWidth()) {

                // A black key draws its pressed or unpressed fill as a frame around an inset body;
                // every visible key then gets a divider keyW/14 wide centred on its left edge.
                if (Constants.schwarzeTaste[i + keyPlus - 1]) {

                    Util.fillRect(sb, main.r.colors, sx, ty, keyW, keyH, (byte) 0, Util.findNumber(notePressed, i + keyPlus) ? 7 : 9);//schwarz
                    Util.fillRect(sb, main.r.colors, sx + keyW / 10, ty + keyH / 7, keyW * 8 / 10, keyH - keyH / 7, (byte) 0, 0);

                } else
                    Util.fillRect(sb, main.r.colors, sx, ty, keyW, keyH, (byte) 0, Util.findNumber(notePressed, i + keyPlus) ? 7 : 9);

                Util.fillRect(sb, main.r.colors, sx - d / 2, ty, d, keyH, (byte) 0, 3);

                Util.fillRect(sb, main.r.colors, sx + keyW / 4, ty - keyH * 22 / 100, d / 2, keyH * 18 / 100, (byte) 0, 1);//schwarzer unterbrecher
                Util.fillRect(sb, main.r.colors, sx + keyW * 3 / 4, ty - keyH * 22 / 100, d / 2, keyH * 18 / 100, (byte) 0, 1);//schwarzer unterbrecher
            }
        }

        for (int i = 0; i < keyCount; i++) {

            int sx = keyW * i + keyDeltaX;

            if (sx + keyW > 0 && sx - keyW < main.getWidth()) {

                if (Constants.schwarzeTaste[i + keyPlus - 1]) {
                    Util.drawFont(sb, main.r.font, keyW * 25 / 100.0f, sx, ty + keyW * 83 / 100, keyW, Constants.notennamen[i + keyPlus - 1], 1, 1, 1, 1);//font
                } else
                    Util.drawFont(sb, main.r.font, keyW * 30 / 100.0f, sx, ty + keyW * 20 / 100, keyW, Constants.notennamen[i + keyPlus - 1], 1, 0, 0, 0);//font
            }
        }
        update();
    }

    public void touchDown(int screenX, int screenY, int pointer) {

        // A touch in the panel starts a drag when it lands above the keys; pointer 0 drags even on
        // the keys.
        if (screenY >= main.getHeight() - pianoH && (screenY <= main.getHeight() - keyH || pointer == 0))
            dragKeys[pointer] = true;

        if (screenY >= main.getHeight() - keyH) {


            if (keyW == 0) keyW = 1;
            // Screen x to MIDI key: with offset -3700 and keyW 100, x = 250 gives 3950/100 + 21 =
            // 60. The guard avoids dividing by zero before the first render.
            int key = ((screenX - keyDeltaX) / keyW) + keyPlus;

            notePressed[pointer] = key;
            recRegisterStart(key);

            //TON ABSPIELEN
            main.midi.changeInstrument(main.g.data.getCurrentSection().getInstrument());
            main.midi.startNote(main.g.data.getCurrentSection().isBeat() ? Constants.DRUM_CHANNEL : 0, key, 100);

        }

        lastX[pointer] = screenX;
    }

    public void touchDragged(int screenX, int screenY, int pointer) {
        int deltaX = screenX - lastX[pointer];

        if (dragKeys[pointer]) {

            keyDeltaX += deltaX;
            dragSpeed += deltaX;


        }

        checkX();

        if (keyW == 0) keyW = 1;
        int key = ((screenX - keyDeltaX) / keyW) + keyPlus;

        // Leaving the held key, by sliding or by scrolling under the finger, stops and records
        // that note; the newly covered key is not started.
        if (notePressed[pointer] != key && notePressed[pointer] >= 0) {
            recRegisterStop(notePressed[pointer]);
            main.midi.stopNote(main.g.data.getCurrentSection().isBeat() ? Constants.DRUM_CHANNEL : 0, notePressed[pointer], 100);
            notePressed[pointer] = -1;
        }

        lastX[pointer] = screenX;
    }

    public void touchUp(int screenX, int screenY, int pointer) {


        dragKeys[pointer] = false;


        if (keyW == 0) keyW = 1;
        int key = ((screenX - keyDeltaX) / keyW) + keyPlus;
        // The held note is stopped wherever the finger lifts; -1 means touchDragged has
        // already stopped it.
        if (notePressed[pointer] >= 0) {

            recRegisterStop(notePressed[pointer]);

            //TON STOPPEN
            main.midi.stopNote(main.g.data.getCurrentSection().isBeat() ? Constants.DRUM_CHANNEL : 0, notePressed[pointer], 100);
        }


        notePressed[pointer] = -1;
    }

    private class Key {

        private long startTime = 0;
        private int key;

        Key(int key) {

            startTime = System.currentTimeMillis();
            this.key = key;
        }

        int getKey() {

            return key;
        }

        public long getStartTime() {

            return startTime;
        }


        void refreshTime() {

            startTime = System.currentTimeMillis();
        }
    }
}
