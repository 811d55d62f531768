/*
 * Holds static BASS utilities shared by the audio classes: creating the MIDI and mixer streams,
 * starting BASS, checking content URIs, emptying mixers and pushing a stop's values into a MIDI
 * channel. None of the methods keeps state; every handle is passed in or returned to the caller.
 */
package app.audio;

import android.app.Activity;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;
import com.un4seen.bass.BASSmix;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import midi.MidiFile;
import stops.Timing;
import stops.Stop;

public class BassHelper {

    public static int createMidiStream() {
        // A MIDI stream with 16 channels.
        int handle = BASSMIDI.BASS_MIDI_StreamCreate(16, 65536, 1);
        // A buffer length of 0 turns off playback buffering, so events sent to this stream are
        // heard sooner.
        BASS.BASS_ChannelSetAttribute(handle, BASS.BASS_ATTRIB_BUFFER, 0);
        return handle;
    }

    public static int createMixerStream(boolean decode) {
        // NONSTOP keeps the mixer producing output while it has no sources. With decode set, the
        // mixer is pulled with BASS_ChannelGetData instead of being played.
        int flags = BASSmix.BASS_MIXER_NONSTOP | BASS.BASS_SAMPLE_FLOAT | (decode? BASS.BASS_STREAM_DECODE: 0);
        return BASSmix.BASS_Mixer_StreamCreate(44100, 2, flags);
    }

    public static boolean initBass() {
        // Default device (-1) at 44100 Hz. On false, the caller reads the reason from
        // BASS_ErrorGetCode.
        return BASS.BASS_Init(-1, 44100, 0);
    }

    /**
     * A MIDI file with at least one track counts as not playable. If MIDI parsing throws, the file
     * still goes to the BASS probe, which opens a stream and frees it at once.
     */
    public static boolean isPlayableFile(ParcelFileDescriptor file) {
        try {
            MidiFile midiFile = new MidiFile(new FileInputStream(file.getFileDescriptor()));
            if (midiFile.getTrackCount() > 0) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        int stream = BASS.BASS_StreamCreateFile(file, 0, 0, 0);
        if (stream == 0) {
            return false;
        }
        BASS.BASS_StreamFree(stream);

        return true;
    }

    /**
     * Takes the first 16 bytes. A shorter file, a failed read, or a null descriptor (which raises
     * the caught NullPointerException) all give false.
     */
    public static boolean isSoundFontUri(Uri data, Activity activity) {
        try
                (ParcelFileDescriptor file = activity.getContentResolver().openFileDescriptor(data, "r");
                 InputStream stream = new FileInputStream(file.getFileDescriptor())) {
            byte[] magic = new byte[16];
            if (stream.read(magic) < 16) {
                return false;
            }
            // ISO-8859-1 turns each byte into exactly one char, so char indices match byte
            // offsets.
            String header = new String(magic, StandardCharsets.ISO_8859_1);
            char[] chars = header.toCharArray();

            // RIFF header with an sfbk/sfpk form type at offset 8, 7 or 6
            boolean riff = chars[0] == 'R' && chars[1] == 'I' && chars[2] == 'F' && chars[3] == 'F';
            boolean sfbk0 = chars[8] == 's' && chars[9] == 'f' && (chars[10] == 'b' || chars[10] == 'p') && chars[11] == 'k';
            boolean sfbk1 = chars[7] == 's' && chars[8] == 'f' && (chars[9] == 'b' || chars[9] == 'p') && chars[10] == 'k';
            boolean sfbk2 = chars[6] == 's' && chars[7] == 'f' && (chars[8] == 'b' || chars[8] == 'p') && chars[9] == 'k';

            // Example: "RIFF", four size bytes, then "sfbk" matches at offset 8 (sfbk0).
            return riff && (sfbk0 || sfbk1 || sfbk2);
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The first call with a null array only returns the count. Zero, or a negative error result,
     * leaves the mixer untouched.
     */
    public static void clearMixerChannels(int mixer) {
        int count = BASSmix.BASS_Mixer_StreamGetChannels(mixer, null, 0);
        if (count <= 0) {
            return;
        }
        int[] channels = new int[count];
        // The second call fills the array; each listed source is then detached one by one.
        BASSmix.BASS_Mixer_StreamGetChannels(mixer, channels, count);
        for (int channel : channels) {
            BASSmix.BASS_Mixer_ChannelRemove(channel);
        }
    }

    /**
     * Sends twelve Timing values from the stop as BASSMIDI events on the given track. The twelfth
     * value is sent twice: once as its own value, and once as a switch that is 0x7F when positive
     * and 0 otherwise.
     */
    public static void applyMidiSettings(int channel, int track, Stop stop) {
        Timing values = stop.getSteps();
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 11, values.valueAt(0));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 26, values.valueAt(1));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 27, values.valueAt(2));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 28, values.valueAt(3));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 25, values.valueAt(4));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 29, values.valueAt(5));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 81, values.valueAt(6));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 80, values.valueAt(7));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 82, values.valueAt(8));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 23, values.valueAt(9));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 24, values.valueAt(10));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 20, values.valueAt(11));
        BASSMIDI.BASS_MIDI_StreamEvent(channel, track, 19, values.valueAt(11) > 0? 0x7F: 0x00);
    }
}
