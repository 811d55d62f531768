package com.un4seen.bass;

import java.util.Arrays;

/**
 * Stand-in for Un4seen's BASS_FX (native effects add-on of BASS). Done in Java: tempo streams (tempo, pitch and rate
 * through a windowed overlap-add stretcher), the biquad filter, volume and volume-envelope effects, and the FFT that
 * BASS_ChannelGetData returns. Chorus, reverb, phaser, auto-wah, distortion, compressor and echo keep their
 * parameters and pass the sound on unchanged.
 */
public class BASS_FX {
    public static final int BASS_BFX_CHANALL = -1;
    public static final int BASS_BFX_BQF_LOWSHELF = 7;
    public static final int BASS_BFX_BQF_HIGHSHELF = 8;
    public static final int BASS_FX_BFX_VOLUME = 0x10003;
    public static final int BASS_FX_BFX_AUTOWAH = 0x10009;
    public static final int BASS_FX_BFX_PHASER = 0x1000B;
    public static final int BASS_FX_BFX_CHORUS = 0x1000D;
    public static final int BASS_FX_BFX_DISTORTION = 0x10010;
    public static final int BASS_FX_BFX_COMPRESSOR2 = 0x10011;
    public static final int BASS_FX_BFX_VOLUME_ENV = 0x10012;
    public static final int BASS_FX_BFX_BQF = 0x10013;
    public static final int BASS_FX_BFX_ECHO4 = 0x10014;
    public static final int BASS_FX_BFX_FREEVERB = 0x10016;
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_TEMPO_FREQ = 0x10002;

    public static class BASS_BFX_BQF {
        public int lFilter;
        public float fCenter, fGain, fBandwidth, fQ, fS;
        public int lChannel;
    }

    public static class BASS_BFX_FREEVERB {
        public float fDryMix, fWetMix, fRoomSize, fDamp, fWidth;
        public int lMode, lChannel;
    }

    public static class BASS_BFX_AUTOWAH {
        public float fDryMix, fWetMix, fFeedback, fRate, fRange, fFreq;
        public int lChannel;
    }

    public static class BASS_BFX_DISTORTION {
        public float fDrive, fDryMix, fWetMix, fFeedback, fVolume;
        public int lChannel;
    }

    public static class BASS_BFX_COMPRESSOR2 {
        public float fGain, fThreshold, fRatio, fAttack, fRelease;
        public int lChannel;
    }

    public static class BASS_BFX_ECHO4 {
        public float fDryMix, fWetMix, fFeedback, fDelay;
        public boolean bStereo;
        public int lChannel;
    }

    public static class BASS_BFX_CHORUS {
        public float fDryMix, fWetMix, fFeedback, fMinSweep, fMaxSweep, fRate;
        public int lChannel;
    }

    public static class BASS_BFX_PHASER {
        public float fDryMix, fWetMix, fFeedback, fRate, fRange, fFreq;
        public int lChannel;
    }

    public static class BASS_BFX_VOLUME {
        public float fVolume;
        public int lChannel;
    }

    public static class BASS_BFX_ENV_NODE {
        public double pos;
        public float val;
    }

    public static class BASS_BFX_VOLUME_ENV {
        public int lChannel;
        public int lNodeCount;
        public BASS_BFX_ENV_NODE[] pNodes;
        public boolean bFollow;
    }

    /**
     * BASS_FX_GetVersion returns a fixed number in this stub, whereas the real add-on reports the
     * version of the library that is actually loaded.
     */
    public static int BASS_FX_GetVersion() {
        return 0x02040c00;
    }

    /** An effect on a channel: its type, its parameter struct, and the biquad's state. */
    static class Fx {
        final int type;
        int handle;
        Object params;
        private final double[] z = new double[32];

        Fx(int type) {
            this.type = type;
        }

        boolean set(Object p) {
            String name = p.getClass().getSimpleName();
            boolean fits = switch (type) {
                case BASS_FX_BFX_BQF -> p instanceof BASS_BFX_BQF;
                case BASS_FX_BFX_VOLUME -> p instanceof BASS_BFX_VOLUME;
                case BASS_FX_BFX_VOLUME_ENV -> p instanceof BASS_BFX_VOLUME_ENV;
                default -> name.startsWith("BASS_BFX_");
            };
            if (fits) params = p;
            return fits;
        }

        void reset() {
            Arrays.fill(z, 0);
        }

        void apply(BASS.Chan c, float[] buf, int frames) {
            // The lChannel field of the volume and filter structs is never read, so every channel
            // is processed. BASS_FX applies these effects only to the channels that lChannel
            // selects.
            if (params instanceof BASS_BFX_VOLUME v) {
                for (int i = 0; i < frames * c.chans; i++) buf[i] *= v.fVolume;
            } else if (params instanceof BASS_BFX_VOLUME_ENV env && env.pNodes != null && env.lNodeCount > 0) {
                for (int i = 0; i < frames; i++) {
                    float gain = envelope(env, (double) (c.pos + i) / c.freq);
                    for (int ch = 0; ch < c.chans; ch++) buf[i * c.chans + ch] *= gain;
                }
            } else if (params instanceof BASS_BFX_BQF q) {
                biquad(q, c, buf, frames);
            }
        }

