/*
 * Renders the current progress through a ChannelPlayer into an audio file in the app cache and
 * returns that file, while a progress panel shows how far it has got and lets the user cancel.
 * recordToFile swaps the export panel for the progress panel, builds the player, attaches an MP3,
 * OGG, FLAC or PCM encoder to the player's main stream, then keeps reading that stream until it
 * goes inactive or a cancel arrives. Reading the stream is what feeds audio to the encoder. The
 * panel's cancel callback and isRunning share one static flag.
 */
package app.audio;

import app.dialog.DialogManager;
import app.route.RouteCursor;
import app.ui.ExportPanel;
import app.ui.ProgressPanel;
import audio.ChannelPlayer;
import game.Game;
import text.Localization;
import com.badlogic.gdx.math.MathUtils;

import android.app.Activity;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSenc;
import com.un4seen.bass.BASSenc_FLAC;
import com.un4seen.bass.BASSenc_MP3;
import com.un4seen.bass.BASSenc_OGG;

import java.io.File;
import java.nio.ByteBuffer;

public class AudioRecorder {

    /**
     * Cleared at the start of each recording, set only by the panel's cancel callback, and checked
     * by the read loop on every pass.
     */
    private static boolean cancelled;

    /**
     * Synchronized on the class, so a second call waits for the first to finish instead of
     * resetting the shared cancel flag in the middle of a run.
     */
    public static synchronized File recordToFile(int type, boolean useClips, Activity activity) {
        cancelled = false;

        DialogManager.closeByClass(ExportPanel.class);

        ProgressPanel panel = DialogManager.getInstance(ProgressPanel.class);
        panel.setProgress(0);
        panel.setCallback(AudioRecorder::requestCancel);
        DialogManager.show(panel);

        ChannelPlayer recorder = createEncoderSource(useClips);

        // The name ends in .mp3 for every format, and each call writes to this same cache path.
        File temp = new File(activity.getCacheDir(), "temp.mp3");

        int mixer = recorder.getMainStream();

        // 0 = MP3, 2 = OGG, 3 = FLAC, anything else = PCM
        int encoder;
        if (type == 0)
            encoder = BASSenc_MP3.BASS_Encode_MP3_StartFile(mixer,
                    "-b " + DialogManager.getInstance(ExportPanel.class).getBitrate(), BASSenc.BASS_ENCODE_FP_AUTO, temp.getPath());
        else if (type == 2)
            encoder = BASSenc_OGG.BASS_Encode_OGG_StartFile(mixer, null, BASSenc.BASS_ENCODE_FP_AUTO, temp.getPath());
        else if (type == 3)
            encoder = BASSenc_FLAC.BASS_Encode_FLAC_StartFile(mixer, null, BASSenc.BASS_ENCODE_FP_16BIT, temp.getPath());
        else
            encoder = BASSenc.BASS_Encode_Start(mixer, temp.getPath(), BASSenc.BASS_ENCODE_PCM | BASSenc.BASS_ENCODE_AUTOFREE, null, null);

        // A failed encoder start only shows a banner with the BASS error code; the read loop below
        // still runs.
        if (encoder == 0) {
            DialogManager.showBanner(Localization.getString(183) + "  (" + BASS.BASS_ErrorGetCode() + ")");
        }

        // Direct buffer, so BASS can write native data into it; its contents are discarded,
        // because only the act of reading matters here.
        ByteBuffer buffer = ByteBuffer.allocateDirect(4096);

        double lastUpdate = 0;
        double duration = (float) Game.getProgress().getProgressRatio();

        // Percent text is shown only for a duration of at least 600 seconds, since progress is
        // elapsed seconds divided by this value.
        panel.setShowPercent(duration >= 60 * 10);

        // Once a flush returns true, tempClosed stays set and the loop makes no more flush calls.
        boolean tempClosed = recorder.flush(true, true);

        while (BASS.BASS_ChannelIsActive(mixer) > 0 && !cancelled) {
            BASS.BASS_ChannelGetData(mixer, buffer, buffer.capacity());
            
            double elapsed = BASS.BASS_ChannelBytes2Seconds(mixer, BASS.BASS_ChannelGetPosition(mixer, 0));
            // Flushes at most once per two seconds of rendered audio: with lastUpdate 0, the first
            // one happens at elapsed 2.0, the next at 4.0 or later.
            if (!tempClosed && elapsed >= lastUpdate + 2) {
                lastUpdate = elapsed;
                if (recorder.flush(false, true))
                    tempClosed = true;
            }
            // Example: 90 seconds rendered of a 360-second duration gives 0.25; the clamp keeps
            // overshoot at 1.
            panel.setProgress(MathUtils.clamp((float) (elapsed / duration), 0, 1));
        }

        // The encoder is stopped before its source stream is freed.
        BASSenc.BASS_Encode_Stop(mixer);

        BASS.BASS_StreamFree(mixer);

        DialogManager.close(panel);

        return temp;
    }

    /**
     * Also true before any recording has started, because only a cancel request clears it.
     */
    public static boolean isRunning() {
        return !cancelled;
    }

    private static ChannelPlayer createEncoderSource(boolean useClips) {
        BASSenc.BASS_Encode_GetVersion();
        BASSenc_MP3.BASS_Encode_MP3_GetVersion();
        BASSenc_OGG.BASS_Encode_OGG_GetVersion();
        BASSenc_FLAC.BASS_Encode_FLAC_GetVersion();

        ChannelPlayer recorder = new ChannelPlayer(true);
        // The player walks the current progress, passing useClips through to the cursor.
        recorder.load(new RouteCursor(Game.getProgress(), false, useClips));

        return recorder;
    }

    private static void requestCancel() {
        cancelled = true;
    }
}
