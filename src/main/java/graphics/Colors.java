/*
 * Named colours of the app as Colors, a subclass of the libGDX Color; many names are aliases bound
 * to the same instance.
 */
package graphics;

import com.badlogic.gdx.graphics.Color;

/**
 * The app's named colours. A Colors is a libGDX Color, so callers use it wherever a Color goes.
 */
public class Colors extends Color {

    public static final Colors WHITE = new Colors(Color.WHITE);
    public static final Colors TRANSPARENT = new Colors(Color.CLEAR);
    public static final Colors LIGHT = new Colors(Color.LIGHT_GRAY);
    public static final Colors DARK = new Colors(Color.DARK_GRAY);
    /**
     * background is the very BLACK instance; Color is mutable, so changing any alias changes every
     * name bound to it.
     */
    public static final Colors BLACK = new Colors(Color.BLACK), background = BLACK;

    /** Neutral tint: drawing with it leaves a region's own colours unchanged. */
    public static final Colors BASE = WHITE, DEFAULT = WHITE, IDLE = WHITE, white = WHITE;

    public static final Colors TEXT = WHITE, text = WHITE, defaultTint = WHITE, labelTint = WHITE, labelColor = WHITE,
            colorLabel = WHITE, colorTitle = WHITE;

    /**
     * NONE is the opaque WHITE tint, whereas transparent is a separate fully clear instance, not
     * the TRANSPARENT object.
     */
    public static final Colors NONE = WHITE, transparent = new Colors(Color.CLEAR);

    public static final Colors gray = new Colors(Color.GRAY), grayed = gray, MUTED = gray;

    /**
     * White at alpha 0.4, so a region drawn with it keeps its own colours but shows at 40 percent
     * opacity.
     */
    public static final Colors dimmed = new Colors(1f, 1f, 1f, 0.4f);
    public static final Colors colorHint = new Colors(0.85f, 0.85f, 0.85f, 1f);
    public static final Colors primary = new Colors(0.059f, 0.553f, 0.894f, 1f);
    public static final Colors panel = new Colors(0.22f, 0.286f, 0.325f, 1f);
    public static final Colors track = new Colors(0.45f, 0.45f, 0.45f, 1f);
    public static final Colors panelShade = new Colors(0.6f, 0.6f, 0.6f, 1f);
    public static final Colors lockedFill = new Colors(0.55f, 0.55f, 0.55f, 1f);
    public static final Colors frame = new Colors(0.3f, 0.3f, 0.3f, 1f);

    public Colors() {
    }

    public Colors(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    public Colors(Color color) {
        super(color);
    }

    /**
     * Takes one packed RGBA8888 int, red in the high byte, as libGDX Color does.
     */
    public Colors(int rgba8888) {
        super(rgba8888);
    }
}
