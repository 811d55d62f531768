/*
 * Declares the MIDI operations the game calls: live note on and off with timed release, program
 * change, and building the project or one section for playback or sending, with pause, resume,
 * seek and tick position.
 */
package com.garmeto.mobile;

import com.garmeto.mobile.game.Data;

public interface MidiControllerInterface {

    void pauseMidi();

    void startNote(int channel, int note, int velocity);

    void playNote(int channel, int note, int velocity, int delay);

    void stopMidi();

    boolean isActive();

    void changeInstrument(int instrument);

    void setPlayerPosition(int posX);

    double getTickPosition();

    void stopNote(int channel, int note, int velocity);

    void playMidi(Data data, boolean onylCurrentSection, boolean send);

    void resumeMidi();
}
