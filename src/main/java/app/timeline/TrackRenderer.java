/*
 * Per-track drawing state: colors derived from the track's index and kind, a lazily rebuilt
 * thumbnail texture, a viewport whose setup depends on the kind, and an eased hover value.
 * Track.updateHeight calls refreshColors, which marks the texture dirty. The next getTexture call
 * then disposes the old texture and builds a new thumbnail.
 */
package app.timeline;

import app.chart.ChartColors;
import game.core.GameScreen;
import game.core.HudRenderer;
import game.Game;
import graphics.Colors;
import com.badlogic.gdx.graphics.Texture;
import app.project.NoteRenderer;
import app.ui2.Tween;
import app.ui2.Viewport;

public class TrackRenderer {

    /**
     * Both arrays are indexed by track kind, which Track clamps to 0..2.
     */
    private static final float[] GRID_ALPHAS = {0.9f, 0.8f, 0.725f};
    private static final int[] GRID_SIZES = {19, 10, 4};

    public float scroll;

    private Colors baseColor, hoverColor;
    private Colors borderColor, fillColor;
    private Colors outlineColor, selectedColor;
    private Texture texture;//lazy

    private boolean firstFrame, dirty;
    private final Track Track;
    private final Tween smoothedValue;
    private final Viewport Viewport;

    public TrackRenderer(Track track) {
        baseColor = hoverColor = borderColor = fillColor = selectedColor = outlineColor = Colors.NONE;

        firstFrame = true;
        smoothedValue = new Tween(200f);
        Track = track;

        double width = HudRenderer.insetRight / 7000.0 / Game.scale;
        double height = HudRenderer.insetRight / 20.0;

        if(track.isSecondary()) {
            Viewport = new Viewport(width, height, 1);
        }else {
            // Non-secondary viewports are flipped and shifted down by half of the 128 passed in,
            // in units of height.
            Viewport = new Viewport(width, height, 128);
            Viewport.setFlipped(true);
            Viewport.setOffsetY(-height * 64);
        }
    }

    public int getGridSize() {
        return GRID_SIZES[Track.getKind()];
    }

    public float getGridAlpha() {
        return GRID_ALPHAS[Track.getKind()];
    }

    /**
     * Runs the tween forward while b is true and backward otherwise, advanced by the last frame's
     * delta. The first call resets it so nothing animates on the opening frame.
     */
    public float smoothValue(boolean b) {

        smoothedValue.setReversed(!b);
        smoothedValue.update(GameScreen.lastDelta);

        if(firstFrame) {
            smoothedValue.reset();
            firstFrame = false;
        }

        return smoothedValue.getEased();
    }

    public Colors getBaseColor() {
        return baseColor;
    }

    public Colors getHoverColor() {
        return hoverColor;
    }

    public Colors getBorderColor() {
        return borderColor;
    }

    public Colors getFillColor() {
        return fillColor;
    }

    public Colors getOutlineColor() {
        return outlineColor;
    }

    public Colors getSelectedColor() {
        return selectedColor;
    }

    public Viewport getViewport() {
        return Viewport;
    }

    public Texture getTexture() {
        // Rebuilds only after refreshColors has set dirty, disposing the previous texture before
        // replacing it.
        if(dirty) {
            if(texture != null) {
                texture.dispose();
            }
            texture = NoteRenderer.buildThumbnail(Track);
            dirty = false;
        }
        return texture;
    }

    public void refreshColors() {
        dirty = true;
        baseColor = ChartColors.colorForIndex(Track.getIndex(), Track.getKind());
        // Hover is the base color scaled by 1.2; selection uses 1.35, or no color while the track
        // index is unset (-1).
        hoverColor = (Colors) new Colors(baseColor).mul(1.2f);
        borderColor = ChartColors.brighten(baseColor);
        fillColor = ChartColors.desaturate(baseColor);
        outlineColor = new Colors(baseColor);
        outlineColor.set(0.3f, 0.3f, 0.3f, 0);
        outlineColor = ChartColors.toPastel(baseColor);
        if(Track.isIndexUnset()) {
            selectedColor = Colors.NONE;
        }else {
            selectedColor = (Colors) new Colors(baseColor).mul(1.35f);
        }
    }
}
