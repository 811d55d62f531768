/*
 * Builds a session with a track, a note, a named preset, automation and mixer settings, encodes it
 * with ConfigCodec and decodes it into a new session. It then checks that each of those values
 * came back unchanged.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.Session;
import app.model.SliderItem;
import app.timeline.Track;
import automation.Interval;
import org.junit.Test;
import stops.Stop;

public class ConfigCodecTest {

    @Test
    public void aProjectReadBackKeepsTracksNotesPresetsAutomationAndMixer() {
        Session source = new Session(null);
        source.tempo = 96;
        Track piano = new Track("Piano", 0);
        piano.getClipList().addClip(new SliderItem(960, 60, 480, 100));
        piano.getEffects().setPitchBendRange(12);
        // At 960, halfway along 0 to 1920, the value read back is checked to be 50, halfway
        // between 10 and 90.
        piano.getEffects().getChannel(4).addClip(new Interval(0, 1920, 10, 90));
        source.appendItem(piano);
        Stop lead = new Stop("Lead", 81, 0, 0);
        // Step 9 is controller 91, the reverb value, in Timing's order.
        lead.getSteps().setStep(9, 100);
        source.getPendingBlocks().add(lead);
        // The track's cursor points at index 1, the slot where the added preset is checked after
        // decoding.
        piano.setCursor(1);
        // Adding an entry makes a second mixer channel, so channel 1 exists and the count read
        // back is 2.
        source.getStats().addEntry(() -> { });
        source.getStats().setVolume(1, 0.5f);
        source.getStats().toggleMute(1);
        // Halfway along this envelope, at 480, the value read back is checked to be 8192, about
        // half of 16383.
        source.getStats().getChannel(1).getTrack().addClip(new Interval(0, 960, 16383, 0));

        Session copy = new Session(null);
        ConfigCodec.decode(copy, ConfigCodec.encode(source));

        assertEquals(96, copy.tempo);
        assertEquals(1, copy.itemCount());
        Track track = copy.itemAt(0);
        assertEquals("Piano", track.getName());
        SliderItem note = track.getClips().get(0);
        assertEquals(960, note.getStart());
        assertEquals(60, note.getTrack());
        assertEquals(480, note.getLength());
        assertEquals(100, note.getSpan());
        Stop preset = track.getEffectAt(copy);
        assertEquals("Lead", preset.getName());
        assertEquals(81, preset.getProgram());
        assertEquals(100, preset.getSteps().valueAt(9));
        assertEquals(12, track.getEffects().getLevelCount());
        assertEquals(50, track.getEffects().getChannel(4).valueAt(960, 0));
        assertEquals(2, copy.getStats().getCount());
        assertEquals(0.5f, copy.getStats().getChannel(1).getVolume(), 0f);
        assertTrue(copy.getStats().getChannel(1).isMuted());
        assertEquals(8192, copy.getStats().getChannel(1).getTrack().valueAt(480, 16383));
    }
}
