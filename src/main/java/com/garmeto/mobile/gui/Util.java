/*
 * Static drawing helpers for a libGDX SpriteBatch: solid rectangles, atlas slices, three-slice and
 * nine-slice buttons, scaled text, and a zoomable grid with a labelled header strip, plus small
 * array and time-format helpers. Every image and text draw adds the offset last stored by
 * translateCamera, so that call must come before the draws it should shift. Solid fills reuse
 * drawImage by stretching a single pixel of a color atlas region. The two grid methods read
 * scroll, zoom and placement from a Verschiebung and draw major lines every t steps, adding finer
 * subdivision levels as zoom grows.
 */
package com.garmeto.mobile.gui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.ResourceManager;

import java.text.NumberFormat;

public class Util {

	public static final String FONT_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;,{}\"´`'<>:€$";
	public static final int schrifth = 150; // Basisgröße der Schrift für setTextSize
	/**
	 * The color bytes are cell indices passed to fillRect, which picks a 9-pixel cell of the color
	 * atlas region by column and row.
	 */
	public static final byte color_gray = 0;
	public static final byte color_red = 1;
	public static final byte color_green = 2;
	public static final byte color_blue = 3;
	public static final byte color_orange = 4;
	public static final byte color_brown = 5;
	public static final byte color_shop = 6;
	public static final byte color_background = 7;
	public static final byte color_tracks = 9;
	/**
	 * Offset added to every drawImage and drawFont position; translateCamera replaces it rather
	 * than adding to it.
	 */
	private static int xTranslate = 0;
	private static int yTranslate = 0;

	/**
	 * Draws the grid background, then horizontal lines every zoomY pixels, then vertical major
	 * lines every t steps, then up to lv finer levels of vertical lines. The area is drawn 100
	 * pixels wider than p.getBreite().
	 */
	public static void drawBereich(Main mm, SpriteBatch gc, Verschiebung p, int t, double minpixel) {
		int b = p.getBreite() + 100;
		int h = p.getHoehe();

		Util.fillRect(gc, mm.r.colors, p.getPositionX(), p.getPositionY(), b, h, color_gray, 3);

		// Folds the scroll offset into one major period: with zoomX 10, t 4 and x -95, the period
		// is 40 and x3 goes -95, -55, -15.
		float x3 = p.getX();
		int bt = 0;
		while (-x3 > p.getZoomX() * t) {
			x3 += p.getZoomX() * t;
			bt++;
		}

		// Line thickness scales with screen width against an 800-pixel base, so thickness 3
		// becomes 3 * ba.
		float ba = mm.getWidth() / 800f;

		// Horizontal
		int breite = (int) (3 * ba);
		for (int i = 0; i < h / p.getZoomY() + 1; i++) {
			// Adding y modulo zoomY keeps the horizontal lines moving with vertical scroll without
			// drifting out of the area.
			int g = (int) (i * p.getZoomY()) + p.getPositionY() + (int) (p.getY() % p.getZoomY());
			if (g + breite > p.getPositionY()) { // Nach oben hin offen
				Util.fillRect(gc, mm.r.colors, p.getPositionX(), g, b, breite, color_gray, color_red);
			}
		}

		// Vertikal
		for (int i = 0; i < b / p.getZoomX() + t; i += t) {
			int g = (int) (i * p.getZoomX() + p.getPositionX() + x3);
			if (g + breite > p.getPositionX() && g < p.getPositionX() + b) { // Nach rechts oben hin offen (von x = 0)
				Util.fillRect(gc, mm.r.colors, g, p.getPositionY(), breite, h, color_gray, color_red);
			}
		}

		// lv is floor(log2 t) for t of at least 1, so t = 8 gives 3 subdivision levels and t = 1
		// gives none.
		int lv = 0;
		int tx = t;
		while (tx > 1) {
			tx /= 2;
			lv++;
		}
		for (int j = 0; j < lv; j++) {
			if (p.getZoomX() > Math.pow(2, j) * minpixel) {
				// Level j draws only once zoomX passes 2^j * minpixel; its lines sit halfway
				// between the lines of the level above, at t/2^(j+1) plus multiples of t/2^j. For
				// t = 8 that is 4, 12, … then 2, 6, … then 1, 3, …, with thickness 3, 2, then 1
				// times ba.
				breite = (int) ((3 - (j < 3 ? j : 2)) * ba);
				int tz = (int) (t / Math.pow(2, j) / 2);
				while (tz < b / p.getZoomX() + t) {
					int g = (int) (tz * p.getZoomX() + p.getPositionX() + x3);
					if (g + 3 > p.getPositionX() && g < p.getPositionX() + b) {
						Util.fillRect(gc, mm.r.colors, g, p.getPositionY(), breite, h, color_gray, color_red);
					}
					tz += t / Math.pow(2, j);
				}
			}
		}
	}

