/*
 * Loads the shared font and texture regions once at startup. The static isLoading flag stays true
 * until loading finishes, and other code checks it before acting.
 */
package com.garmeto.mobile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class ResourceManager {

	/**
	 * Static and true from the start, so the flag reads as loading even before loadImages is
	 * called.
	 */
	public static boolean isLoading = true;

	public TextureRegion shadow, shadow2,  colors, buttons, buttons2, music_icon, drum_icon, piano, pos1, pos2, hand, roundrect, dialog;
	public BitmapFont font;

	private void loadFont() {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = 150;
		// Glyphs exist only for these characters, so other characters cannot be drawn with this
		// font.
		parameter.characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;,{}\"´`'<>:€$";
		// The glyphs are flipped to suit the y-down camera that Main sets up.
		parameter.flip = true;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		font = generator.generateFont(parameter);
		generator.dispose();
		// Fractional positions keep scaled text from snapping to whole pixels.
		font.setUseIntegerPositions(false);
	}
	
	public void dispose(){
		colors.getTexture().dispose();
	}
	
	void loadImages() {
		isLoading = true;

		loadFont();

		// Every atlas page gets linear filtering, so regions drawn at scaled sizes are smoothed.
		TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("drawable/atlas.atlas"));
		for (Texture tex : atlas.getTextures())
			tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		colors = atlas.findRegion("colors");
		shadow = atlas.findRegion("shadow");
		shadow2 = atlas.findRegion("shadow2");
		buttons = atlas.findRegion("buttons");
		buttons2 = atlas.findRegion("buttons2");
		music_icon = atlas.findRegion("music");
		drum_icon = atlas.findRegion("drum");
		piano = atlas.findRegion("piano");
		pos1 = atlas.findRegion("position1");
		pos2 = atlas.findRegion("position2");
		hand = atlas.findRegion("hand");
		roundrect = atlas.findRegion("roundrect");
		dialog = atlas.findRegion("dialog");

		isLoading = false;
	}
}
