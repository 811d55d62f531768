/*
 * Checks that reloading a track list holding a text file and a sound font skips the text file and
 * fills the font's track with its presets. The font asset is copied into the activity's cache so
 * it can be handed to the loader as a file URI, the same way a picked font is.
 */
package app.audio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;

import app.tracks.Track;
import app.tracks.TrackList;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundFontLoaderTest {

    @Test
    public void aSoundFontsPresetsBecomeItsTracksInstrumentsAndDrumKits() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File font = new File(activity.getCacheDir(), "gm.sf2");
        try (var in = activity.getAssets().open("midi/default.sf2")) {
            Files.copy(in, font.toPath());
        }
        // A text file picked as a font, its first 16 bytes being 8 two-byte UTF-8 letters, is
        // passed over and the fonts after it still load.
        File text = new File(activity.getCacheDir(), "notes.txt");
        Files.writeString(text.toPath(), "\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df\u00e9 text");
        TrackList fonts = new TrackList();
        fonts.clearTracks();
        fonts.putTrack(new Track("Text", Uri.fromFile(text).toString(), "notes.txt"));
        Track track = new Track("GM", Uri.fromFile(font).toString(), "gm.sf2");
        fonts.putTrack(track);

        new SoundFontLoader(activity).reloadFonts(fonts);
        // Polls every 25 ms, up to 400 times or about 10 seconds, until all 8 drum kits are
        // listed.
        for (int i = 0; i < 400 && track.getDrumNotes().size() < 8; i++) Thread.sleep(25);

        // TimGM6mb: the 128 General MIDI programs in bank 0, eight to a category, and 8 drum
        // kits in bank 128, in order of bank and program, named as in the font
        assertEquals(136, track.getProgram());
        assertEquals(8, track.getNotesByType(0).size());
        assertEquals("Piano 1", track.getNotesByType(0).get(0).getName());
        // Category 9 holds programs 72 to 79, so its second entry is 73.
        assertEquals(73, track.getNotesByType(9).get(1).getProgram());
        assertEquals("Flute TB", track.getNotesByType(9).get(1).getName());
        assertEquals("Standard", track.getDrumNotes().get(0).getName());
        assertEquals(128, track.getDrumNotes().get(7).getBank());
    }
}
