package com.un4seen.bass;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Un4seen's BASSmix (native mixer add-on of BASS): mixers sum their sources, each scheduled at an
 * absolute mixer position for a length, resampled (linear) to the mixer's rate and spread to its channels.
 */
public class BASSmix {
    public static final int BASS_MIXER_NONSTOP = 0x20000;
    public static final int BASS_MIXER_CHAN_ABSOLUTE = 0x1000;

    static class Mixer extends BASS.Chan {
        final List<Source> sources = new ArrayList<>();
        private float[] tmp = new float[0];

        @Override
        int produce(float[] out, int frames) {
            Arrays.fill(out, 0, frames * chans, 0);
            if (tmp.length < frames * chans) tmp = new float[frames * chans];
            for (Source s : new ArrayList<>(sources)) {
                long from = Math.max(pos, s.start), to = Math.min(pos + frames, s.end);
                if (s.done || from >= to) continue;
                int got = s.pull(tmp, (int) (to - from), chans), at = (int) (from - pos) * chans;
                for (int i = 0; i < got * chans; i++) out[at + i] += tmp[i];
                if (got < to - from) {
                    s.done = true;
                    if ((s.flags & BASS.BASS_STREAM_AUTOFREE) != 0) BASS.free(s.chan.handle);
                }
            }
            // Returning frames whatever the sources do makes every mixer act as if it had
            // BASS_MIXER_NONSTOP and output silence with no active source. Without that flag a
            // BASSmix mixer stalls instead.
            return frames;
        }

        @Override
        boolean seek(long frame) {
            pos = frame;
            return true;
        }

        void detach(BASS.Chan c) {
            sources.removeIf(s -> s.chan == c);
            c.mixer = null;
        }

        void detachAll() {
            for (Source s : new ArrayList<>(sources)) detach(s.chan);
        }
    }

    /** One source in a mixer, with the state of its resampler. */
    static class Source {
        final BASS.Chan chan;
        final int flags;
        final long start, end;
        final double step;
        boolean done;
        private float[] held = new float[0];
        private int count;
        private double at;

        Source(BASS.Chan chan, int flags, long start, long end, int mixFreq) {
            this.chan = chan;
            this.flags = flags;
            this.start = start;
            this.end = end;
            this.step = (double) chan.freq / mixFreq;
        }

        int pull(float[] out, int frames, int outChans) {
            int sc = chan.chans;
            if (step == 1 && sc == outChans) return chan.read(out, frames);
            int made = 0;
            for (; made < frames; made++, at += step) {
                int k = (int) at;
                while (k + 1 >= count && !chan.ended) {
                    if (held.length < (count + 1024) * sc) held = Arrays.copyOf(held, (count + 1024) * sc * 2);
                    float[] buf = new float[1024 * sc];
                    int n = chan.read(buf, 1024);
                    System.arraycopy(buf, 0, held, count * sc, n * sc);
                    count += n;
                }
                if (k >= count) break;
                float t = (float) (at - k);
                for (int c = 0; c < outChans; c++) {
                    int ch = Math.min(c, sc - 1);
                    float a = held[k * sc + ch], b = k + 1 < count ? held[(k + 1) * sc + ch] : a;
                    out[made * outChans + c] = a + (b - a) * t;
                }
            }
            int drop = Math.min((int) at, count);
            System.arraycopy(held, drop * sc, held, 0, (count - drop) * sc);
            count -= drop;
            at -= drop;
            return made;
        }
    }

    public static int BASS_Mixer_StreamCreate(int freq, int chans, int flags) {
        synchronized (BASS.LOCK) {
            Mixer mixer = new Mixer();
            mixer.freq = freq;
            mixer.chans = chans;
            mixer.flags = flags;
            mixer.state = mixer.decode() ? BASS.BASS_ACTIVE_PLAYING : BASS.BASS_ACTIVE_STOPPED;
            return BASS.add(mixer);
        }
    }

    public static boolean BASS_Mixer_StreamAddChannel(int handle, int channel, int flags) {
        return BASS_Mixer_StreamAddChannelEx(handle, channel, flags & ~BASS_MIXER_CHAN_ABSOLUTE, 0, 0);
    }

    /**
     * Of the flags, only BASS_MIXER_CHAN_ABSOLUTE and BASS_STREAM_AUTOFREE have an effect here.
     * BASSmix also acts on others, such as BASS_MIXER_CHAN_PAUSE, BASS_MIXER_CHAN_DOWNMIX and
     * BASS_MIXER_CHAN_BUFFER.
     */
    public static boolean BASS_Mixer_StreamAddChannelEx(int handle, int channel, int flags, long start, long length) {
        synchronized (BASS.LOCK) {
            Mixer mixer = BASS.get(handle, Mixer.class);
            BASS.Chan c = BASS.chan(channel);
            if (mixer == null || c == null) return false;
            if (!c.decode() || c == mixer) return BASS.fail(BASS.BASS_ERROR_DECODE);
            if (c.mixer != null) c.mixer.detach(c);
            long from = start / mixer.bytesPerFrame() + ((flags & BASS_MIXER_CHAN_ABSOLUTE) != 0 ? 0 : mixer.pos);
            long to = length > 0 ? from + length / mixer.bytesPerFrame() : Long.MAX_VALUE;
            mixer.sources.add(new Source(c, flags, from, to, mixer.freq));
            c.mixer = mixer;
            return BASS.ok();
        }
    }

    public static int BASS_Mixer_StreamGetChannels(int handle, int[] channels, int count) {
        synchronized (BASS.LOCK) {
            Mixer mixer = BASS.get(handle, Mixer.class);
            if (mixer == null) return -1;
            if (channels == null) return mixer.sources.size();
            int n = Math.min(count, mixer.sources.size());
            for (int i = 0; i < n; i++) channels[i] = mixer.sources.get(i).chan.handle;
            return n;
        }
    }

    public static boolean BASS_Mixer_ChannelRemove(int handle) {
        synchronized (BASS.LOCK) {
            BASS.Chan c = BASS.chan(handle);
            if (c == null) return false;
            if (c.mixer == null) return BASS.fail(BASS.BASS_ERROR_HANDLE);
            int flags = c.mixer.sources.stream().filter(s -> s.chan == c).findFirst().map(s -> s.flags).orElse(0);
            c.mixer.detach(c);
            if ((flags & BASS.BASS_STREAM_AUTOFREE) != 0) BASS.free(handle);
            return BASS.ok();
        }
    }

    public static int BASS_Mixer_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        synchronized (BASS.LOCK) {
            BASS.Chan c = BASS.chan(handle);
            return c == null ? -1 : BASS.getData(c, buffer, length, false);
        }
    }

    public static int BASS_Mixer_ChannelGetLevel(int handle) {
        synchronized (BASS.LOCK) {
            BASS.Chan c = BASS.chan(handle);
            return c == null ? -1 : BASS.level(c, false);
        }
    }

    public static boolean BASS_Mixer_ChannelGetLevelEx(int handle, float[] levels, float length, int flags) {
        synchronized (BASS.LOCK) {
            BASS.Chan c = BASS.chan(handle);
            return c != null && BASS.levelEx(c, levels, length, flags, false);
        }
    }
}
