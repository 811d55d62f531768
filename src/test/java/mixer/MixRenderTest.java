package mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.audio.AudioRecorder;
import app.audio.Tone;
import app.audio2.AudioEntry;
import app.effects.EffectRegistry;
import app.model.Train;
import app.timeline.Clip;
import app.timeline.Track;
import com.badlogic.gdx.files.FileHandle;
import com.garmeto.mobile.android.AndroidLauncher;
import game.Game;
import input.InputState;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import session.Channel;

/** The mixer's mute, solo and volume and a bus's effect chain, heard in a WAV export. */
@RunWith(RobolectricTestRunner.class)
public class MixRenderTest {
	private AndroidLauncher launcher;

	/** RMS of the export while the tone plays; an export that ends before is silent there. */
	private double level() throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(AudioRecorder.recordToFile(1, true, launcher));
		// Two floats per frame: the export is read as stereo 32-bit little-endian floats.
		float[] samples = new float[(int) in.getFrameLength() * 2];
		ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(samples);
		double sum = 0;
		for (int i = 8820; i < Math.min(167580, samples.length); i++) sum += samples[i] * samples[i];
		return Math.sqrt(sum / (167580 - 8820));
	}

	@Test
	public void muteSoloVolumeAndEffectsChangeTheExport() throws Exception {
		launcher = Tone.launcher();
		// The two seconds of tone as the clip of an audio track on bus 1.
		InputState mixer = Game.getProgress().getStats();
		mixer.addEntry(() -> { });
		mixer.addEntry(() -> { });
		Track audio = new Track("Audio", 2);
		audio.setLockCount(1);
		audio.getClipManager().addClip(new Clip(new AudioEntry("song", new FileHandle("tone.wav")), 0, 0, 2_000_000));
		Game.getProgress().appendItem(audio);
		// itemCount() - 1 is the audio track just appended.
		Game.getRecords().addClip(new Train(0, 0, Game.getProgress().itemCount() - 1));

		// The mixer strip's Mute, Solo and fader of bus 1, and bus 2's Solo, as MixerTrack's buttons set them.
		double full = level();
		// A clearly audible baseline, so the near-silence checks below mean something.
		assertTrue(full > 0.1);
		mixer.toggleMute(1);
		assertTrue(level() < 0.001);
		mixer.toggleMute(1);
		mixer.toggleSolo(2);
		assertTrue(level() < 0.001);
		mixer.toggleSolo(2);
		mixer.setVolume(1, 0.5f);
		// Half the fader halves the RMS, within 5% of the full level.
		assertEquals(full / 2, level(), full * 0.05);
		// Fader back to 1, so the next checks measure only the effect.
		mixer.setVolume(1, 1);

		// An effect (a volume of a quarter) put on bus 1's chain and taken off again, as the effects screen does.
		Channel bus = mixer.getChannel(1);
		bus.add(EffectRegistry.create("volume", "0.25"));
		assertEquals(full / 4, level(), full * 0.05);
		// The volume effect is the chain's only entry, at index 0.
		bus.remove(0);
		assertEquals(full, level(), full * 0.05);
	}
}
