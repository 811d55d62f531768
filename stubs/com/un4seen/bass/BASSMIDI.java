/*
 * Models BASSMIDI's font and stream calls on top of the BASS stub's handle table and lock, parsing
 * SoundFonts itself and rendering event streams through Java Sound.
 */
package com.un4seen.bass;

import android.os.ParcelFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 * Stand-in for Un4seen's BASSMIDI (native MIDI synth add-on of BASS). SoundFont info and presets are read from the
 * SF2 file; event streams take their length from their events and tempo, and sound through the JDK's SoundFont
 * synthesizer (javax.sound.midi's Gervill, rendered offline; it needs
 * --add-exports java.desktop/com.sun.media.sound=ALL-UNNAMED, else the streams are silent). The live stream for the
 * on-screen keyboard takes its events and plays silence: there is no sound device.
 */
public class BASSMIDI {
    public static final int BASS_ATTRIB_MIDI_VOICES = 0x12003;
    public static final int BASS_MIDI_FONT_EX = 0x1000000;
    public static final int BASS_MIDI_DECAYEND = 0x1000;
    public static final int MIDI_EVENT_PITCH = 4;
    public static final int MIDI_EVENT_MODULATION = 11;
    public static final int MIDI_EVENT_VOLUME = 12;
    public static final int MIDI_EVENT_PAN = 13;
    public static final int MIDI_EVENT_PORTAMENTO = 19;
    public static final int MIDI_EVENT_PORTATIME = 20;
    public static final int MIDI_EVENT_REVERB = 23;
    public static final int MIDI_EVENT_CHORUS = 24;
    public static final int MIDI_EVENT_CUTOFF = 25;
    public static final int MIDI_EVENT_RESONANCE = 26;
    public static final int MIDI_EVENT_RELEASE = 27;
    public static final int MIDI_EVENT_ATTACK = 28;
    public static final int MIDI_EVENT_DECAY = 29;

    public static class BASS_MIDI_EVENT {
        public int event, param, chan, tick, pos;
    }

    public static class BASS_MIDI_FONTEX {
        public int font, spreset, sbank, dpreset, dbank, dbanklsb;
    }

    public static class BASS_MIDI_FONTINFO {
        public String name, copyright, comment;
        public int presets, samsize, samload, samtype;
    }

    /** A SoundFont: its bytes, the name and presets from its INFO and phdr chunks. */
    static class Font {
        final byte[] data;
        String name = "";
        int samsize;
        /** Preset names by bank << 16 | preset, in that order. */
        final java.util.TreeMap<Integer, String> presets = new java.util.TreeMap<>();
        Soundbank bank;

        Font(byte[] data) {
            this.data = data;
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            if (data.length < 12 || !text(0, 4).equals("RIFF") || !text(8, 4).matches("sf[bp]k")) throw new IllegalArgumentException();
            for (int at = 12; at + 8 <= data.length; ) {
                int size = b.getInt(at + 4);
                if (text(at, 4).equals("LIST")) {
                    for (int in = at + 12; in + 8 <= Math.min(data.length, at + 8 + size); in += 8 + ((b.getInt(in + 4) + 1) & ~1)) {
                        String id = text(in, 4);
                        int len = b.getInt(in + 4);
                        if (id.equals("INAM")) name = text(in + 8, len).trim();
                        if (id.equals("smpl")) samsize = len;
                        // the last phdr record (EOP) only ends the list
                        for (int r = in + 8; id.equals("phdr") && r + 76 <= in + 8 + len; r += 38) {
                            presets.put((b.getShort(r + 22) & 0xffff) << 16 | (b.getShort(r + 20) & 0xffff), text(r, 20).trim());
                        }
                    }
                }
                at += 8 + ((size + 1) & ~1);
            }
        }

        private String text(int at, int len) {
            String s = new String(data, at, Math.max(0, Math.min(len, data.length - at)), StandardCharsets.ISO_8859_1);
            return s.indexOf(0) >= 0 ? s.substring(0, s.indexOf(0)) : s;
        }

