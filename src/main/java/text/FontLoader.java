/*
 * Loads a texture atlas and a bitmap font for drawing text. init must run first: it reads the
 * atlas at config.atlasPath, sets linear filtering on its textures, copies its regions into an
 * array, builds the font from drawable/font.fnt on the first region and clears loading. Before
 * init, getFont and getRegions return null.
 */
package text;

import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;

import com.badlogic.gdx.Gdx;

import game.core.AppConfig;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FontLoader
{
    private TextureAtlas fontData;
    private BitmapFont font;
    private TextureRegion[] regions;

    public boolean loading = true;
    private final AppConfig config;

    public FontLoader(AppConfig config)
    {
        this.config = config;
    }

    // loads the atlas with linear filtering and collects its regions
    private void loadRegions()
    {
        fontData = new TextureAtlas(Gdx.files.internal(config.atlasPath));
        for (Texture texture : fontData.getTextures())
        {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        regions = new TextureRegion[fontData.getRegions().size];
        int i = 0;
        for (TextureAtlas.AtlasRegion region : fontData.getRegions())
        {
            regions[i++] = region;
        }
    }

    private void loadFont(TextureRegion region)
    {
        // The glyph data is read flipped on the y axis, and the given atlas region serves as the
        // font's page.
        BitmapFontData descriptor = new BitmapFontData(Gdx.files.internal("drawable/font.fnt"), true);
        font = new BitmapFont(descriptor, region, false);
    }

    /**
     * Disposes the atlas and with it its textures, which back both the regions and the font.
     */
    public void pack()
    {
        fontData.dispose();
    }

    public BitmapFont getFont()
    {
        return font;
    }

    public TextureRegion[] getRegions()
    {
        return regions;
    }

    public void init()
    {
        loadRegions();
        // The atlas must hold at least one region, or this index fails.
        loadFont(regions[0]);
        loading = false;
    }
}
