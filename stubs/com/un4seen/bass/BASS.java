/*
 * Mimics the BASS API in Java with no sound device. Every public call takes LOCK and finds its
 * object in one handle table, and error codes are kept per thread. Samples flow through Chan.read
 * in this order: produce, effects, volume, the recent buffer of 4096 frames, encoders, then
 * position syncs.
 */
package com.un4seen.bass;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for Un4seen's BASS 2.4 (a native library; this is its Java binding's API, with the members the program
 * calls). Channels live in a thread-safe handle table with per-thread error codes; decoding streams, mixers and MIDI
 * streams make float samples when read. Files decode through javax.sound.sampled (WAV, AIFF; MP3, Ogg Vorbis and FLAC
 * through the mp3spi, vorbisspi and jflac providers). There is no sound device: a playing channel renders and drops
 * its data as the clock goes on, so its position, levels, FFT, syncs and encoders behave as if it were heard.
 */
public class BASS {
    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_POSITION = 7;
    public static final int BASS_ERROR_ALREADY = 14;
    public static final int BASS_ERROR_ILLTYPE = 19;
    public static final int BASS_ERROR_ILLPARAM = 20;
    public static final int BASS_ERROR_NOTAVAIL = 37;
    public static final int BASS_ERROR_DECODE = 38;
    public static final int BASS_ERROR_FILEFORM = 41;
    public static final int BASS_ERROR_ENDED = 45;
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;
    public static final int BASS_ATTRIB_FREQ = 1;
    public static final int BASS_ATTRIB_BUFFER = 13;
    public static final int BASS_ATTRIB_VOLDSP = 19;
    public static final int BASS_DATA_FFT4096 = 0x80000004;
    public static final int BASS_LEVEL_MONO = 1;
    public static final int BASS_LEVEL_RMS = 4;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_SAMPLE_FLOAT = 0x100;
    public static final int BASS_STREAM_AUTOFREE = 0x40000;
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_SYNC_POS = 0;
    public static final int BASS_SYNC_ONETIME = 0x80000000;

    public static class Asset {
        public AssetManager manager;
        public String file;

        public Asset(AssetManager manager, String file) {
            this.manager = manager;
            this.file = file;
        }
    }

    public static class FloatValue {
        public float value;
    }

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class Utils {
        public static int MAKEWORD(int a, int b) {
            return (a & 0xff) | ((b & 0xff) << 8);
        }
    }

