package text;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import game.core.AppConfig;
import game.core.GameScreen;
import org.junit.Test;

public class LocalizationTest {
	@Test
	public void readsOneStringPerLineAndFillsPlaceholders() {
		Gdx.files = new Lwjgl3Files();
		AppConfig config = new AppConfig();
		// No trailing slash and an upper-case language: the file read is localization-test/xx.txt.
		config.stringsDir = "localization-test";
		config.language = "XX";
		// configure reads the strings file, so the fields must be set first.
		GameScreen.configure(config);

		// The file has CRLF line endings; the line index is the id.
		assertEquals("Play", Localization.getString(0));
		// A literal backslash-n inside an entry becomes a line break.
		assertEquals("First line\nSecond line", Localization.getString(1));
		// formatTwo fills the entry's two placeholders in order: 3, then 7.
		assertEquals("Move 3 to 7", Localization.formatTwo(2, "3", "7"));
		assertEquals("", Localization.getString(3));
	}
}