	/**
	 * Draws the header strip of height hc above positionY, with step labels at major lines and
	 * smaller labels at visible subdivisions, using the same x3 folding and level tests as
	 * drawBereich.
	 */
	public static void drawBereichTop(Main mm, SpriteBatch gc, Verschiebung p, int t, double minpixel, double hc, int stepTime) {
		int b = p.getBreite() + 100;

		float x3 = p.getX();
		int bt = 0;
		while (-x3 > p.getZoomX() * t) {
			x3 += p.getZoomX() * t;
			bt++;
		}

		int lv = 0;
		int tx = t;
		while (tx > 1) {
			tx /= 2;
			lv++;
		}

		Util.fillRect(gc, mm.r.colors, p.getPositionX(), p.getPositionY() + (int) -hc, b, (int) hc, color_gray, color_red);
		for (int i = 0; i < b / p.getZoomX() + t; i += t) {
			int g = (int) (i * p.getZoomX() + p.getPositionX() + x3);
			int yw = p.getPositionY() - (int) (7 * hc / 10);
			// bt counts the folded periods, so the label is the absolute step divided by stepTime
			// with integer division: bt 2, t 4, i 4 and stepTime 4 give 12 / 4 = 3.
			String s = "" + (bt * t + i) / stepTime;
			// Labels may start up to a tenth of the screen width left of the area so that their
			// text can run into view.
			if (mm.getWidth() / 10 + g > p.getPositionX() && g < p.getPositionX() + b) { // Nach rechts oben hin offen (von x = 0)
				Util.drawFont(gc, mm.r.font, (float) (hc / 1.8f), g, yw, (int) (hc), s, Align.left);
			}
		}

		// lvsp ends as the deepest level whose zoom threshold passes, and it sets the denominator
		// of the fraction labels.
		int lvsp = 0;
		for (int j = 0; j < lv; j++) {
			if (p.getZoomX() > Math.pow(2, j) * minpixel) {
				lvsp = j;
			}
		}

		for (int j = 0; j < lv; j++) {
			if (p.getZoomX() > Math.pow(2, j) * minpixel) {
				int tz = (int) (t / Math.pow(2, j) / 2);
				while (tz < b / p.getZoomX() + t) {
					int g = (int) (tz * p.getZoomX() + p.getPositionX() + x3);
					int yw = p.getPositionY() - (int) (6 * hc / 10);
					if (mm.getWidth() / 10 + g > p.getPositionX() && g < p.getPositionX() + b) { // Nach rechts oben hin
						// offen (von x = 0)
						if (stepTime == 1) {
							String s = "" + (bt * t + tz);
							Util.drawFont(gc, mm.r.font, (float) (hc / 2.4f), g, yw, (int) (hc), s, Align.left);
						} else {
							// The fraction has denominator s2 = 2^(lvsp+1), and s1 is reduced into
							// 1..s2 by repeated subtraction. With stepTime 4 and lvsp 0, s2 is 2,
							// and positions 2 and 6 both give "1/2".
							int s1 = (int) ((bt * t + tz) / (stepTime / Math.pow(2, lvsp + 1)));
							int s2 = (int) Math.pow(2, lvsp + 1);
							while (s1 > s2) {
								s1 -= s2;
							}
							String s = "" + s1 + "/" + s2;
							Util.drawFont(gc, mm.r.font, (float) (hc / 2.4f), g, yw, (int) (hc), s, Align.left);
						}
					}
					tz += t / Math.pow(2, j);
				}
			}
		}
	}