        synchronized Soundbank bank() throws Exception {
            if (bank == null) bank = MidiSystem.getSoundbank(new ByteArrayInputStream(data));
            return bank;
        }
    }

    private static BASS_MIDI_FONTEX[] defaultFonts = new BASS_MIDI_FONTEX[0];

    static int fontInit(InputStream in) {
        try (InputStream stream = in) {
            Font font = new Font(stream.readAllBytes());
            synchronized (BASS.LOCK) {
                return BASS.add(font);
            }
        } catch (java.io.IOException e) {
            return BASS.err(BASS.BASS_ERROR_FILEOPEN);
        } catch (RuntimeException e) {
            return BASS.err(BASS.BASS_ERROR_FILEFORM);
        }
    }

    /**
     * The flags argument is ignored here and in the descriptor overload, unlike BASSMIDI, where it
     * selects how the font is loaded.
     */
    public static int BASS_MIDI_FontInit(BASS.Asset asset, int flags) {
        try {
            return fontInit(asset.manager.open(asset.file));
        } catch (java.io.IOException e) {
            return BASS.err(BASS.BASS_ERROR_FILEOPEN);
        }
    }

    public static int BASS_MIDI_FontInit(ParcelFileDescriptor file, int flags) {
        // the descriptor stays the caller's to close
        return fontInit(new java.io.FilterInputStream(new FileInputStream(file.getFileDescriptor())) {
            @Override
            public void close() {
            }
        });
    }

    public static boolean BASS_MIDI_FontFree(int handle) {
        synchronized (BASS.LOCK) {
            if (BASS.get(handle, Font.class) == null) return false;
            BASS.remove(handle);
            return BASS.ok();
        }
    }

    public static boolean BASS_MIDI_FontGetInfo(int handle, BASS_MIDI_FONTINFO info) {
        synchronized (BASS.LOCK) {
            Font font = BASS.get(handle, Font.class);
            if (font == null) return false;
            info.name = font.name;
            info.presets = font.presets.size();
            info.samsize = font.samsize;
            return true;
        }
    }

    public static boolean BASS_MIDI_FontGetPresets(int handle, int[] presets) {
        synchronized (BASS.LOCK) {
            Font font = BASS.get(handle, Font.class);
            if (font == null) return false;
            int i = 0;
            for (int preset : font.presets.keySet()) if (i < presets.length) presets[i++] = preset;
            return true;
        }
    }

    public static String BASS_MIDI_FontGetPreset(int handle, int preset, int bank) {
        synchronized (BASS.LOCK) {
            Font font = BASS.get(handle, Font.class);
            String name = font == null ? null : font.presets.get(bank << 16 | preset);
            if (name == null) BASS.err(BASS.BASS_ERROR_ILLPARAM);
            return name;
        }
    }

    public static boolean BASS_MIDI_StreamSetFonts(int handle, BASS_MIDI_FONTEX[] fonts, int count) {
        synchronized (BASS.LOCK) {
            // The array is always read as BASS_MIDI_FONTEX, with the flag bits of count masked
            // off. Only each entry's font and dbanklsb are used later. BASSMIDI also accepts plain
            // BASS_MIDI_FONT arrays and applies the spreset, sbank, dpreset and dbank mappings.
            BASS_MIDI_FONTEX[] list = java.util.Arrays.copyOf(fonts, Math.min(fonts.length, count & 0xffffff));
            if (handle == 0) defaultFonts = list;
            else if (BASS.get(handle, Stream.class) != null) BASS.get(handle, Stream.class).fonts = list;
            else return false;
            return BASS.ok();
        }
    }

    public static int BASS_MIDI_StreamCreate(int channels, int flags, int freq) {
        synchronized (BASS.LOCK) {
            // The channels and freq arguments are ignored, giving 960 ticks per beat at 44100 Hz,
            // whereas BASSMIDI uses the given channel count and rate.
            Stream stream = new Stream(new BASS_MIDI_EVENT[0], 960, flags, 44100);
            stream.live = true;
            return BASS.add(stream);
        }
    }

