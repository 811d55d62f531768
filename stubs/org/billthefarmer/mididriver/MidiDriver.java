/*
 * Stand-in for org.billthefarmer.mididriver.MidiDriver (mididriver 1.x, Sonivox EAS synthesizer in
 * a native library), which no registry reached here serves. It has only the members the older
 * version's MidiController calls: start() reports the synthesizer ready to the listener, and
 * write() takes MIDI messages without sounding them, as there is no synthesizer.
 */
package org.billthefarmer.mididriver;

public class MidiDriver {

    public interface OnMidiStartListener {
        void onMidiStart();
    }

    private OnMidiStartListener listener;
    private boolean started;

    public void setOnMidiStartListener(OnMidiStartListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        if (listener != null) {
            listener.onMidiStart();
        }
    }

    public void stop() {
        started = false;
    }

    /** Returns maxVoices, numChannels, sampleRate and mixBufferSize, as Sonivox's defaults. */
    public int[] config() {
        return new int[] {64, 2, 22050, 128};
    }

    /** Takes one MIDI message; false while the driver is stopped. */
    public boolean write(byte[] message) {
        return started;
    }
}