	/**
	 * Draws an atlas button from the 256-pixel cell at (zeile*256, spalte*256): whole for a
	 * square, otherwise as a left cap, a stretched middle and a right cap. When click is set, it
	 * draws a half-transparent overlay from the cell at (0, 256).
	 */
	public static void drawButton(ResourceManager mm, SpriteBatch gc, int x, int y, int b, int h, int zeile, int spalte, float scale,
			boolean click, float opacity) {
		// l is h/2 rounded up, so h = 51 gives caps 26 wide and the middle and caps cover the full
		// width.
		int l = h / 2;
		if (l * 2 < h) {
			l += 1;
		}
		if (b == h) { // Quadratisch
			Util.drawImage(mm.buttons2, gc, x, y, h, h, zeile * 256, spalte * 256, 256, 256, 0, scale);
		} else {
			Util.drawImage(mm.buttons2, gc, x, y, l, h, zeile * 256, spalte * 256, 128, 256, 0, scale);
			Util.drawImage(mm.buttons2, gc, x + l, y, b - h, h, zeile * 256 + 64, spalte * 256, 128, 256, 0, scale);
			Util.drawImage(mm.buttons2, gc, x + b - h / 2, y, l, h, zeile * 256 + 128, spalte * 256, 128, 256, 0, scale);
		}

		if (click) {
			Color c = gc.getColor();
			float mf = c.a;
			c.a = 0.5f * opacity;
			gc.setColor(c);
			if (b == h) {
				Util.drawImage(mm.buttons2, gc, x, y, h, h, 0, 256, 256, 256, 0, scale);
			} else {
				Util.drawImage(mm.buttons2, gc, x, y, l, h, 0, 256, 128, 256, 0, scale);
				Util.drawImage(mm.buttons2, gc, x + l, y, b - h, h, 64, 256, 128, 256, 0, scale);
				Util.drawImage(mm.buttons2, gc, x + b - h / 2, y, l, h, 128, 256, 128, 256, 0, scale);
			}
			// Restores the batch alpha changed for the overlay, so later draws keep their opacity.
			c.a = mf;
			gc.setColor(c);
		}
	}

	/**
	 * Nine-slice panel with 40-pixel source corners and a 176-pixel source center from the atlas
	 * block starting at (256, 256). ecke is the drawn corner size.
	 */
	public static void drawButton2(ResourceManager mm, SpriteBatch gc, int x, int y, int b, int h, int ecke) {
		// Width is raised to two corners so the stretched middle never gets a negative width;
		// height is not clamped.
		if (b < ecke * 2) {
			b = ecke * 2;
		}
		drawImage(mm.buttons2, gc, x, y, ecke, ecke, 256, 256, 40, 40);
		drawImage(mm.buttons2, gc, x + ecke, y, b - ecke * 2, ecke, 296, 256, 176, 40);
		drawImage(mm.buttons2, gc, x + b - ecke, y, ecke, ecke, 472, 256, 40, 40);

		drawImage(mm.buttons2, gc, x, y + ecke, ecke, h - ecke * 2, 256, 296, 40, 176);
		drawImage(mm.buttons2, gc, x + ecke, y + ecke, b - ecke * 2, h - ecke * 2, 296, 296, 176, 176);
		drawImage(mm.buttons2, gc, x + b - ecke, y + ecke, ecke, h - ecke * 2, 472, 296, 40, 176);

		drawImage(mm.buttons2, gc, x, y + h - ecke, ecke, ecke, 256, 472, 40, 40);
		drawImage(mm.buttons2, gc, x + ecke, y + h - ecke, b - ecke * 2, ecke, 296, 472, 176, 40);
		drawImage(mm.buttons2, gc, x + b - ecke, y + h - ecke, ecke, ecke, 472, 472, 40, 40);
	}

	/**
	 * Same nine-slice layout as drawButton2, taken from the atlas block starting at (512, 256).
	 */
	public static void drawButton3(ResourceManager mm, SpriteBatch gc, int x, int y, int b, int h, int ecke) {
		if (b < ecke * 2) {
			b = ecke * 2;
		}
		drawImage(mm.buttons2, gc, x, y, ecke, ecke, 512, 256, 40, 40);
		drawImage(mm.buttons2, gc, x + ecke, y, b - ecke * 2, ecke, 552, 256, 176, 40);
		drawImage(mm.buttons2, gc, x + b - ecke, y, ecke, ecke, 728, 256, 40, 40);

		drawImage(mm.buttons2, gc, x, y + ecke, ecke, h - ecke * 2, 512, 296, 40, 176);
		drawImage(mm.buttons2, gc, x + ecke, y + ecke, b - ecke * 2, h - ecke * 2, 552, 296, 176, 176);
		drawImage(mm.buttons2, gc, x + b - ecke, y + ecke, ecke, h - ecke * 2, 728, 296, 40, 176);

		drawImage(mm.buttons2, gc, x, y + h - ecke, ecke, ecke, 512, 472, 40, 40);
		drawImage(mm.buttons2, gc, x + ecke, y + h - ecke, b - ecke * 2, ecke, 552, 472, 176, 40);
		drawImage(mm.buttons2, gc, x + b - ecke, y + h - ecke, ecke, ecke, 728, 472, 40, 40);
	}