        private static float envelope(BASS_BFX_VOLUME_ENV env, double t) {
            BASS_BFX_ENV_NODE[] n = env.pNodes;
            int count = Math.min(env.lNodeCount, n.length);
            if (t <= n[0].pos) return n[0].val;
            for (int i = 1; i < count; i++) {
                if (t < n[i].pos) return (float) (n[i - 1].val + (n[i].val - n[i - 1].val) * (t - n[i - 1].pos) / (n[i].pos - n[i - 1].pos));
            }
            return n[count - 1].val;
        }

        /** RBJ audio-EQ-cookbook biquads, in the filter order of BASS_BFX_BQF_* (0 low-pass .. 8 high-shelf). */
        private void biquad(BASS_BFX_BQF p, BASS.Chan c, float[] buf, int frames) {
            double w = 2 * Math.PI * Math.min(p.fCenter, c.freq * 0.49) / c.freq, cos = Math.cos(w), sin = Math.sin(w);
            double a = Math.pow(10, p.fGain / 40), q = p.fQ > 0 ? p.fQ : 0.707;
            double alpha = p.fBandwidth > 0 ? sin * Math.sinh(Math.log(2) / 2 * p.fBandwidth * w / sin) : sin / (2 * q);
            if (p.lFilter >= 7) alpha = sin / 2 * Math.sqrt((a + 1 / a) * (1 / (p.fS > 0 ? p.fS : 1) - 1) + 2);
            double sq = 2 * Math.sqrt(a) * alpha;
            double[] k = switch (p.lFilter) {
                case 0 -> new double[] {(1 - cos) / 2, 1 - cos, (1 - cos) / 2, 1 + alpha, -2 * cos, 1 - alpha};
                case 1 -> new double[] {(1 + cos) / 2, -(1 + cos), (1 + cos) / 2, 1 + alpha, -2 * cos, 1 - alpha};
                case 2 -> new double[] {sin / 2, 0, -sin / 2, 1 + alpha, -2 * cos, 1 - alpha};
                case 3 -> new double[] {alpha, 0, -alpha, 1 + alpha, -2 * cos, 1 - alpha};
                case 4 -> new double[] {1, -2 * cos, 1, 1 + alpha, -2 * cos, 1 - alpha};
                case 5 -> new double[] {1 - alpha, -2 * cos, 1 + alpha, 1 + alpha, -2 * cos, 1 - alpha};
                case 6 -> new double[] {1 + alpha * a, -2 * cos, 1 - alpha * a, 1 + alpha / a, -2 * cos, 1 - alpha / a};
                case 7 -> new double[] {a * ((a + 1) - (a - 1) * cos + sq), 2 * a * ((a - 1) - (a + 1) * cos), a * ((a + 1) - (a - 1) * cos - sq),
                        (a + 1) + (a - 1) * cos + sq, -2 * ((a - 1) + (a + 1) * cos), (a + 1) + (a - 1) * cos - sq};
                default -> new double[] {a * ((a + 1) + (a - 1) * cos + sq), -2 * a * ((a - 1) + (a + 1) * cos), a * ((a + 1) + (a - 1) * cos - sq),
                        (a + 1) - (a - 1) * cos + sq, 2 * ((a - 1) - (a + 1) * cos), (a + 1) - (a - 1) * cos - sq};
            };
            // Only the first eight channels are filtered, because z holds four state values for
            // each of eight channels. With lChannel set to BASS_BFX_CHANALL, BASS_FX filters every
            // channel.
            for (int ch = 0; ch < Math.min(c.chans, 8); ch++) {
                int s = ch * 4;
                for (int i = 0; i < frames; i++) {
                    double x = buf[i * c.chans + ch];
                    double y = (k[0] * x + k[1] * z[s] + k[2] * z[s + 1] - k[4] * z[s + 2] - k[5] * z[s + 3]) / k[3];
                    z[s + 1] = z[s];
                    z[s] = x;
                    z[s + 3] = z[s + 2];
                    z[s + 2] = y;
                    buf[i * c.chans + ch] = (float) y;
                }
            }
        }
    }

