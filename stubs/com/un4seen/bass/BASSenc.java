package com.un4seen.bass;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for Un4seen's BASSenc (native encoder add-on of BASS): an encoder takes all the data its channel
 * makes. BASS_Encode_Start writes WAV files (BASS_ENCODE_PCM); command-line encoders have no stand-in.
 */
public class BASSenc {
    public static final int BASS_ENCODE_FP_16BIT = 4;
    public static final int BASS_ENCODE_FP_AUTO = 14;
    public static final int BASS_ENCODE_PCM = 64;
    public static final int BASS_ENCODE_AUTOFREE = 0x40000;

    public interface ENCODEPROC {
        void ENCODEPROC(int handle, int channel, ByteBuffer buffer, int length, Object user);
    }

    public interface ENCODEPROCEX {
        void ENCODEPROCEX(int handle, int channel, ByteBuffer buffer, int length, long offset, Object user);
    }

    /** An encoder on a channel; write gets the channel's float frames. */
    abstract static class Enc {
        BASS.Chan chan;
        int handle;

        abstract void write(float[] buf, int frames, int chans);

        abstract void finish() throws IOException;

        void close() {
            try {
                finish();
            } catch (IOException ignored) {
            }
        }

        static byte[] pcm16(float[] buf, int samples) {
            ByteBuffer b = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < samples; i++) b.putShort((short) Math.max(-32768, Math.min(32767, Math.round(buf[i] * 32767))));
            return b.array();
        }
    }

    /** A WAV file: 32-bit float from a float channel unless 16-bit is asked for. */
    static class Wav extends Enc {
        final RandomAccessFile out;
        final boolean flt;
        long bytes;

        Wav(String file, BASS.Chan c, boolean flt) throws IOException {
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            this.flt = flt;
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            int bits = flt ? 32 : 16;
            h.put("RIFF".getBytes()).putInt(0).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) (flt ? 3 : 1))
                    .putShort((short) c.chans).putInt(c.freq).putInt(c.freq * c.chans * bits / 8)
                    .putShort((short) (c.chans * bits / 8)).putShort((short) bits).put("data".getBytes()).putInt(0);
            out.write(h.array());
        }

        @Override
        void write(float[] buf, int frames, int chans) {
            try {
                byte[] data;
                if (flt) {
                    ByteBuffer b = ByteBuffer.allocate(frames * chans * 4).order(ByteOrder.LITTLE_ENDIAN);
                    for (int i = 0; i < frames * chans; i++) b.putFloat(buf[i]);
                    data = b.array();
                } else data = pcm16(buf, frames * chans);
                out.write(data);
                bytes += data.length;
            } catch (IOException ignored) {
            }
        }

        @Override
        void finish() throws IOException {
            out.seek(4);
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) (36 + bytes)).array());
            out.seek(40);
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) bytes).array());
            out.close();
        }
    }

    /** Attaches an encoder to a channel; 0 if the channel is bad or the encoder could not start. */
    static int start(int handle, Encoder make) {
        synchronized (BASS.LOCK) {
            BASS.Chan c = BASS.chan(handle);
            if (c == null) return 0;
            try {
                Enc enc = make.create(c);
                enc.chan = c;
                c.encoders.add(enc);
                return enc.handle = BASS.add(enc);
            } catch (Exception | LinkageError e) {
                return BASS.err(BASS.BASS_ERROR_FILEOPEN);
            }
        }
    }

    interface Encoder {
        Enc create(BASS.Chan c) throws Exception;
    }

    public static int BASS_Encode_GetVersion() {
        return 0x02041100;
    }

    /**
     * The proc and user arguments are never used. BASSenc hands the encoded data to an ENCODEPROC
     * when one is given, but this stub only writes the WAV file.
     */
    public static int BASS_Encode_Start(int handle, String cmdline, int flags, ENCODEPROC proc, Object user) {
        if ((flags & BASS_ENCODE_PCM) == 0) return BASS.err(BASS.BASS_ERROR_NOTAVAIL);
        return start(handle, c -> new Wav(cmdline, c, (c.flags & BASS.BASS_SAMPLE_FLOAT) != 0 && (flags & 14) == 0));
    }

    /** With a channel handle stops all its encoders, with an encoder handle that one; files are complete after. */
    public static boolean BASS_Encode_Stop(int handle) {
        synchronized (BASS.LOCK) {
            BASS.Chan c = BASS.get(handle, BASS.Chan.class);
            Enc one = c == null ? BASS.get(handle, Enc.class) : null;
            if (c == null && one == null) return false;
            for (Enc enc : c != null ? new java.util.ArrayList<>(c.encoders) : java.util.List.of(one)) {
                enc.close();
                enc.chan.encoders.remove(enc);
                BASS.remove(enc.handle);
            }
            return BASS.ok();
        }
    }
}