	/**
	 * Scales the font with setTextSize and draws str inside a box b wide with the given alignment
	 * and no wrapping. It returns libGDX's layout of the drawn text.
	 */
	public static GlyphLayout drawFont(SpriteBatch gc, BitmapFont f, float s, int x, int y, int b, String str, int align, float r, float g,
			float a) {
		Util.setTextSize(f, s);
		int ddx = 0;
		int ddy = 0;
		ddx = xTranslate;
		ddy = yTranslate;
		// The third color argument becomes the blue channel, and alpha comes from the batch's
		// current color so that text fades with it.
		f.setColor(r, g, a, gc.getColor().a);
		return f.draw(gc, str, x + ddx, y + ddy, b, align, false);
	}

	public static void drawFont(SpriteBatch gc, BitmapFont f, float s, int x, int y, int b, String str) {
		Util.drawFont(gc, f, s, x, y, b, str, Align.center, 1, 1, 1);
	}

	public static void drawFont(SpriteBatch gc, BitmapFont f, float s, int x, int y, int b, String str, int align) {
		Util.drawFont(gc, f, s, x, y, b, str, align, 1, 1, 1);
	}

	public static void drawImage(SpriteBatch gc, TextureRegion tr, int x, int y, int b, int h) {
		Util.drawImage(gc, tr, x, y, b, h, 0, 0, 100, 100);
	}

	public static void drawImage(SpriteBatch gc, TextureRegion tr, int x, int y, int b, int h, float rX, float rY, float rBx, float rBy) {
		Util.drawImage(gc, tr, x, y, b, h, rX, rY, rBx, rBy, 0, 1);
	}

	/**
	 * rX, rY, rBx and rBy are percentages of the region, and the source size is end minus start: a
	 * width of 200 with rX 25 and rBx 75 samples 100 pixels from offset 50. Scaling and rotation
	 * work around the box center, and the source is flipped vertically.
	 */
	public static void drawImage(SpriteBatch gc, TextureRegion tr, int x, int y, int b, int h, float rX, float rY, float rBx, float rBy,
			float drehung, float scale) {
		int ddx = 0;
		int ddy = 0;
		ddx = xTranslate;
		ddy = yTranslate;
		gc.draw(tr.getTexture(), x + ddx, y + ddy, b / 2, h / 2, b, h, scale, scale, drehung, tr.getRegionX() + (int) (tr.getRegionWidth() * rX / 100f), tr.getRegionY()
				+ (int) (tr.getRegionHeight() * rY / 100f), (int) (tr.getRegionWidth() * rBx / 100f) - (int) (tr.getRegionWidth() * rX / 100f),
				(int) (tr.getRegionHeight() * rBy / 100f) - (int) (tr.getRegionHeight() * rY / 100f), false, true);
	}

	public static void drawImage(TextureRegion tr, SpriteBatch gc, int x, int y, int b, int h, int rX, int rY, int rBx, int rBy) {
		Util.drawImage(tr, gc, x, y, b, h, rX, rY, rBx, rBy, 0, 1);
	}

	/**
	 * Pixel variant: rX and rY offset from the region origin, and rBx and rBy are the source width
	 * and height in pixels.
	 */
	public static void drawImage(TextureRegion tr, SpriteBatch gc, int x, int y, int b, int h, int rX, int rY, int rBx, int rBy,
			float drehung, float scale) {
		int ddx = 0;
		int ddy = 0;
		ddx = xTranslate;
		ddy = yTranslate;
		gc.draw(tr.getTexture(), x + ddx, y + ddy, b / 2, h / 2, b, h, scale, scale, drehung, tr.getRegionX() + rX, tr.getRegionY() + rY,
				rBx, rBy, false, true);
	}

	/**
	 * Same three-slice geometry as drawButton, without the click overlay.
	 */
	public static void drawScaledImage(TextureRegion tr, SpriteBatch gc, int x, int y, int b, int h, int zeile, int spalte, float scale) {
		int l = h / 2;
		if (l * 2 < h) {
			l += 1;
		}
		if (b == h) { // Quadratisch
			Util.drawImage(tr, gc, x, y, h, h, zeile * 256, spalte * 256, 256, 256, 0, scale);
		} else {
			Util.drawImage(tr, gc, x, y, l, h, zeile * 256, spalte * 256, 128, 256, 0, scale);
			Util.drawImage(tr, gc, x + l, y, b - h, h, zeile * 256 + 64, spalte * 256, 128, 256, 0, scale);
			Util.drawImage(tr, gc, x + b - h / 2, y, l, h, zeile * 256 + 128, spalte * 256, 128, 256, 0, scale);
		}
	}