    /** Magnitudes of a 4096-point FFT (Hann window) of the mono mix of stereo frames: 2048 values, 0..1. */
    static float[] fft(float[] stereo) {
        int n = 4096;
        double[] re = new double[n], im = new double[n];
        for (int i = 0; i < Math.min(n, stereo.length / 2); i++) {
            re[i] = (stereo[i * 2] + stereo[i * 2 + 1]) / 2 * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (n - 1)));
        }
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) j ^= bit;
            j ^= bit;
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double ang = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int j = 0; j < len / 2; j++) {
                    double wr = Math.cos(ang * j), wi = Math.sin(ang * j);
                    int u = i + j, v = i + j + len / 2;
                    double xr = re[v] * wr - im[v] * wi, xi = re[v] * wi + im[v] * wr;
                    re[v] = re[u] - xr;
                    im[v] = im[u] - xi;
                    re[u] += xr;
                    im[u] += xi;
                }
            }
        }
        float[] out = new float[n / 2];
        for (int i = 0; i < n / 2; i++) out[i] = (float) Math.min(1, Math.hypot(re[i], im[i]) * 4 / n);
        return out;
    }

    /** A decoding tempo stream over a source: speed and pitch change apart, by overlap-added Hann grains. */
    static class Tempo extends BASS.Chan {
        static final int GRAIN = 2048, HOP = GRAIN / 2;
        final BASS.Chan source;
        float tempo, pitch, rate;
        private float[] held = new float[0], acc = new float[0], ready = new float[0];
        private int count, readyCount;
        private double start;

        Tempo(BASS.Chan source, int flags) {
            this.source = source;
            this.flags = flags;
            freq = source.freq;
            chans = source.chans;
            rate = source.freq;
            state = BASS.BASS_ACTIVE_PLAYING;
        }

        @Override
        int produce(float[] out, int frames) {
            double speed = (1 + tempo / 100) * rate / freq, step = Math.pow(2, pitch / 12) * rate / freq;
            if (speed == 1 && step == 1 && readyCount == 0) return source.read(out, frames);
            int made = 0;
            while (made < frames) {
                if (readyCount == 0 && !grain(speed, step)) break;
                int n = Math.min(frames - made, readyCount);
                System.arraycopy(ready, 0, out, made * chans, n * chans);
                System.arraycopy(ready, n * chans, ready, 0, (readyCount - n) * chans);
                readyCount -= n;
                made += n;
            }
            return made;
        }

        /** Adds one grain read at the source position start, resampled by step; HOP output frames become ready. */
        private boolean grain(double speed, double step) {
            if (acc.length == 0) {
                acc = new float[GRAIN * chans];
                ready = new float[GRAIN * chans];
            }
            int need = (int) (GRAIN * step) + 2;
            int first = (int) start;
            if (first > 0) {
                int drop = Math.min(first, count);
                System.arraycopy(held, drop * chans, held, 0, (count - drop) * chans);
                count -= drop;
                start -= drop;
            }
            while (count < need + (int) start && !source.ended) {
                if (held.length < (count + 4096) * chans) held = Arrays.copyOf(held, (count + 4096) * chans * 2);
                float[] buf = new float[4096 * chans];
                int n = source.read(buf, 4096);
                System.arraycopy(buf, 0, held, count * chans, n * chans);
                count += n;
            }
            if ((int) start >= count) return false;
            for (int i = 0; i < GRAIN; i++) {
                double at = start + i * step;
                int k = (int) at;
                float win = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / GRAIN)), t = (float) (at - k);
                for (int ch = 0; ch < chans && k < count; ch++) {
                    float a = held[k * chans + ch], b = k + 1 < count ? held[(k + 1) * chans + ch] : a;
                    acc[i * chans + ch] += (a + (b - a) * t) * win;
                }
            }
            System.arraycopy(acc, 0, ready, 0, HOP * chans);
            System.arraycopy(acc, HOP * chans, acc, 0, (GRAIN - HOP) * chans);
            Arrays.fill(acc, (GRAIN - HOP) * chans, GRAIN * chans, 0);
            readyCount = HOP;
            start += HOP * speed;
            return true;
        }

        @Override
        long length() {
            return source.length();
        }

        @Override
        boolean seek(long frame) {
            count = readyCount = 0;
            start = 0;
            Arrays.fill(acc, 0);
            source.ended = false;
            if (!source.seek(frame)) return false;
            pos = frame;
            return true;
        }
    }

    static boolean setTempo(BASS.Chan c, int attrib, float value) {
        if (!(c instanceof Tempo t)) return BASS.fail(BASS.BASS_ERROR_ILLTYPE);
        if (attrib == BASS_ATTRIB_TEMPO) t.tempo = value;
        else if (attrib == BASS_ATTRIB_TEMPO_PITCH) t.pitch = value;
        else if (attrib == BASS_ATTRIB_TEMPO_FREQ) t.rate = value > 0 ? value : t.source.freq;
        else t.attribs.put(attrib, value);
        return BASS.ok();
    }

    public static int BASS_FX_TempoCreate(int chan, int flags) {
        synchronized (BASS.LOCK) {
            BASS.Chan source = BASS.chan(chan);
            if (source == null) return 0;
            if (!source.decode()) return BASS.err(BASS.BASS_ERROR_DECODE);
            return BASS.add(new Tempo(source, flags));
        }
    }
}