    public static int BASS_MIDI_StreamCreateEvents(BASS_MIDI_EVENT[] events, int ppqn, int flags, int freq) {
        synchronized (BASS.LOCK) {
            // A freq of 0 or less falls back to a fixed 44100 Hz, not to the current output rate
            // as in BASSMIDI.
            return BASS.add(new Stream(events, ppqn, flags, freq > 0 ? freq : 44100));
        }
    }

    public static boolean BASS_MIDI_StreamEvent(int handle, int chan, int event, int param) {
        synchronized (BASS.LOCK) {
            Stream stream = BASS.get(handle, Stream.class);
            if (stream == null) return false;
            BASS_MIDI_EVENT e = new BASS_MIDI_EVENT();
            e.chan = chan;
            e.event = event;
            e.param = param;
            stream.dispatch(e, -1);
            return BASS.ok();
        }
    }

    /** A MIDI stream: events at frame positions, sent to one offline synthesizer per SoundFont in use. */
    static class Stream extends BASS.Chan {
        final BASS_MIDI_EVENT[] events;
        final long[] at;
        final long end;
        boolean live;
        BASS_MIDI_FONTEX[] fonts;
        private final Map<Integer, Object[]> synths = new HashMap<>();
        private final int[] font = new int[16], bank = new int[16];
        private final boolean[] drums = new boolean[16];
        private int next;
        private byte[] bytes = new byte[0];

        Stream(BASS_MIDI_EVENT[] events, int ppqn, int flags, int freq) {
            this.events = events;
            this.flags = flags;
            this.freq = freq;
            state = decode() ? BASS.BASS_ACTIVE_PLAYING : BASS.BASS_ACTIVE_STOPPED;
            at = new long[events.length];
            double seconds = 0, perTick = 0.5 / ppqn;
            long last = 0, stop = 0;
            for (int i = 0; i < events.length; i++) {
                seconds += (events[i].tick - last) * perTick;
                last = events[i].tick;
                at[i] = Math.round(seconds * freq);
                if (events[i].event == 62) perTick = events[i].param / 1e6 / ppqn;
                stop = at[i];
            }
            end = stop;
        }

        @Override
        long length() {
            return live ? -1 : end;
        }

        @Override
        int produce(float[] out, int frames) throws Exception {
            java.util.Arrays.fill(out, 0, frames * chans, 0);
            if (live) return frames;
            // With BASS_MIDI_DECAYEND the stream runs exactly one second (freq frames) past the
            // last event, whereas BASSMIDI keeps going until the sound has decayed.
            long stop = end + ((flags & BASS_MIDI_DECAYEND) != 0 ? freq : 0);
            frames = (int) Math.max(0, Math.min(frames, stop - pos));
            for (; next < events.length && at[next] < pos + frames; next++) dispatch(events[next], at[next]);
            if (bytes.length < frames * 8) bytes = new byte[frames * 8];
            for (Object[] synth : synths.values()) {
                AudioInputStream in = (AudioInputStream) synth[1];
                if (in == null) continue;
                int got = 0;
                for (int n; got < frames * 8 && (n = in.read(bytes, got, frames * 8 - got)) > 0; ) got += n;
                ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < got / 4; i++) out[i] += b.getFloat(i * 4);
            }
            return frames;
        }

        @Override
        boolean seek(long frame) {
            if (live) return true;
            if (frame > end) return false;
            close();
            java.util.Arrays.fill(font, 0);
            pos = frame;
            for (next = 0; next < events.length && at[next] < frame; next++) {
                if (events[next].event != 1) dispatch(events[next], -1);
            }
            return true;
        }

        @Override
        void close() {
            for (Object[] synth : synths.values()) ((Synthesizer) synth[0]).close();
            synths.clear();
        }