    // ---- handle table and errors (every call holds LOCK) ----
    static final Object LOCK = new Object();
    private static final Map<Integer, Object> handles = new HashMap<>();
    private static final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> 0);
    private static int nextHandle = 0x10001;
    private static boolean initialized;

    static int err(int code) {
        error.set(code);
        return 0;
    }

    static boolean fail(int code) {
        error.set(code);
        return false;
    }

    static boolean ok() {
        error.set(BASS_OK);
        return true;
    }

    static int add(Object item) {
        int handle = nextHandle++;
        handles.put(handle, item);
        if (item instanceof Chan) ((Chan) item).handle = handle;
        ok();
        return handle;
    }

    static <T> T get(int handle, Class<T> type) {
        Object item = handles.get(handle);
        if (type.isInstance(item)) {
            ok();
            return type.cast(item);
        }
        err(BASS_ERROR_HANDLE);
        return null;
    }

    static void remove(int handle) {
        handles.remove(handle);
    }

    /** A channel: it makes interleaved float frames at freq Hz when read; positions count frames. */
    abstract static class Chan {
        int handle, freq = 44100, chans = 2, flags;
        long pos;
        int state = BASS_ACTIVE_STOPPED;
        boolean ended;
        float volume = 1;
        long clockFrame, clockNanos;
        final Map<Integer, Float> attribs = new HashMap<>();
        final List<BASS_FX.Fx> fx = new ArrayList<>();
        final List<Object[]> syncs = new ArrayList<>();
        final List<BASSenc.Enc> encoders = new ArrayList<>();
        final float[] recent = new float[4096 * 2];
        int recentAt;
        boolean catching;
        BASSmix.Mixer mixer;

        /** Makes up to frames frames into buf; fewer once the channel's data ends. */
        abstract int produce(float[] buf, int frames) throws Exception;

        long length() {
            return -1;
        }

        boolean seek(long frame) {
            pos = frame;
            return true;
        }

        void close() {
        }

        boolean decode() {
            return (flags & BASS_STREAM_DECODE) != 0;
        }

        int bytesPerFrame() {
            return chans * ((flags & BASS_SAMPLE_FLOAT) != 0 ? 4 : 2);
        }

        int read(float[] buf, int frames) {
            for (Object[] sync : syncs) {
                long at = (Long) sync[0];
                if (at > pos && at < pos + frames) frames = (int) (at - pos);
            }
            int made;
            try {
                made = produce(buf, frames);
            } catch (Exception e) {
                made = 0;
            }
            if (made < frames) ended = true;
            for (BASS_FX.Fx effect : new ArrayList<>(fx)) effect.apply(this, buf, made);
            for (int i = 0; i < made * chans; i++) buf[i] *= volume;
            for (int i = 0; i < made; i++, recentAt = (recentAt + 1) % 4096) {
                recent[recentAt * 2] = buf[i * chans];
                recent[recentAt * 2 + 1] = buf[i * chans + chans - 1];
            }
            for (BASSenc.Enc enc : encoders) enc.write(buf, made, chans);
            long from = pos;
            pos += made;
            for (Object[] sync : new ArrayList<>(syncs)) {
                long at = (Long) sync[0];
                if (at <= pos && (at > from || (Boolean) sync[3])) {
                    if ((Boolean) sync[3]) syncs.remove(sync);
                    ((SYNCPROC) sync[1]).SYNCPROC((Integer) sync[4], handle, 0, sync[2]);
                }
            }
            return made;
        }

        /** A playing channel renders (and drops) what the clock says was heard since last time. */
        void catchUp() {
            if (decode() || state != BASS_ACTIVE_PLAYING || catching) return;
            catching = true;
            long due = clockFrame + (System.nanoTime() - clockNanos) * freq / 1_000_000_000L;
            float[] buf = new float[1024 * chans];
            while (pos < due && state == BASS_ACTIVE_PLAYING) {
                if (read(buf, (int) Math.min(1024, due - pos)) == 0) {
                    state = BASS_ACTIVE_STOPPED;
                }
            }
            catching = false;
        }

        void restartClock() {
            clockFrame = pos;
            clockNanos = System.nanoTime();
        }

        /** The last frames heard (playing channels and mixer sources) or the next ones (decoding channels). */
        float[] window(int frames, boolean consume) {
            float[] out = new float[frames * 2];
            if (consume) {
                float[] buf = new float[frames * chans];
                int n = read(buf, frames);
                if (n < frames) out = new float[Math.max(1, n) * 2];
                for (int i = 0; i < n; i++) {
                    out[i * 2] = buf[i * chans];
                    out[i * 2 + 1] = buf[i * chans + chans - 1];
                }
            } else {
                catchUp();
                for (int i = 0; i < frames; i++) {
                    int at = ((recentAt - frames + i) % 4096 + 4096) % 4096;
                    out[i * 2] = recent[at * 2];
                    out[i * 2 + 1] = recent[at * 2 + 1];
                }
            }
            return out;
        }

        boolean consumes() {
            return decode() && mixer == null;
        }
    }

    /** A file decoded to 16-bit PCM through javax.sound.sampled; seeking back reopens it. */
    static class FileStream extends Chan {
        private final Callable<InputStream> source;
        private AudioInputStream in;
        private long frames = -1;
        private byte[] bytes = new byte[0];

        FileStream(Callable<InputStream> source, int flags) throws Exception {
            this.source = source;
            this.flags = flags;
            open();
            frames = in.getFrameLength();
            if (frames < 0) {
                long count = 0;
                byte[] skip = new byte[65536];
                for (int n; (n = in.read(skip)) >= 0; ) count += n; // 0 = not decoded yet (vorbisspi)
                frames = count / (chans * 2);
                open();
            }
        }

        private void open() throws Exception {
            if (in != null) in.close();
            AudioInputStream raw = AudioSystem.getAudioInputStream(new BufferedInputStream(source.call(), 1 << 16));
            AudioFormat format = raw.getFormat();
            AudioFormat pcm = new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false);
            in = format.matches(pcm) ? raw : AudioSystem.getAudioInputStream(pcm, raw);
            freq = Math.round(format.getSampleRate());
            chans = format.getChannels();
            pos = 0;
        }

        @Override
        int produce(float[] buf, int count) throws Exception {
            int need = count * chans * 2, got = 0;
            if (bytes.length < need) bytes = new byte[need];
            for (int n; got < need && (n = in.read(bytes, got, need - got)) >= 0; ) got += n;
            int made = got / (chans * 2);
            for (int i = 0; i < made * chans; i++) buf[i] = (short) ((bytes[i * 2] & 0xff) | (bytes[i * 2 + 1] << 8)) / 32768f;
            return made;
        }

        @Override
        long length() {
            return frames;
        }

        @Override
        boolean seek(long frame) {
            if (frame > frames) return false;
            try {
                if (frame < pos) open();
                float[] skip = new float[4096 * chans];
                while (pos < frame) pos += produce(skip, (int) Math.min(4096, frame - pos));
                ended = false;
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        void close() {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    static Chan chan(int handle) {
        return get(handle, Chan.class);
    }

    /** Frees a channel: it leaves its mixer, a mixer lets its sources go, encoders are finished. */
    static boolean free(int handle) {
        Chan c = chan(handle);
        if (c == null) return false;
        if (c.mixer != null) c.mixer.detach(c);
        if (c instanceof BASSmix.Mixer) ((BASSmix.Mixer) c).detachAll();
        for (BASSenc.Enc enc : c.encoders) enc.close();
        for (BASS_FX.Fx effect : c.fx) remove(effect.handle);
        c.close();
        remove(handle);
        return ok();
    }

    /**
     * device, freq and flags are ignored and no output is opened, so this fails only when already
     * initialized; BASS would open that device at that rate.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        synchronized (LOCK) {
            if (initialized) return fail(BASS_ERROR_ALREADY);
            initialized = true;
            return ok();
        }
    }

    public static boolean BASS_Free() {
        synchronized (LOCK) {
            for (Object item : new ArrayList<>(handles.values())) {
                if (item instanceof Chan && handles.containsValue(item)) free(((Chan) item).handle);
            }
            initialized = false;
            return ok();
        }
    }

    public static int BASS_ErrorGetCode() {
        return error.get();
    }

    /**
     * A name containing "flac" succeeds without loading anything, and any other name fails; BASS
     * loads the given plugin file.
     */
    public static int BASS_PluginLoad(String file, int flags) {
        synchronized (LOCK) {
            // FLAC decoding is built in (jflac); other plugins have no stand-in.
            return file.contains("flac") ? add(file) : err(BASS_ERROR_FILEOPEN);
        }
    }

    /**
     * The handle is ignored and every plugin is dropped, whereas BASS frees only the given plugin,
     * or all of them for 0.
     */
    public static boolean BASS_PluginFree(int handle) {
        synchronized (LOCK) {
            handles.values().removeIf(item -> item instanceof String);
            return ok();
        }
    }

    static int createFile(Callable<InputStream> source, int flags) {
        try {
            FileStream stream = new FileStream(source, flags);
            synchronized (LOCK) {
                stream.state = stream.decode() ? BASS_ACTIVE_PLAYING : BASS_ACTIVE_STOPPED;
                return add(stream);
            }
        } catch (java.io.FileNotFoundException e) {
            return err(BASS_ERROR_FILEOPEN);
        } catch (Exception e) {
            return err(BASS_ERROR_FILEFORM);
        }
    }

    /**
     * offset and length are ignored, so the whole file is read; BASS would start at offset and
     * stop after length bytes.
     */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        return createFile(() -> new FileInputStream(new File(file)), flags);
    }

    /**
     * offset is applied but length is ignored, unlike BASS, which reads only length bytes when
     * length is not 0.
     */
    public static int BASS_StreamCreateFile(ParcelFileDescriptor file, long offset, long length, int flags) {
        return createFile(() -> {
            FileInputStream in = new FileInputStream(file.getFileDescriptor());
            in.getChannel().position(offset);
            // the descriptor belongs to the caller: reopening must not close it
            return new java.io.FilterInputStream(in) {
                @Override
                public void close() {
                }
            };
        }, flags);
    }

    public static boolean BASS_StreamFree(int handle) {
        synchronized (LOCK) {
            return free(handle);
        }
    }

    public static boolean BASS_ChannelFree(int handle) {
        return BASS_StreamFree(handle);
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return false;
            if (c.decode()) return fail(BASS_ERROR_DECODE);
            c.catchUp();
            if (restart) c.seek(0);
            c.state = BASS_ACTIVE_PLAYING;
            c.restartClock();
            return ok();
        }
    }

    public static boolean BASS_ChannelStop(int handle) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return false;
            c.catchUp();
            c.state = BASS_ACTIVE_STOPPED;
            c.ended = c.decode();
            return ok();
        }
    }

    public static boolean BASS_ChannelPause(int handle) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return false;
            c.catchUp();
            if (c.state != BASS_ACTIVE_PLAYING) return fail(24);
            c.state = BASS_ACTIVE_PAUSED;
            return ok();
        }
    }

    public static int BASS_ChannelIsActive(int handle) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return BASS_ACTIVE_STOPPED;
            c.catchUp();
            if (c.decode()) return c.ended || (c.length() >= 0 && c.pos >= c.length()) ? 0 : BASS_ACTIVE_PLAYING;
            return c.state;
        }
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return false;
            if ((attrib & 0xff0000) == 0x10000) return BASS_FX.setTempo(c, attrib, value);
            // Only VOLDSP changes the samples; other attributes, such as BASS_ATTRIB_VOL or
            // BASS_ATTRIB_FREQ, are only stored, whereas BASS applies them to the output.
            if (attrib == BASS_ATTRIB_VOLDSP) c.volume = value;
            c.attribs.put(attrib, value);
            return ok();
        }
    }

    public static boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return false;
            // FREQ always reads the stream's own rate, even after a value was set for it.
            value.value = attrib == BASS_ATTRIB_FREQ ? c.freq : c.attribs.getOrDefault(attrib, 0f);
            return ok();
        }
    }

    /**
     * mode is ignored and the result is always in bytes, unlike BASS, which honours other modes.
     */
    public static long BASS_ChannelGetLength(int handle, int mode) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return -1;
            if (c.length() < 0) return err(BASS_ERROR_NOTAVAIL) - 1;
            return c.length() * c.bytesPerFrame();
        }
    }

    /**
     * mode is ignored here too, so the result is always in bytes.
     */
    public static long BASS_ChannelGetPosition(int handle, int mode) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return -1;
            c.catchUp();
            return c.pos * c.bytesPerFrame();
        }
    }

    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return false;
            c.catchUp();
            if (pos < 0 || !c.seek(pos / c.bytesPerFrame())) return fail(BASS_ERROR_POSITION);
            c.ended = false;
            c.restartClock();
            return ok();
        }
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            return c == null ? -1 : (double) (pos / c.bytesPerFrame()) / c.freq;
        }
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            return c == null ? -1 : (long) Math.floor(pos * c.freq) * c.bytesPerFrame();
        }
    }

    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            return c == null ? -1 : getData(c, buffer, length, c.consumes());
        }
    }

    /**
     * A negative length always gives FFT bins of a 4096-sample window, whatever the FFT flag,
     * where BASS sizes the FFT by the flag. Sample data from a playing channel that isn't decoding
     * fails with NOTAVAIL, where BASS returns its buffered data.
     */
    static int getData(Chan c, ByteBuffer buffer, int length, boolean consume) {
        if (length < 0) {
            float[] bins = BASS_FX.fft(c.window(4096, consume));
            for (int i = 0; i < bins.length; i++) buffer.putFloat(i * 4, bins[i]);
            return bins.length * 4;
        }
        boolean flt = (c.flags & BASS_SAMPLE_FLOAT) != 0;
        if (!consume) return err(BASS_ERROR_NOTAVAIL) - 1;
        if (c.decode() && (c.ended || (c.length() >= 0 && c.pos >= c.length()))) return err(BASS_ERROR_ENDED) - 1;
        float[] buf = new float[length / c.bytesPerFrame() * c.chans];
        int made = c.read(buf, length / c.bytesPerFrame()) * c.chans;
        for (int i = 0; i < made; i++) {
            if (flt) buffer.putFloat(i * 4, buf[i]);
            else buffer.putShort(i * 2, (short) Math.max(-32768, Math.min(32767, buf[i] * 32768)));
        }
        return made * (flt ? 4 : 2);
    }

    public static int BASS_ChannelGetLevel(int handle) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            return c == null ? -1 : level(c, false);
        }
    }

    static int level(Chan c, boolean consume) {
        float[] w = c.window(c.freq / 50, consume);
        float left = 0, right = 0;
        for (int i = 0; i < w.length; i += 2) {
            left = Math.max(left, Math.abs(w[i]));
            right = Math.max(right, Math.abs(w[i + 1]));
        }
        return Math.min(32768, (int) (left * 32768)) | Math.min(32768, (int) (right * 32768)) << 16;
    }

    public static boolean BASS_ChannelGetLevelEx(int handle, float[] levels, float length, int flags) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            return c != null && levelEx(c, levels, length, flags, c.consumes());
        }
    }

    static boolean levelEx(Chan c, float[] levels, float length, int flags, boolean consume) {
        float[] w = c.window(Math.max(1, Math.min(consume ? Integer.MAX_VALUE : 4096, Math.round(length * c.freq))), consume);
        boolean mono = (flags & BASS_LEVEL_MONO) != 0, rms = (flags & BASS_LEVEL_RMS) != 0;
        int outs = mono ? 1 : c.chans;
        for (int ch = 0; ch < outs; ch++) {
            double sum = 0, peak = 0;
            for (int i = 0; i < w.length; i += 2) {
                double v = mono ? (w[i] + w[i + 1]) / 2 : w[i + Math.min(ch, 1)];
                sum += v * v;
                peak = Math.max(peak, Math.abs(v));
            }
            levels[ch] = (float) (rms ? Math.sqrt(sum / (w.length / 2)) : peak);
        }
        return ok();
    }

    /**
     * Only position syncs are kept; BASS also has end, slide and other sync types, which fail here
     * with ILLTYPE.
     */
    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return 0;
            if ((type & 0xffffff) != BASS_SYNC_POS) return err(BASS_ERROR_ILLTYPE);
            int sync = add(new Object());
            c.syncs.add(new Object[] {param / c.bytesPerFrame(), proc, user, (type & BASS_SYNC_ONETIME) != 0, sync});
            return sync;
        }
    }

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return 0;
            if ((type & ~0x1f) != 0x10000) return err(BASS_ERROR_ILLTYPE);
            BASS_FX.Fx effect = new BASS_FX.Fx(type);
            c.fx.add(effect);
            return effect.handle = add(effect);
        }
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fx) {
        synchronized (LOCK) {
            Chan c = chan(handle);
            BASS_FX.Fx effect = get(fx, BASS_FX.Fx.class);
            if (c == null || effect == null || !c.fx.remove(effect)) return fail(BASS_ERROR_HANDLE);
            remove(fx);
            return ok();
        }
    }

    public static boolean BASS_FXSetParameters(int handle, Object params) {
        synchronized (LOCK) {
            BASS_FX.Fx effect = get(handle, BASS_FX.Fx.class);
            return effect != null && (effect.set(params) ? ok() : fail(BASS_ERROR_ILLPARAM));
        }
    }

    public static boolean BASS_FXReset(int handle) {
        synchronized (LOCK) {
            Object item = handles.get(handle);
            if (item instanceof Chan) for (BASS_FX.Fx effect : ((Chan) item).fx) effect.reset();
            else if (item instanceof BASS_FX.Fx) ((BASS_FX.Fx) item).reset();
            else return fail(BASS_ERROR_HANDLE);
            return ok();
        }
    }
}
