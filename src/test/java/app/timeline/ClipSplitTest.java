package app.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.GameApp;
import app.audio.Tone;
import app.audio2.AudioEntry;
import com.badlogic.gdx.files.FileHandle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipSplitTest {

	/** An audio clip split at the playhead, as its hold menu's Split does, then undone and redone. */
	@Test
	public void splitIsUndoneAndRedoneWithItsSelection() throws Exception {
		GameApp.host = Tone.launcher();
		ClipManager clips = new Track("Audio", 2).getClipManager();
		Clip clip = new Clip(new AudioEntry("song", new FileHandle("tone.wav")), 0, 0, 2_000_000);
		clips.addClip(clip);
		// half a second in, at 120 BPM
		clips.splitClip(clip, 960);
		assertEquals(500_000, clip.getDuration());
		assertEquals(1_500_000, clips.getClips().get(1).getDuration());

		// The second half, selected when the split is undone, is the selection again once redone.
		clips.getClips().get(1).setSelected(true);
		clips.getHistory().undo();
		assertFalse(clips.hasSelection());
		clips.getHistory().redo();
		assertTrue(clips.hasSelection());
	}
}