        /** The synthesizer of the font entry that bank LSB selects, opened where the stream now is. */
        private Object[] synth(int lsb) {
            BASS_MIDI_FONTEX[] list = fonts != null ? fonts : defaultFonts;
            int entry = 0;
            for (int i = 0; i < list.length; i++) if (list[i].dbanklsb == lsb) entry = i;
            Object[] synth = synths.get(entry);
            if (synth != null || live) return synth;
            synth = new Object[2];
            synths.put(entry, synth);
            try {
                Synthesizer s = MidiSystem.getSynthesizer();
                Map<String, Object> info = new HashMap<>();
                info.put("load default soundbank", false);
                info.put("max polyphony", Math.round(attribs.getOrDefault(BASS_ATTRIB_MIDI_VOICES, 64f)));
                AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_FLOAT, freq, 32, 2, 8, freq, false);
                synth[1] = Class.forName("com.sun.media.sound.AudioSynthesizer").getMethod("openStream", AudioFormat.class, Map.class)
                        .invoke(s, format, info);
                synth[0] = s;
                Font f = entry < list.length ? BASS.get(list[entry].font, Font.class) : null;
                if (f != null) s.loadAllInstruments(f.bank());
                for (int i = 0; i < next; i++) if (events[i].event != 1) send(synth, message(events[i]), -1);
            } catch (Exception | LinkageError e) {
                synth[1] = null;
            }
            return synth;
        }

        private void send(Object[] synth, List<MidiMessage> messages, long frame) {
            if (synth == null || synth[0] == null) return;
            try {
                Receiver r = ((Synthesizer) synth[0]).getReceiver();
                for (MidiMessage m : messages) r.send(m, frame < 0 ? -1 : (frame - pos) * 1_000_000L / freq + ((Synthesizer) synth[0]).getMicrosecondPosition());
            } catch (Exception ignored) {
            }
        }

        void dispatch(BASS_MIDI_EVENT e, long frame) {
            int ch = e.chan & 15;
            if (e.event == 70) font[ch] = e.param;
            if (e.event == 6) drums[ch] = e.param != 0;
            if (e.event == 10) bank[ch] = e.param;
            List<MidiMessage> messages = message(e);
            if (e.event == 1) send(synth(font[ch]), messages, frame);
            else {
                if (e.event == 70) synth(e.param);
                for (Object[] synth : synths.values()) send(synth, messages, frame);
            }
        }

        private List<MidiMessage> message(BASS_MIDI_EVENT e) {
            List<MidiMessage> list = new ArrayList<>();
            int ch = e.chan & 15, p = e.param;
            int[] controls = {11, 1, 12, 7, 13, 10, 20, 5, 23, 91, 24, 93, 25, 74, 26, 71, 27, 72, 28, 73, 29, 75, 80, 76, 81, 77, 82, 78};
            try {
                switch (e.event) {
                    case 1 -> list.add(new ShortMessage((p >> 8 & 0xff) > 0 ? ShortMessage.NOTE_ON : ShortMessage.NOTE_OFF, ch, p & 0x7f, Math.max(0, Math.min(127, p >> 8 & 0xff))));
                    case 2 -> list.add(new ShortMessage(ShortMessage.PROGRAM_CHANGE, ch, p & 0x7f, 0));
                    case 4 -> list.add(new ShortMessage(ShortMessage.PITCH_BEND, ch, p & 0x7f, p >> 7 & 0x7f));
                    case 5 -> {
                        list.add(new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, 101, 0));
                        list.add(new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, 100, 0));
                        list.add(new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, 6, Math.min(127, p)));
                    }
                    case 6, 10 -> list.add(new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, 0, drums[ch] ? 120 : Math.min(127, bank[ch])));
                    case 16 -> list.add(new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, 120, 0));
                    case 19 -> list.add(new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, 65, p > 0 ? 127 : 0));
                    default -> {
                        for (int i = 0; i < controls.length; i += 2) {
                            if (controls[i] == e.event) list.add(new ShortMessage(ShortMessage.CONTROL_CHANGE, ch, controls[i + 1], Math.max(0, Math.min(127, p))));
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            return list;
        }
    }
}
