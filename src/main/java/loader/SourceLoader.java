/*
 * Finds the MIDI devices that can send data to the app and forwards the note messages of one
 * chosen device to the synth. getEntries lists devices as Entry values, select closes any earlier
 * connection and opens the chosen device asynchronously, and a receiver on its first output port
 * turns note bytes into Sound calls. The open device and port are the shared state that release
 * closes and clears.
 */
package loader;

import android.app.Activity;
import android.content.Context;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import audio.Sound;

/**
 * The MIDI input devices the synth can be played from: lists the connected devices that send MIDI and plays the
 * notes of the chosen one with the current preset.
 */
public class SourceLoader {

    public static class Entry {
        public final String label;
        final MidiDeviceInfo info;

        Entry(String label, MidiDeviceInfo info) {
            this.label = label;
            this.info = info;
        }
    }

    private final Activity activity;
    private MidiDevice device;
    private MidiOutputPort port;

    public SourceLoader(Activity activity) {
        this.activity = activity;
    }

    /** The devices that send MIDI, or null when this device has no MIDI support. */
    public List<Entry> getEntries() {
        MidiManager manager = (MidiManager) activity.getSystemService(Context.MIDI_SERVICE);
        if (manager == null) return null;
        List<Entry> entries = new ArrayList<>();
        for (MidiDeviceInfo info : manager.getDevices()) {
            // Devices without output ports send nothing the app can receive, so they are left out,
            // which is also why select can open port 0.
            if (info.getOutputPortCount() == 0) continue;
            String name = info.getProperties().getString(MidiDeviceInfo.PROPERTY_NAME);
            // A device without a name property is labelled by its id, for example "MIDI 3".
            entries.add(new Entry(name != null ? name : "MIDI " + info.getId(), info));
        }
        return entries;
    }

    public void select(Entry entry) {
        // The previous device is closed first, so only one device feeds the synth at a time.
        release();
        MidiManager manager = (MidiManager) activity.getSystemService(Context.MIDI_SERVICE);
        manager.openDevice(entry.info, opened -> {
            // A null device means opening failed, and the fields stay cleared from release.
            if (opened == null) return;
            device = opened;
            port = opened.openOutputPort(0);
            if (port != null) port.connect(new MidiReceiver() {
                @Override
                public void onSend(byte[] msg, int offset, int count, long timestamp) {
                    // note on (velocity 0 = off) and note off, on any channel
                    for (int i = offset; i + 2 < offset + count; i++) {
                        // The high nibble is the message type and the low nibble the channel,
                        // which is ignored.
                        int status = msg[i] & 0xF0;
                        if (status == 0x90 && msg[i + 2] > 0) Sound.playNote(msg[i + 1], msg[i + 2]);
                        else if (status == 0x80 || status == 0x90) Sound.stopNote(msg[i + 1]);
                        else continue;
                        // After a handled message its two data bytes are skipped, so with the loop
                        // step the scan moves on by three bytes.
                        i += 2;
                    }
                }
            });
        }, new Handler(Looper.getMainLooper()));
    }

    public void release() {
        try {
            if (port != null) port.close();
            if (device != null) device.close();
        } catch (IOException ignored) {
        }
        // The fields are cleared even when closing threw, so later calls never touch the old
        // objects.
        port = null;
        device = null;
    }
}
