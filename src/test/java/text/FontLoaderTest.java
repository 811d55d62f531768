/*
 * Loads the program's texture atlas and font on a hidden window's GL thread, then checks the
 * region count, the order and minimum sizes of the regions, and that the font uses region 0.
 */
package text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.core.AppConfig;
import game.core.HiddenWindow;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class FontLoaderTest {
	@Test
	public void loadsAtlasRegionsInIndexOrderAndTheFontOnRegionZero() throws Throwable {
		// Textures need a GL context, which HiddenWindow provides.
		HiddenWindow.run(FontLoaderTest::check);
	}

	private static void check() {
		FontLoader loader = new FontLoader(new AppConfig());
		loader.init();
		// init has finished loading by the time it returns.
		assertFalse(loader.loading);
		TextureRegion[] regions = loader.getRegions();
		// The program addresses regions 0..80 by index; the older version looks its 13 up by name.
		assertEquals(94, regions.length);
		assertSame(regions[0], loader.getFont().getRegion());
		assertTrue(loader.getFont().isFlipped());
		assertTrue(new GlyphLayout(loader.getFont(), "OK").width > 0);
		// Minimum sizes where HudRenderer and the widgets use fixed texel coordinates.
		int[][] minimum = {{2, 128, 126}, {5, 75, 149}, {6, 163, 163}, {8, 171, 171}, {16, 81, 81},
				{17, 97, 97}, {21, 512, 80}, {22, 126, 128}, {23, 64, 56}};
		for (int[] m : minimum) {
			// Each row is {index, minimum width, minimum height}.
			assertTrue("region " + m[0], regions[m[0]].getRegionWidth() >= m[1] && regions[m[0]].getRegionHeight() >= m[2]);
		}
		List<String> names = new ArrayList<>();
		// From index 81 on, the regions are AtlasRegions, checked by their names in the atlas.
		for (int i = 81; i < regions.length; i++) names.add(((TextureAtlas.AtlasRegion) regions[i]).name);
		assertEquals(Arrays.asList("colors", "shadow", "shadow2", "music", "drum", "piano", "position1", "position2",
				"hand", "roundrect", "dialog", "buttons", "buttons2"), names);
		// Region 92 is the twelfth named one, "buttons".
		assertTrue(regions[92].getRegionWidth() >= 1536 && regions[92].getRegionHeight() >= 1536);
		loader.pack();
	}
}
