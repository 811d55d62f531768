package text;

import fonts.FontData;

import g0.i_2;

import game.core.AppConfig;

import l0.m_2;

import m0.b_2;
import m0.f_2;
import m0.g_2;

public class FontLoader
{
    private f_2 fontData;
    private b_2 font;
    private g_2[] regions;

    public boolean loading = true;
    private final AppConfig config;

    public FontLoader(AppConfig config)
    {
        this.config = config;
    }

    // loads the atlas with linear filtering and collects its regions
    private void loadRegions()
    {
        fontData = new f_2(i_2.e.a(config.atlasPath));
        for (m_2 texture : fontData.u())
        {
            // Linear filtering is set for min and mag on every atlas page.
            texture.w(m_2.a_2.Linear, m_2.a_2.Linear);
        }
        // The array is sized to the region count before it is filled in iteration order.
        regions = new g_2[fontData.t().f];
        int i = 0;
        for (f_2.a_2 region : fontData.t())
        {
            regions[i++] = region;
        }
    }

    private void loadFont(g_2 region)
    {
        FontData descriptor = new FontData(i_2.e.a("drawable/font.fnt"));
        font = new b_2(descriptor, region, false);
    }

    public void pack()
    {
        fontData.e();
    }

    public b_2 getFont()
    {
        return font;
    }

    public g_2[] getRegions()
    {
        return regions;
    }

    public void init()
    {
        loadRegions();
        // The font is built from the first atlas region, so the atlas needs at least one region.
        loadFont(regions[0]);
        // loading turns false only after init completes, not when loading throws.
        loading = false;
    }
}