	/**
	 * Maps a 0–255 channel to 0–1, so 255 becomes 1.0.
	 */
	public static float f(int i) {
		return i / 255f;
	}

	/**
	 * Stretches the single pixel at (xc*9+3, yc*9+3) of the color region over the rectangle. xc 0
	 * and yc 1 sample pixel (3, 12).
	 */
	public static void fillRect(SpriteBatch gc, TextureRegion c, int x, int y, int b, int h, byte xc, int yc) {
		Util.drawImage(c, gc, x, y, b, h, xc * 9 + 3, yc * 9 + 3, 1, 1);
	}

	/**
	 * Linear search; an empty array gives false.
	 */
	public static boolean findNumber(int[] num, int zahl) {
		boolean result = false;
		for (int n : num) {
			if (n == zahl) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Groups digits by the default locale, for example 1234567 as 1,234,567 under US English.
	 */
	public static String format(long h) {
		return NumberFormat.getInstance().format(h);
	}

	/**
	 * Returns number[i] for the first i where posti[i] is true and i differs from the index price,
	 * or -1 if there is none. For {5,7,9}, {true,true,false} and price 0 it gives 7.
	 */
	public static int getTheOtherValue(int[] number, boolean[] posti, int price) {
		for (int i = 0; i < number.length; i++) {
			if (posti[i]) {
				if (i != price) {
					return number[i];
				}
			}
		}
		return -1;
	}

	/**
	 * Formats elapsed time as m:ss, or h:mm:ss once hours exist, dropping milliseconds. For
	 * 3725000 it gives 3725 s, then 62 min 5 s, then "1:02:05".
	 */
	public static String getTime(long millis) {
        long laenge = millis / 1000;

        int minuten = 0;
        int stunden = 0;
        while (laenge >= 60) {
            laenge -= 60;
            minuten++;
        }
        while (minuten >= 60) {
            minuten -= 60;
            stunden++;
        }

        String s = "" + laenge;
        if (laenge < 10) {
            s = "0" + laenge;
        }
        String m = "" + minuten;
        if (minuten < 10) {
            m = "0" + minuten;
        }

        String s2 = "";
        if (stunden > 0) {
            s2 = stunden + ":";
        }

        return s2 + m + ":" + s;
    }

    /**
     * Returns the two largest units down to seconds, dropping a zero second unit. For 90061000 it
     * gives 1 d 1 h 1 min 1 s, shown as "1d 1h".
     */
    public static String getTime2(long millis) {
        long laenge = millis / 1000;

        int minuten = 0;
        int stunden = 0;
        int tage = 0;
        while (laenge >= 60 * 60 * 24) {
            laenge -= 60 * 60 * 24;
            tage++;
        }
        while (laenge >= 60 * 60) {
            laenge -= 60 * 60;
            stunden++;
        }
        while (laenge >= 60) {
            laenge -= 60;
            minuten++;
        }
        while (minuten >= 60) {
            minuten -= 60;
            stunden++;
        }
        while (stunden >= 24) {
            minuten -= 24;
            tage++;
        }

        // A zero in the second unit shows only the first one, so 3600000 gives "1h" and 59000
        // gives "59s".
        if (tage > 0 && stunden == 0) {
            return tage + "d";
        } else if (tage > 0) {
            return tage + "d " + stunden + "h";
        } else if (stunden > 0 && minuten == 0) {
            return stunden + "h";
        } else if (stunden > 0) {
            return stunden + "h " + minuten + "min";
        } else if (minuten > 0 && laenge == 0) {
            return minuten + "min";
        } else if (minuten > 0) {
            return minuten + "min " + laenge + "s";
        } else {
            return laenge + "s";
        }
    }

	public static int getTrueCount(boolean[] bools) {
		int anzahl = 0;
		for (boolean bool: bools) {
			if (bool) {
				anzahl++;
			}
		}
		return anzahl;
	}

	/**
	 * Font scale is size over schrifth, so 75 becomes 0.5.
	 */
	public static void setTextSize(BitmapFont f, float s) {
		float abc = s / Util.schrifth;
		// Zero or negative sizes become a tiny positive scale so that the font scale never becomes
		// zero.
		if (abc <= 0) {
			abc = 0.0001f;
		}
		f.getData().setScale(abc, abc);
	}

	public static void translateCamera(int ddx, int ddy) {
		xTranslate = ddx;
		yTranslate = ddy;
	}
}
