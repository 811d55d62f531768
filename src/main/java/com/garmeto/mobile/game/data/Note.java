/*
 * Holds one note of a section: tick position, MIDI pitch, tick length and volume, plus editor
 * state for selection, double-tap detection and delayed preview. requestPlay arms a preview that
 * the next play call sounds once the note is over 150 ms old; drawNote waits out the same delay.
 */
package com.garmeto.mobile.game.data;

import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.Data;

public class Note {

    private int notePos, pitch, volume, length;
    private boolean isSelected;
    private long lastTimePressed = 0, createTime = 0;
    private boolean touchUpSinceSelected = true;
    private boolean played = true;//wurde schon abgespielt

    public Note(int notePos, int pitch, int length, int volume) {
        this.notePos = notePos;
        this.pitch = pitch;
        this.volume = volume;
        this.length = length;
        createTime = System.currentTimeMillis();
    }

    /**
     * Copies position, pitch, volume, length and creation time only, so the copy starts unselected
     * with no preview pending.
     */
    public Note(Note n) {
        notePos = n.notePos;
        pitch = n.pitch;
        volume = n.volume;
        length = n.length;
        createTime = n.createTime;

    }

    public boolean compare(Note other) {

        // Volume is ignored, so notes differing only in volume match.
        return this.notePos == other.notePos && this.pitch == other.pitch && this.length == other.length;
    }

    public boolean drawNote() {

        return System.currentTimeMillis() - getCreateTime() > 150;
    }

    public long getCreateTime() {

        return createTime;
    }

    public int getLength() {
        return length;
    }

    public int getNotePos() {
        return notePos;
    }

    public int getPitch() {
        return pitch;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * True when registerTouchTime ran under 200 ms ago; lastTimePressed 0 means never touched.
     */
    public boolean isDoubleTouch() {

        //wurde kurz vorher schon getouched
        if (System.currentTimeMillis() - lastTimePressed < 200 && lastTimePressed > 0)
            return true;

        return false;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isTouchUpSinceSelected() {
        return touchUpSinceSelected;
    }

    public void play(Main m) {

        if (!played && System.currentTimeMillis() - getCreateTime() > 150) {
            played = true;
            m.midi.changeInstrument(m.g.data.getCurrentSection().getInstrument());
            // Sounds with the globally selected volume and length rather than this note's own
            // volume and length fields.
            m.midi.playNote(m.g.data.getCurrentSection().isBeat() ? Constants.DRUM_CHANNEL : 0, pitch, Data.ausgewahlteLautstarke, Data.ausgewahlteLange * 2000 / Data.bpm);
        }
    }

    public void registerTouchTime() {

        lastTimePressed = System.currentTimeMillis();
    }

    public void requestPlay() {

        played = false;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setNotePos(int notePos) {
        this.notePos = notePos;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setSelected(boolean selected) {

        // Only a false-to-true change clears touchUpSinceSelected; touchUp sets it again.
        if (!isSelected && selected)
            touchUpSinceSelected = false;

        isSelected = selected;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void touchUp() {

        touchUpSinceSelected = true;
    }
}
