/*
 * Loads soundfonts for the tracks of a TrackList through BASSMIDI and sets them as the default
 * fonts for MIDI streams. reloadFonts starts a thread that frees the fonts opened last time and
 * opens each track's font, using the bundled default when a track has no path. It reads each
 * font's presets into its track and then registers every opened font in its own bank slot. addFont
 * checks a picked file, stores a Track built from it in the score board and triggers a reload. The
 * handle list is shared across threads, so the methods that touch it are synchronized on the
 * loader.
 */
package app.audio;

import app.io.FileAccess;

import android.app.Activity;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.tracks.Track;
import app.tracks.TrackList;
import app.dialog.DialogManager;
import game.Game;
import text.Localization;

public class SoundFontLoader {
    private final Activity activity;
    /**
     * Handles opened by the last load; releaseFonts frees them before the next load opens new
     * ones.
     */
    private final List<Integer> fontHandles = new ArrayList<>();

    public SoundFontLoader(Activity activity) {
        this.activity = activity;
    }

    private void loadPresets(Track track, int trackIndex) {
        BASSMIDI.BASS_MIDI_FONTINFO info = new BASSMIDI.BASS_MIDI_FONTINFO();
        BASSMIDI.BASS_MIDI_FontGetInfo(track.getBank(), info);
        int[] presets = new int[info.presets];
        BASSMIDI.BASS_MIDI_FontGetPresets(track.getBank(), presets);
        track.clearNotes();
        track.setProgram(info.presets);
        track.setOffset(info.samsize);
        for (int i = 0; i < info.presets; i++) {
            // Each entry packs the preset in the low 16 bits and the bank above them; for example
            // 0x00800005 gives preset 5 in bank 128.
            int preset = presets[i] & 0xFFFF;
            int bank = presets[i] >> 16;
            String presetName = BASSMIDI.BASS_MIDI_FontGetPreset(track.getBank(), preset, bank);
            track.addNote(preset, bank, presetName, trackIndex);
        }
    }

    private void loadFonts(TrackList trackList) {
        loadFontsLocked(trackList);
    }

    private synchronized void loadFontsLocked(TrackList trackList) {
        try {
            releaseFonts();
            int count = 0;
            for (int i = 0; i < trackList.getTracks().size(); i++) {
                Track track = trackList.getTracks().get(i);
                int sfont = 0;
                if (track.hasNoPath()) {
                    sfont = BASSMIDI.BASS_MIDI_FontInit(new BASS.Asset(activity.getAssets(), "midi/default.sf2"), 0);
                } else {
                    try {
                        Uri uri = Uri.parse(track.getPath());
                        ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(uri, "r");
                        if (pfd != null && BassHelper.isSoundFontUri(uri, activity)) {
                            sfont = BASSMIDI.BASS_MIDI_FontInit(pfd, 0);
                        }
                    } catch (SecurityException e) {
                        // A track whose file can no longer be read is flagged and keeps bank 0, so
                        // it gets no presets and no font slot.
                        track.flag();
                    } catch (FileNotFoundException e) {
                        // File not found - bank stays 0
                    }
                }
                track.setBank(sfont);
                if (sfont != 0) {
                    fontHandles.add(sfont);
                    count++;
                    loadPresets(track, i);
                }
            }
            trackList.refreshIncomplete();
            // count equals the number of tracks left with a nonzero bank, and assignFontsToStream
            // uses it to size its array.
            assignFontsToStream(trackList, count);
        } catch (Exception e) {
            e.printStackTrace();
            DialogManager.showWarning(e.toString());
        }
    }

    private void assignFontsToStream(TrackList trackList, int count) {
        BASSMIDI.BASS_MIDI_FONTEX[] fonts = new BASSMIDI.BASS_MIDI_FONTEX[count];
        for (int i = 0; i < count; i++) {
            fonts[i] = new BASSMIDI.BASS_MIDI_FONTEX();
        }
        int index = 0;
        for (Track track : trackList.getTracks()) {
            // Tracks are walked in the same order as during loading, with zero banks skipped, so
            // slots run from 0 to count-1 in track order. Each track's slot is stored through
            // setDuration.
            if (track.getBank() == 0) continue;
            if (index >= count) break;
            fonts[index].font = track.getBank();
            // A source preset and bank of -1 map every preset of the font, and dbanklsb gives each
            // font its own bank LSB, so fonts that share preset numbers stay apart.
            fonts[index].spreset = -1;
            fonts[index].sbank = -1;
            fonts[index].dpreset = -1;
            fonts[index].dbank = 0;
            fonts[index].dbanklsb = index;
            track.setDuration(index);
            index++;
        }
        // Stream handle 0 sets BASSMIDI's default fonts, which streams created afterwards use.
        BASSMIDI.BASS_MIDI_StreamSetFonts(0, fonts, count | BASSMIDI.BASS_MIDI_FONT_EX);
    }

    private Track createFontEntry(int handle, Uri uri) {
        BASSMIDI.BASS_MIDI_FONTINFO info = new BASSMIDI.BASS_MIDI_FONTINFO();
        BASSMIDI.BASS_MIDI_FontGetInfo(handle, info);
        int trackIndex = Game.getProgress().getScoreBoard().getCurrentIndex();
        Track track = new Track(info.name, uri.toString(), FileAccess.getFileName(activity, uri));
        track.setBank(handle);
        loadPresets(track, trackIndex);
        return track;
    }

    public synchronized void releaseFonts() {
        for (Integer font : fontHandles) {
            BASSMIDI.BASS_MIDI_FontFree(font);
        }
        fontHandles.clear();
    }

    public synchronized boolean addFont(Uri sfPath) throws IOException {
        if (!Game.getProgress().getScoreBoard().isNameUnique(sfPath.toString(), true)) {
            DialogManager.showBanner(Localization.getString(254));
            // A duplicate name shows a banner but still returns true, while an invalid or
            // unreadable file returns false.
            return true;
        }
        if (!BassHelper.isSoundFontUri(sfPath, activity)) {
            DialogManager.showBanner(Localization.getString(253));
            return false;
        }
        ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(sfPath, "r");
        if (pfd == null) return false;
        int handle = BASSMIDI.BASS_MIDI_FontInit(pfd, 0);
        if (handle == 0) {
            DialogManager.showBanner(Localization.getString(251));
            pfd.close();
            return false;
        }
        Track track = createFontEntry(handle, sfPath);
        Game.getProgress().getScoreBoard().putTrack(track);
        DialogManager.showWarning(Localization.getString(250));
        // This handle only serves to read the font's name and presets. It is freed at once, and
        // the reload opens the font again from the stored path along with the other tracks.
        BASSMIDI.BASS_MIDI_FontFree(handle);
        reloadFonts(Game.getProgress().getScoreBoard());
        return true;
    }

    public void reloadFonts(TrackList trackList) {
        // Each call starts a new thread. Because loadFontsLocked is synchronized, overlapping
        // reloads run one after another, and the last to finish decides which fonts stay loaded.
        new Thread(() -> loadFonts(trackList)).start();
    }
}
