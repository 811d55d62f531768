/*
 * Checks that Defaults.applyLanguage swaps its note-name tables: the app's language string gives
 * sharp names such as C4 and A#0, "DE" names the note B as H, and null brings back B.
 */
package app.music2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultsTest {
	@Test
	public void languageResourceSelectsNoteNames() {
		Context context = RuntimeEnvironment.getApplication();
		// The id AndroidLauncher reads before it hands the language to GameApp.
		Defaults.applyLanguage(context.getResources().getString(2131427399));
		// Index 60 is MIDI middle C, so C4 puts octave 4 there; index 22 is then A#0.
		assertEquals("C4", Defaults.midiNames[60]);
		assertEquals("A#0", Defaults.midiNames[22]);
		assertEquals("A#/Bb", Defaults.sharpFlatNames[10]);

		Defaults.applyLanguage("DE");
		assertEquals("H0", Defaults.midiNames[23]);
		assertEquals("H", Defaults.sharpFlatNames[11]);
		Defaults.applyLanguage(null);
		assertEquals("B", Defaults.sharpFlatNames[11]);
	}
}
