/*
 * Checks HudRenderer's nine-part panel and three-part bar drawing by recording each
 * SpriteBatch.draw call's position, size and source rectangle instead of drawing it. It runs
 * inside HiddenWindow.run and loads the texture regions through FontLoader first.
 */
package game.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import text.FontLoader;

public class HudRendererTest {
	@Test
	public void panelKeepsItsBordersAndStretchesTheMiddle() throws Throwable {
		HiddenWindow.run(HudRendererTest::check);
	}

	private static void check() {
		FontLoader assets = new FontLoader(new AppConfig());
		assets.init();
		List<float[]> draws = new ArrayList<>();
		SpriteBatch batch = new SpriteBatch() {
			@Override
			public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height,
					float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight,
					boolean flipX, boolean flipY) {
				// Records x, y, width, height and then the source rectangle, which is the order
				// the expected arrays below use.
				draws.add(new float[] {x, y, width, height, srcX, srcY, srcWidth, srcHeight});
			}
		};
		HudRenderer.setup(batch, assets);
		HudRenderer.resetOffset();

		// Region 17 with a 48-texel border drawn 30 units wide, as drawScaledPanel does.
		HudRenderer.drawPanel(17, 10, 20, 300, 200, 48, 30);

		TextureRegion r = assets.getRegions()[17];
		int x = r.getRegionX(), y = r.getRegionY(), w = r.getRegionWidth(), h = r.getRegionHeight();
		assertEquals(9, draws.size());
		// First corner, the stretched middle, and the opposite corner.
		assertArrayEquals(new float[] {10, 20, 30, 30, x, y, 48, 48}, draws.get(0), 0f);
		// The middle starts one 30-unit border in from 10, 20 and is 300 - 60 by 200 - 60; its
		// source drops 48 texels from each side.
		assertArrayEquals(new float[] {40, 50, 240, 140, x + 48, y + 48, w - 96, h - 96}, draws.get(4), 0f);
		// 280 = 10 + 300 - 30 and 190 = 20 + 200 - 30.
		assertArrayEquals(new float[] {280, 190, 30, 30, x + w - 48, y + h - 48, 48, 48}, draws.get(8), 0f);

		// A short note's bar, 20 wide and 100 high: its caps meet and the middle is empty, never
		// negative, so the bar ends at its right edge.
		HudRenderer.drawScaledBar(27, 0, 0, 20, 100, 0.15f);
		// draws is shared, so the bar's three pieces are entries 9 to 11: entry 10 is its middle
		// and entry 11 its right cap.
		assertEquals(12, draws.size());
		assertEquals(0, draws.get(10)[2], 0f);
		assertEquals(20, draws.get(11)[0] + draws.get(11)[2], 1e-4f);
		batch.dispose();
		assets.pack();
	}
}
