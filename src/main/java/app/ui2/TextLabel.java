/*
 * Lays out and draws one text string through a GlyphLayout, scaled to fit and optionally wrapped
 * or truncated. layoutAt runs layoutText to pick a font scale and fill the layout, positions the
 * result in the given box, draws it, and optionally draws a bar. indexAt and drawCaret then read
 * that last layout. The static helpers all drive one shared INSTANCE, so tint, scale and flags
 * persist between their calls.
 */
package app.ui2;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import game.core.GameCore;
import game.core.HudRenderer;

import graphics.Colors;

import text.LocalizedString;

public class TextLabel {
	private static final TextLabel INSTANCE = new TextLabel();
	private final GlyphLayout layout;
	private float wrapWidth;
	private float scale = 1.0f;
	private LocalizedString font;
	private float left;
	private boolean shadow;
	private boolean centered;
	private float x;
	private float y;
	private Colors bgColor = new Colors(Colors.DEFAULT);
	private boolean multiline;
	private float width;
	private float height;
	private boolean truncate;
	private boolean truncateStart;

	public TextLabel() {
		layout = new GlyphLayout();
	}

	/**
	 * scale goes to setMaxWidth, which stores it as left, the height that layoutText fits the text
	 * to.
	 */
	public static void drawCentered(float x, float y, float width, float height, String text, float wrapWidth, float scale) {
		INSTANCE.setText(text);
		INSTANCE.setWrapWidth(wrapWidth);
		INSTANCE.setMaxWidth(scale);
		INSTANCE.layoutAt(x, y, width, height);
	}

	/**
	 * A width of -1 makes layoutAt keep x as given, and scale is passed as the box height.
	 */
	public static void drawTop(float x, float y, float scale, String text, float wrapWidth, float maxWidth) {
		INSTANCE.setText(text);
		INSTANCE.setWrapWidth(wrapWidth);
		INSTANCE.setMaxWidth(maxWidth);
		INSTANCE.layoutAt(x, y, -1, scale);
	}

	public static void resetFont() {
		setColor(Colors.DEFAULT);
	}

	public static void setColor(Colors color) {
		INSTANCE.setTint(color);
	}

	public int indexAt(float x, int rightBound) {
		if (x < getX())
			return 0;
		if (x > getX() + getWidth())
			return rightBound;
		int index = 0;
		x -= getX();
		// only single-line text is measured
		if (layout.runs.size == 1) {
			float w = 0;
			GlyphLayout.GlyphRun line = layout.runs.get(0);
			for (int i = 1; i < line.xAdvances.size; i++) {
				float cw = line.xAdvances.get(i);
				// A position before 45% of a glyph's advance maps to the index before it,
				// otherwise to the one after. For example, with a 10-unit glyph at w = 0, x = 4
				// gives 0 and x = 6 gives 1.
				if (x < w + 0.45f * cw) {
					return index;
				}
				w += cw;
				if (x < w)
					return index + 1;
				index++;
			}
			return index;
		}
		// Multi-line text is not measured, so any position inside the label returns rightBound.
		return rightBound;
	}

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setGlyphsCentered(boolean centered) {
		this.centered = centered;
	}

	public void layoutAt(float x, float y, float width, float height) {
		layoutText();
		this.width = multiline ? wrapWidth : layout.width;
		this.height = layout.height;
		float w = this.width;
		float h = this.height;
		this.x = x + ((width - w) / 2);
		this.y = y + ((height - h) / 2);
		// A negative width means there is no horizontal box, so x is kept unchanged.
		if (width < 0)
			this.x = x;

		if (centered) {
			// x is recomputed from half of the box height minus left, capped so the text's right
			// edge ends no further than width minus that margin.
			float space = (height - this.left) / 2;
			float right = width - space;
			this.x = Math.min(space, right - layout.width);
		}
		HudRenderer.drawText(this.x, this.y, layout);

		if (this.shadow) {
			// The bar sits one sixth of the text height beyond y + height, is that same sixth
			// thick, and is drawn in the tint color.
			float gap = layout.height / 6.0f;
			HudRenderer.setTint(bgColor);
			HudRenderer.drawLine(this.x, this.y + layout.height + gap, this.x + layout.width, this.y + layout.height + gap, gap);
		}
	}

	public void drawCaret(int index) {
		float dx = 0;
		// only single-line text is measured
		if (layout.runs.size == 1) {
			GlyphLayout.GlyphRun line = layout.runs.get(0);
			for (int i = 0; i <= index; i++) {
				if (i >= line.xAdvances.size)
					break;
				dx += line.xAdvances.get(i);
			}
			// Unless the caret is after the last glyph, it is pulled back by a fifth of the
			// height.
			if (index != line.glyphs.size) {
				dx -= getHeight() * 0.2f;
			}
		}

		HudRenderer.drawBox(getX() + getHeight() * 0.1f + dx, getY() - getHeight() * 0.20f,
			getHeight() * 0.15f,
			getHeight() * 1.4f);
	}

	public void setMaxWidth(float left) {
		this.left = left;
	}

	public void setContent(LocalizedString font) {
		this.font = font;
	}

	public void setText(String text) {
		if (font == null)
			font = new LocalizedString();
		font.setText(text);
	}

	public void setTint(Colors bgColor) {
		this.bgColor = bgColor;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setWrapWidth(float wrapWidth) {
		this.wrapWidth = wrapWidth;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	public void layoutText() {
		BitmapFont text = GameCore.getAssets().getFont();
		text.setColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a * HudRenderer.getScale());
		// Measuring at a fixed scale of 150 lets the fitting scales below be found by proportion.
		HudRenderer.setFontScale(150.0f);
		// Measure full string
		if (multiline)
			layout.setText(text, font.toString().replace("\n", ""));
		else {
			layout.setText(text, font.toString());
		}

		// fitting is the scale that makes the text wrapWidth wide, and fittingHeight the scale
		// that makes it left tall. For example, wrapWidth 200 with a measured width of 600 gives
		// 50, and left 40 with a measured height of 120 also gives 50. Multi-line text is measured
		// without newlines, so its height is that of one line.
		float os = wrapWidth * 150.0f;
		float fitting = os / layout.width;
		float fittingHeight = (left * 150.0f) / layout.height;

		if (truncate) {
			// Truncated text uses the height fit only and skips the width fit below.
			drawTruncated(fittingHeight);
			return;
		}

		// Width doesn't limit the scale when centered
		fitting = centered ? Float.MAX_VALUE : fitting;

		fitting = Math.min(fitting, fittingHeight);

		// Multi-line text scales by height only and is then wrapped at wrapWidth.
		HudRenderer.setFontScale(multiline ? fittingHeight * scale : fitting * scale);
		if (multiline)
			layout.setText(text, font.toString(), text.getColor(), wrapWidth, 1, true);
		else layout.setText(text, font.toString());
	}

	private void drawTruncated(float mul) {
		BitmapFont text = GameCore.getAssets().getFont();
		HudRenderer.setFontScale(mul * scale);

		layout.setText(text, font.toString());
		// Text that already fits, or that spans more than one run, is left as laid out.
		if (layout.width <= wrapWidth || layout.runs.size != 1)
			return;

		GlyphLayout.GlyphRun line = layout.runs.get(0);

		float os = wrapWidth - 0.75f * mul;

		float width = 0f;
		int drawn = 0;

		// With truncateStart the leading glyphs that fit are kept and "..." is appended; otherwise
		// glyphs are counted from the end and "..." is prefixed. drawn counts glyphs but is used
		// as a character count in substring.
		if (truncateStart) {
			for (int i = 0; i < line.xAdvances.size; i++) {
				float w = line.xAdvances.get(i);
				width += w;
				if (width > os)
					break;
				drawn++;
			}
			layout.setText(text, font.toString().substring(0, drawn) + "...");
		}
		else {
			for (int i = line.xAdvances.size - 1; i >= 0; i--) {
				float w = line.xAdvances.get(i);
				width += w;
				if (width > os)
					break;
				drawn++;
			}
			String vrc = font.toString();
			layout.setText(text, "..." + vrc.substring(vrc.length() - drawn));
		}
	}

	public void setTruncation(boolean truncate, boolean truncateStart) {
		this.truncate = truncate;
		this.truncateStart = truncateStart;
	}

	public void setMultiline(boolean multiline) {
		this.multiline = multiline;
	}
}
